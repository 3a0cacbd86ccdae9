/*
 * Runs the administrator screens against the seeded stub server. It covers the activity report
 * with its lists, spinners, backdrop contrast and weekly chart. It also covers the list of
 * teachers' unchecked assignments, with its teacher filter, dialling on tap and a teacher spinner
 * built from member data. Values that depend on today's date are computed from app.server.store.
 * The real-spinner property is a system property, so it is set before each test and cleared after.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.button.MaterialButton
import com.norrimex.AppRule
import com.norrimex.api.models.Role
import com.norrimex.api.responses.AdminResponse
import com.norrimex.gupsedu.R
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.vm.MemberViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class AdminScreensTest {
    @get:Rule val app = AppRule("administrator")

    // Robolectric's spinner shadow otherwise reports every setSelection at once, and the teacher
    // spinner's own setSelection in onItemSelected then recurses without end (a device reports a change once).
    @Before fun realSpinner() { System.setProperty("robolectric.useRealSpinnerSelection", "true") }
    @After fun shadowSpinner() { System.clearProperty("robolectric.useRealSpinnerSelection") }

    /**
     * With no id, each row is itself a TextView; otherwise the TextView with that id inside the
     * row is read.
     */
    private fun texts(list: RecyclerView, id: Int? = null) = (0 until list.childCount).map {
        val row = list.getChildAt(it)
        (if (id == null) row else row.findViewById(id)).let { v -> (v as TextView).text.toString() }
    }

    /**
     * Lists a spinner's adapter items as strings in adapter order, whatever is selected.
     */
    private fun spinner(id: Int) = app.view<Spinner>(id).adapter.let { a -> (0 until a.count).map { a.getItem(it).toString() } }

    /**
     * Returns the y values of the chart's first data set, one per day.
     */
    private fun chart() = app.view<LineChart>(R.id.lineChart).data.getDataSetByIndex(0).let { set ->
        (0 until set.entryCount).map { set.getEntryForIndex(it).y }
    }

    @Test
    fun activityReportShowsTodaysActivitiesAndAnActionTapFetchesAgain() {
        val fragment = app.open(R.id.activityReportFragment)
        val list = app.view<RecyclerView>(R.id.rvReportList)
        // Both the report rows and the chart data must be in before the checks run.
        app.idleUntil { list.childCount > 0 && app.view<LineChart>(R.id.lineChart).data != null }
        // Seed, today: Ram Adhikari's login and essay, Sita Sharma's login.
        assertEquals(3, list.childCount)
        // The action and user lists each hold every distinct value once.
        assertEquals(listOf("create assignment", "login"), texts(app.view(R.id.rvActivity)))
        assertEquals(listOf("Ram Adhikari", "Sita Sharma"), texts(app.view(R.id.rvUser)))
        assertEquals(listOf("All", "Ram Adhikari", "Sita Sharma"), spinner(R.id.userSpinner))
        assertEquals(listOf("All", "create assignment", "login"), spinner(R.id.actionSpinner))
        assertEquals(View.GONE, app.view<View>(R.id.loading_screen).visibility)
        // The chosen user and action read on the backdrop.
        val backdrop = (app.view<View>(R.id.backdrop).background as ColorDrawable).color
        for (id in listOf(R.id.userSpinner, R.id.actionSpinner)) {
            // 4.5 is the WCAG contrast minimum for normal text, checked for the selected item's
            // text colour against the backdrop colour.
            val chosen = app.view<Spinner>(id).selectedView.findViewById<TextView>(R.id.spinnerTextStyle).currentTextColor
            assertTrue(ColorUtils.calculateContrast(chosen, backdrop) >= 4.5)
        }
        // This week from Sunday to today, under their weekdays, padded to seven.
        val sinceSunday = LocalDate.now().dayOfWeek.value % 7L
        // dayOfWeek runs from Monday 1 to Sunday 7, so mod 7 gives the days since Sunday; on a
        // Wednesday it is 3, which gives Sunday to Wednesday (four days) and 6 − 3 = 3 zero
        // entries to make seven.
        val days = (sinceSunday downTo 0L).map { Store.bs(LocalDate.now().minusDays(it)) }
        // Each expected point counts the stored activities whose date equals that day's Store.bs
        // text.
        assertEquals(days.map { d -> app.server.store.activities.count { it.date == d }.toFloat() } + List(6 - sinceSunday.toInt()) { 0f }, chart())

        // Tapping the first action row, the create-assignment one, fetches the report again for
        // that action alone, leaving one row.
        app.view<RecyclerView>(R.id.rvActivity).getChildAt(0).performClick()
        app.idleUntil { list.childCount == 1 }
        assertEquals(listOf("Ram Adhikari: create assignment"), texts(list, R.id.activityUser))

        // A shorter weekly list is padded with zeros to seven days.
        val short = AdminResponse.WeeklyActivityReport((1..3).map { AdminResponse.WeeklyActivityReport.Item(cnt = it.toFloat()) })
        // Feeding a three-item report to a new observer bound to the fragment checks the padding
        // without going through the server.
        ActivityReportFragment.WeeklyChartObserver<AdminResponse.WeeklyActivityReport>(fragment as ActivityReportFragment).onChanged(short)
        assertEquals(listOf(1f, 2f, 3f, 0f, 0f, 0f, 0f), chart())
    }

    @Test
    fun notCheckedListsTeachersAssignmentsFiltersByTeacherAndDials() {
        app.open(R.id.assignmentNotCheckedTeacherListFragment)
        val list = app.view<RecyclerView>(R.id.rvAssignmentNotCheckedTeacher)
        val store = app.server.store
        // A status of -1 marks an assignment as not checked; every stored assignment with such a
        // status is expected.
        val unchecked = store.assignments.filter { it.statuses.containsValue(-1) }
        app.idleUntil { list.childCount == unchecked.size && app.view<Spinner>(R.id.teacherSpinner).adapter != null }
        assertEquals(listOf("All", "Ram Adhikari", "Gita Karki", "Hari Thapa"), spinner(R.id.teacherSpinner))

        // Index 2 is the second teacher after "All"; that teacher's seeded id is 3, which the
        // filter and the dial checks below use.
        app.view<Spinner>(R.id.teacherSpinner).setSelection(2)
        app.idleUntil { true }
        app.view<MaterialButton>(R.id.buttonFilter).performClick()
        // The expected titles are the unchecked assignments of teacher 3.
        val gitas = unchecked.filter { it.teacher == 3L }.map { it.title }
        app.idleUntil { texts(list, R.id.tvTeacher).all { it == "Gita Karki" } }
        assertEquals(gitas.toSet(), texts(list, R.id.assignmentTitle).toSet())

        list.getChildAt(0).performClick()
        // Tapping a row starts a dial intent, read from the activity's shadow, whose data is a
        // tel: URI with the teacher's stored primary mobile.
        val dial = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + store.user(3).primary_mobile, dial.data.toString())
    }

    @Test
    fun filterBeforeTheStaffListArrivesShowsEveryTeacher() {
        val unchecked = app.server.store.assignments.count { it.statuses.containsValue(-1) }
        synchronized(app.server.store) { // the server answers nothing until this ends
            app.open(R.id.assignmentNotCheckedTeacherListFragment)
            app.view<MaterialButton>(R.id.buttonFilter).performClick()
        }
        val list = app.view<RecyclerView>(R.id.rvAssignmentNotCheckedTeacher)
        // Every unchecked assignment must appear, because no teacher could be chosen before the
        // staff list loaded.
        app.idleUntil { list.childCount == unchecked }
    }

    @Test
    fun teacherSpinnerKeepsOneEntryPerNameWithItsId() {
        val fragment = app.open(R.id.assignmentNotCheckedTeacherListFragment) as AssignmentNotCheckedTeacherListFragment
        app.idleUntil { app.view<Spinner>(R.id.teacherSpinner).adapter != null }
        fun member(id: Long, name: String, slug: String) = AdminResponse.Member(id, name, listOf(Role().apply { this.slug = slug }))
        // Posting members straight to the fragment's MemberViewModel replaces the server's staff
        // list with one administrator and a teacher name that appears twice.
        ViewModelProvider(fragment)[MemberViewModel::class.java].users.value = AdminResponse.Members(listOf(
            member(7, "Asha Rai", "teacher"), member(8, "Binod KC", "administrator"),
            member(9, "Asha Rai", "teacher"), member(10, "Chet Lama", "teacher")))
        // Waits until the spinner lists are rebuilt as "All" plus two names.
        app.idleUntil { fragment.teacherAllArray.size == 3 }
        assertEquals(listOf("All", "Asha Rai", "Chet Lama"), fragment.teacherAllArray)
        // The repeated name keeps only its first id, 7; the administrator, 8, is left out, and the
        // ids stay in step with the names.
        assertEquals(listOf("All", "7", "10"), fragment.teacherIdAllArray)
    }
}
