/*
 * Runs the academic screens as a teacher against the seeded stub server through AppRule. It covers
 * the grade list online and offline, one subject's assignment list, and the assignment adapter
 * bound directly for three roles. Screens are opened by destination id and polled with idleUntil
 * until rows arrive, because replies come back asynchronously.
 */
package com.norrimex.screens.academicScreens

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norrimex.AppRule
import com.norrimex.api.models.AssignmentModel
import com.norrimex.gupsedu.R
import com.norrimex.helpers.DateHelper
import com.norrimex.listeners.ItemClickListener
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.screens.academicScreens.adapters.AssignmentAdapter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Store
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class AcademicScreensTest {
    @get:Rule val app = AppRule("teacher")

    /**
     * Reads one TextView from each child currently attached to the list, in display order.
     */
    private fun texts(list: RecyclerView, id: Int) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(id).text.toString()
    }

    @Test
    fun gradesListsTheTeachersGrades() {
        val list = app.view<RecyclerView>(R.id.gradeList)
        app.idleUntil { list.childCount > 0 }
        // Seed: Ram Adhikari teaches in Grades 5 and 6 only; the loader is hidden once they arrive.
        assertEquals(listOf("Grade 5", "Grade 6"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text })
        assertEquals(View.GONE, app.view<View>(R.id.loading_screen).visibility)
    }

    @Test
    fun gradesOfflineSendsNothingAndAPullLoadsOnceOnline() {
        val manager = app.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        val network = shadowOf(manager)
        // Clearing the active network info makes the app see no connection; the old info is kept
        // so it can be restored later.
        network.setActiveNetworkInfo(null)
        val hits = app.server.hits.size
        app.open(R.id.gradeFragment)
        assertEquals(View.VISIBLE, app.view<View>(R.id.no_internet_layout).visibility)
        assertEquals(View.GONE, app.view<View>(R.id.loading_screen).visibility)
        // An unchanged hit count shows the fragment sent no request while offline.
        assertEquals(hits, app.server.hits.size)

        network.setActiveNetworkInfo(info)
        val swipe = app.view<SwipeRefreshLayout>(R.id.swipeRefresh)
        // setRefreshing does not call the refresh listener, so the private mListener field is read
        // by reflection and invoked the way a pull would.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Two rows are the teacher's two seeded grades.
        app.idleUntil { app.view<RecyclerView>(R.id.gradeList).childCount == 2 }
        assertEquals(View.GONE, app.view<View>(R.id.no_internet_layout).visibility)
    }

    @Test
    fun assignmentsOfASubjectShowCountsAndTodaysEditButtonToATeacher() {
        // The start date is thirty days back, in the form Store.bs produces, so both seeded
        // assignments (today's and the one five days old) fall in range.
        val from = Store.bs(LocalDate.now().minusDays(30))
        app.open(R.id.assignmentSubjectFragment, bundleOf("ARG_DATE" to from, "ARG_SECTION" to 1L, "ARG_SUBJECT_ID" to 1L))
        val list = app.view<RecyclerView>(R.id.recyclerViewAssignment)
        app.idleUntil { list.childCount == 2 }
        // Seed, section 1 English: the essay (today; 1 complete, 2 not checked), then the worksheet (5 days ago).
        assertEquals(listOf("Essay: My School", "Grammar worksheet"), texts(list, R.id.assignmentTitle))
        // The done counts come from tvDone and the not-checked counts from tvNotChecked, in list
        // order.
        assertEquals(listOf("1", "1"), texts(list, R.id.tvDone))
        assertEquals(listOf("2", "0"), texts(list, R.id.tvNotChecked))
        val edit = (0..1).map { list.getChildAt(it).findViewById<View>(R.id.editAssignment).visibility }
        // Only today's assignment shows the edit button to a teacher.
        assertEquals(listOf(View.VISIBLE, View.GONE), edit)
        // The done count stays visible on the older row; only editing depends on the date.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById<View>(R.id.tvDone).visibility)
    }

    @Test
    fun assignmentRowsCutLongTextsAndHideCountsAndEditingFromOthers() {
        // Both rows are dated today in DateHelper.formatDate's form, so the date allows editing
        // and only the role decides it.
        val today = DateHelper.formatDate(NepaliDateConverter().todayNepaliDate)
        val long = "x".repeat(200)
        val rows = arrayListOf(AssignmentModel(title = "A", description = long, assigned_date = today),
            AssignmentModel(title = "B", description = long.take(150), assigned_date = today))
        val listener = object : ItemClickListener {
            override fun onItemClick(position: Int, model: Any, extras: androidx.navigation.fragment.FragmentNavigator.Extras?) {}
        }
        // Builds a fresh adapter for the given role on each call, creates a holder under a
        // throwaway FrameLayout, binds one row into it and returns the bound view.
        fun bind(role: String, position: Int): View {
            val adapter = AssignmentAdapter(rows, listener, app.activity).apply { userType = role }
            val holder = adapter.onCreateViewHolder(FrameLayout(app.activity), 0)
            adapter.onBindViewHolder(holder, position)
            return holder.itemView
        }
        val cut = bind("Teacher", 0)
        // A 200-character description is cut to its first 150 characters followed by "...".
        assertEquals("x".repeat(150) + "...", cut.findViewById<TextView>(R.id.assignmentDescription).text.toString())
        assertEquals(View.VISIBLE, cut.findViewById<View>(R.id.editAssignment).visibility)
        // A description of exactly 150 characters is kept whole, with no ellipsis; the role string
        // here is lowercase.
        assertEquals(long.take(150), bind("teacher", 1).findViewById<TextView>(R.id.assignmentDescription).text.toString())
        // For an administrator the done count, the not-checked label and the edit button are all
        // hidden.
        val other = bind("administrator", 0)
        assertEquals(View.GONE, other.findViewById<View>(R.id.tvDone).visibility)
        assertEquals(View.GONE, other.findViewById<View>(R.id.labelNotChecked).visibility)
        assertEquals(View.GONE, other.findViewById<View>(R.id.editAssignment).visibility)
    }
}
