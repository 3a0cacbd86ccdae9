/*
 * Runs the guardian screens with the seeded first child. It covers the report card's profile,
 * percentages and pie chart, and the trip from each card to its screen and back. It also covers
 * zero totals, the merged result page in a web view, and the payment button. Values that depend on
 * today are computed from app.server.store.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.Gson
import com.norrimex.AppRule
import com.norrimex.api.models.ChildrenModel
import com.norrimex.gupsedu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.URL
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class GuardianScreensTest {
    @get:Rule val app = AppRule("guardian")

    /**
     * Parses the stub server's JSON for the child into the model the report takes as its "child"
     * argument.
     */
    private fun child(id: Long) = Gson().fromJson(app.server.child(id), ChildrenModel::class.java)

    private fun openReport() {
        app.open(R.id.guardianReportFragment, bundleOf("child" to child(1)))
        // An empty assignment percent means the report's data has not arrived yet.
        app.idleUntil { app.view<TextView>(R.id.assignmentReportPercent).text.isNotEmpty() }
    }

    private fun text(id: Int) = app.view<TextView>(id).text.toString()

    @Test
    fun reportShowsTheChildAndEachCardOpensItsScreen() {
        openReport()
        assertEquals("Reports", app.activity.supportActionBar?.title)
        assertEquals("Aarav Shrestha", text(R.id.profileName))
        assertEquals("GUP-0501", text(R.id.profileGrade))
        assertEquals("Section: A", text(R.id.tvSection))
        // Seed: attendance PPPAPLPPVPPP (9 of 12 present); assignments 1-4: two complete of four.
        assertEquals("75.00%", text(R.id.attendanceReportPercent))
        // Two complete out of four gives 50.00%, shown with two decimals.
        assertEquals("50.00%", text(R.id.assignmentReportPercent))
        val pie = app.view<PieChart>(R.id.assignmentPieChart).data.getDataSetByIndex(0)
        // The pie holds the two counts, 2 and 2, rather than percentages.
        assertEquals(listOf(2f, 2f), (0..1).map { pie.getEntryForIndex(it).value })

        // Calendar.DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting one indexes the
        // three-letter names; on a Monday it picks "mon".
        val day = listOf("sun", "mon", "tue", "wed", "thu", "fri", "sat")[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]
        val todaysPeriods = app.server.store.routine.count { it.section == 1L && it.days.contains(day) }
        // For each destination, a check that its data has loaded: the attendance counts, three
        // subjects with English first, or as many routine rows as the section has periods today.
        val loaded = mapOf<Int, () -> Boolean>(
            R.id.studentAttendanceFragment to { text(R.id.tvPresent) == "Present: 9" && text(R.id.tvLeave) == "Leave: 1" },
            R.id.studentAssignmentFragment to {
                val list = app.view<RecyclerView>(R.id.subjectAssignmentList)
                list.adapter!!.itemCount == 3 && list.getChildAt(0)?.findViewById<TextView>(R.id.headerTitle)?.text == "English"
            },
            R.id.studentRoutineFragment to { app.view<RecyclerView>(R.id.routineList).adapter!!.itemCount == todaysPeriods },
        )
        // Each card or arrow is paired with the screen it should open; attendance and assignments
        // each have two entry points.
        listOf(R.id.details to R.id.studentRoutineFragment, R.id.attendanceChartHolder to R.id.studentAttendanceFragment,
            R.id.arrowNextAttendance to R.id.studentAttendanceFragment, R.id.assignmentChartHolder to R.id.studentAssignmentFragment,
            R.id.arrowNextAssignment to R.id.studentAssignmentFragment).forEach { (card, destination) ->
            app.view<View>(card).performClick()
            // Waits for both the destination and its fragment's view, then for that screen's data,
            // before popping back.
            app.idleUntil { app.navHost.navController.currentDestination?.id == destination && app.current()?.view != null }
            app.idleUntil(done = loaded.getValue(destination))
            app.navHost.navController.popBackStack()
            // After popping, waits for the report fragment's view so the next click finds its
            // card.
            app.idleUntil { app.current() is GuardianReportFragment && app.current()?.view != null }
        }
    }

    @Test
    fun zeroTotalsShowZeroPercent() {
        val store = app.server.store
        val old = store.student(1)
        // Rebuilt from these six fields only, the student carries no other data, and the report is
        // expected to show 0% attendance for it.
        store.students[store.students.indexOf(old)] = stubserver.Store.Student(old.id, old.name, old.roll, old.section_id, old.enroll_code, old.guardian)
        // Removing student 1's status from every assignment leaves no assignments to count.
        store.assignments.forEach { it.statuses.remove(1L) }
        openReport()
        assertEquals("0%", text(R.id.attendanceReportPercent))
        // With zero totals the text is "0%", not "0.00%".
        assertEquals("0%", text(R.id.assignmentReportPercent))
    }

    @Test
    fun mergedExamDialogShowsTheServedPageAndCloses() {
        val url = app.server.url + "children/1/merged-result"
        app.open(R.id.mergedExamFragment, bundleOf("url" to url))
        val web = shadowOf(app.view<WebView>(R.id.mergedResultWeb))
        assertEquals(url, web.lastLoadedUrl)
        // Reading the URL directly confirms the stub server serves a page that names the child.
        assertTrue(URL(url).readText().contains("Aarav Shrestha"))
        assertEquals(View.VISIBLE, app.view<View>(R.id.loading_screen).visibility)
        // onPageFinished is called by hand because the web view loads nothing here, and that call
        // must hide the loader.
        web.webViewClient.onPageFinished(app.view(R.id.mergedResultWeb), url)
        assertEquals(View.GONE, app.view<View>(R.id.loading_screen).visibility)

        app.view<View>(R.id.close).performClick()
        // Close pops back to the grade list.
        app.idleUntil { app.navHost.navController.currentDestination?.id == R.id.gradeFragment }
    }

    @Test
    fun payButtonTapEndsUnpaid() {
        app.open(R.id.paymentFragment)
        app.view<View>(R.id.kPay).performClick()
        val logs = ShadowLog.getLogsForTag("OnMessage")
        // Exactly one log entry on the "OnMessage" tag, at error level, saying the payment was not
        // completed.
        assertEquals(listOf(Log.ERROR), logs.map { it.type })
        assertTrue(logs[0].msg.contains("not completed"))
    }
}
