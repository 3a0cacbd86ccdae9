/*
 * Runs the teacher's routine screen and the exam screen in its four modes (marks entry, mark
 * sheet, PA entry and exam routine) against the seeded server store, plus two administrator cases.
 * open() starts examFragment with a mode name and returns its content list. Each test waits on
 * that list until the expected adapter type is set and rows are laid out. Actions go through the
 * views and are confirmed in the store. Some tests first empty part of the store, inside a lock on
 * it, to reach the empty cases.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.AppRule
import com.norrimex.MainViewModel
import com.norrimex.api.models.RoutineModel
import com.norrimex.gupsedu.R
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.ResultFragment
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters.ExamRemarksAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters.MarksAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters.DayRoutineAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.vm.ExamViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The teacher's routine and the exam screen's four modes, as the seed's class teacher of Grade 5 A. */
@RunWith(RobolectricTestRunner::class)
class ExamFragmentTest {
    @get:Rule val app = AppRule("teacher")
    /**
     * A getter, so each use reads the server's current store.
     */
    private val store get() = app.server.store

    private fun text(id: Int) = app.view<TextView>(id).text.toString()
    private fun open(mode: String): RecyclerView {
        app.open(R.id.examFragment, bundleOf("name" to mode))
        return app.view(R.id.contentList)
    }

    @Test
    fun routineStartsOnTodaysWeekday() {
        app.open(R.id.teacherRoutineFragment)
        val list = app.view<RecyclerView>(R.id.routineList)
        app.idleUntil { (list.adapter as DayRoutineAdapter).itemCount > 0 }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the
        // spinner index, e.g. Tuesday 3 gives 2.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        assertEquals(today, app.view<Spinner>(R.id.daySpinner).selectedItemPosition)
        val day = app.activity.resources.getStringArray(R.array.engDayList)[today].lowercase()
        // The request must name the day in lowercase, taken from engDayList at the same index, as
        // the day query.
        assertTrue(app.server.hits.any { it.uri.endsWith("routine?day=$day") })
        val rows: List<RoutineModel> = (list.adapter as DayRoutineAdapter).currentList
        assertEquals("English", rows.first().subject)
        assertTrue(rows.all { it.teacher == "Ram Adhikari" })
    }

    @Test
    fun marksEntrySavesOneRowPerStudent() {
        val list = open("marks-entry")
        // Waits until a MarksAdapter is set on the list and its rows are laid out.
        app.idleUntil { list.adapter is MarksAdapter && list.childCount > 0 }
        assertEquals("Grade: Grade 5 (A)", text(R.id.tvGrade))
        assertEquals("English", text(R.id.tvDate))
        val adapter = list.adapter as MarksAdapter
        val students = store.students(1, null)
        assertEquals(students.map { it.name }, adapter.currentList.map { it.name })
        assertEquals(students.size, list.childCount)
        // Each row gets a distinct mark, 50, 51, 52 and so on, so a mark saved for the wrong
        // student shows up in the store check.
        for (i in 0 until list.childCount) list.getChildAt(i).findViewById<EditText>(R.id.marksInput).setText("${50 + i}")
        val before = adapter.currentList
        app.view<View>(R.id.buttonSubmitMarks).performClick()
        // Submitting reloads the list; a new currentList instance shows that the reload has come
        // back.
        app.idleUntil { adapter.currentList !== before }
        assertEquals(students.indices.map { "${50 + it}" }, adapter.currentList.map { it.marks })
        // Exam 1 and subject 1 must hold exactly one mark per student, stored as a Double.
        students.forEachIndexed { i, s ->
            assertEquals(listOf(50.0 + i), store.marks.filter { it.exam == 1L && it.subject == 1L && it.student == s.id }.map { it.marks })
        }
    }

    @Test
    fun marksEntryFollowsTheSubjectPicked() {
        val list = open("marks-entry")
        app.idleUntil { list.adapter is MarksAdapter && list.childCount > 0 }
        app.view<Spinner>(R.id.subjectSpinner).setSelection(1)
        // The seeded Mathematics marks of the three students; the wait ends only once the adapter
        // shows them.
        app.idleUntil { (list.adapter as MarksAdapter).currentList.map { it.marks } == listOf("91", "30", "67") }
        assertEquals("Mathematics", text(R.id.tvDate))
    }

    @Test
    fun marksEntryOfTheSecondExamKeepsItsOwnRowsAndSavesThem() {
        val list = open("marks-entry")
        app.idleUntil { list.adapter is MarksAdapter && list.childCount > 0 }
        // Index 1 of the month spinner is the second exam, whose marks are checked below under
        // exam 2.
        app.view<Spinner>(R.id.monthSpinner).setSelection(1)
        // Both answers are in: the exam's marks and the mark-sheet list its pick also loads.
        val sheet = ViewModelProvider(app.current()!!)[ExamViewModel::class.java].marksheetData
        // The third student has no mark for this exam yet, so the adapter shows an empty string.
        app.idleUntil { sheet.value != null && (list.adapter as? MarksAdapter)?.currentList?.map { it.marks } == listOf("88", "70", "") }
        assertTrue(list.adapter is MarksAdapter)
        assertEquals("English", text(R.id.tvDate))
        // Filling the empty third row and submitting must create exam 2's mark for student 3.
        list.getChildAt(2).findViewById<EditText>(R.id.marksInput).setText("61")
        app.view<View>(R.id.buttonSubmitMarks).performClick()
        app.idleUntil { store.marks.any { it.exam == 2L && it.student == 3L && it.subject == 1L && it.marks == 61.0 } }
    }

    @Test
    fun marksSubmitWithoutASubjectEndsLoading() {
        // With no subjects left, submitting has nothing to save and the loading screen must not
        // stay up.
        synchronized(store) { store.subjects.clear() }
        open("marks-entry")
        // Items in the month spinner show that the exam list has loaded even though no subject
        // came.
        app.idleUntil { app.view<Spinner>(R.id.monthSpinner).adapter?.count ?: 0 > 0 }
        app.view<View>(R.id.buttonSubmitMarks).performClick()
        // Checked straight after the click, without idling, so GONE must already be set by the
        // click itself.
        assertEquals(View.GONE, app.view<View>(R.id.loading_screen).visibility)
    }

    @Test
    fun markSheetSavesRemarksAndOpensTheStudentsResult() {
        val list = open("mark-sheet")
        app.idleUntil { list.adapter is ExamRemarksAdapter && list.childCount > 0 }
        assertEquals("Grade: Grade 5 (A)", text(R.id.tvGrade))
        val adapter = list.adapter as ExamRemarksAdapter
        assertEquals(store.students(1, null).map { it.id }, adapter.gpaList.map { it.enroll_id })
        // Takes the first student without a remark, so the dialog opens empty and its save button
        // starts disabled.
        val i = adapter.gpaList.indexOfFirst { it.remark == null }
        val student = adapter.gpaList[i]
        list.getChildAt(i).findViewById<View>(R.id.editRemarks).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val entry = dialog.findViewById<EditText>(R.id.remArksEntry)
        val save = dialog.findViewById<View>(R.id.saveRemarks)
        // The save button follows the entry: disabled when empty, enabled once text is typed,
        // disabled again when cleared.
        assertFalse(save.isEnabled)
        entry.setText("Well done")
        assertTrue(save.isEnabled)
        entry.setText("")
        assertFalse(save.isEnabled)
        entry.setText("Well done")
        save.performClick()
        app.idleUntil { adapter.gpaList[i].remark?.remarks == "Well done" }
        assertTrue(ShadowToast.showedToast("Remarks added"))
        assertEquals("Well done", store.remark(1, student.enroll_id)?.remarks)

        list.getChildAt(i).findViewById<View>(R.id.viewMarkSheet).performClick()
        // The row's mark-sheet button opens ResultFragment; the wait needs its result list to have
        // items.
        app.idleUntil { (app.current() as? ResultFragment)?.view?.findViewById<RecyclerView>(R.id.resultList)?.adapter?.itemCount ?: 0 > 0 }
        val result = app.current()!!.requireView()
        assertEquals(student.name, result.findViewById<TextView>(R.id.resultTitle).text.toString())
        assertEquals(store.results(1, student.enroll_id).size, result.findViewById<RecyclerView>(R.id.resultList).adapter!!.itemCount)
        // The performance list shows one row per criterion in the store.
        assertEquals(store.criteria.size, result.findViewById<RecyclerView>(R.id.performanceList).adapter!!.itemCount)
    }

    @Test
    fun markSheetOfATeacherWhoIsNoClassTeacherSaysSo() {
        // Clearing class_teacher on the activity's MainViewModel user before opening leaves
        // mark-sheet mode with no class teacher.
        ViewModelProvider(app.activity)[MainViewModel::class.java].user!!.class_teacher = null
        open("mark-sheet")
        app.idleUntil { ShadowToast.showedToast("Class teacher data not found") }
    }

    @Test
    fun paEntrySavesTheEditedAnalysis() {
        val list = open("pa-entry")
        val form = app.view<RecyclerView>(R.id.rvRemarks)
        app.idleUntil { form.childCount > 0 && list.adapter is ExamRemarksAdapter }
        assertEquals("First Terminal", text(R.id.tvExam))
        assertEquals("Grade: Grade 5 (A)", text(R.id.tvGrade))
        assertEquals(store.students(1, null).map { it.id }, (list.adapter as ExamRemarksAdapter).gpaList.map { it.enroll_id })
        val grades = form.getChildAt(0).findViewById<EditText>(R.id.performanceGrades)
        // Student 1's grades are joined with ", " in criteria order, with blanks for the criteria
        // that have no grade.
        assertEquals("A, , A+, ", grades.text.toString())
        // The grades are typed without spaces; after saving, the field reloads in the ", " form
        // checked below.
        grades.setText("B,A,A+,C")
        form.getChildAt(0).findViewById<View>(R.id.savePerformance).performClick()
        app.idleUntil { form.getChildAt(0).findViewById<EditText>(R.id.performanceGrades).text.toString() == "B, A, A+, C" }
        // Each criterion must have exactly one stored grade for exam 1 and student 1; single
        // throws on none or several.
        assertEquals(listOf("B", "A", "A+", "C"),
            store.criteria.map { c -> store.performances.single { it.exam == 1L && it.student == 1L && it.performance == c }.grade })

        // A remark saved from a row goes to that row's student.
        list.getChildAt(2).findViewById<View>(R.id.editRemarks).performClick()
        // The dialog opened from row index 2 must save the remark for the third seeded student,
        // looked up below with 3.
        ShadowDialog.getLatestDialog().apply {
            findViewById<EditText>(R.id.remArksEntry).setText("Reads well")
            findViewById<View>(R.id.saveRemarks).performClick()
        }
        app.idleUntil { store.remark(1, 3)?.remarks == "Reads well" }
    }

    @Test
    fun paEntryOfAClassWithoutStudentsShowsNoGpa() {
        synchronized(store) { store.students.clear() }
        open("pa-entry")
        val pa = ViewModelProvider(app.current()!!)[ExamViewModel::class.java].performanceData
        app.idleUntil { pa.value != null }
        // With no students the GPA line keeps its dash placeholders.
        assertEquals("- GPA: - - ", text(R.id.tvGpa))
    }

    @Test
    @Config(qualifiers = "h1400dp") // room for the seven rows of Grade 5's routine
    fun examRoutineFiltersTheGradesRoutine() {
        val list = open("exam-routine")
        // Each item shows as a row of the list's own height.
        fun rows() = list.adapter!!.itemCount.takeIf { it == list.childCount && list.height > 0 }
        app.idleUntil { rows() ?: 0 > 0 }
        assertEquals("Grade: Grade 5", text(R.id.tvDate))
        // Grade 5's entries are those whose subject belongs to grade 5, across all exams.
        val grade5 = store.exam_routine.filter { store.subject(it.subject).grade_id == 5L }
        // Before filtering only exam 1's entries show; after buttonFilter all of Grade 5's entries
        // must appear.
        assertEquals(grade5.count { it.exam == 1L }, rows())
        app.view<View>(R.id.buttonFilter).performClick()
        app.idleUntil { rows() == grade5.size }
    }
}

/** The administrator's mark sheet follows the grade and section spinners. */
@RunWith(RobolectricTestRunner::class)
class ExamFragmentAdminTest {
    @get:Rule val app = AppRule("administrator")

    @Test
    fun markSheetFollowsTheSpinners() {
        app.open(R.id.examFragment, bundleOf("name" to "mark-sheet"))
        val list = app.view<RecyclerView>(R.id.contentList)
        // ids() is null until the list holds an ExamRemarksAdapter, so the waits below can compare
        // it before loading ends.
        fun ids() = (list.adapter as? ExamRemarksAdapter)?.gpaList?.map { it.enroll_id }
        val store = app.server.store
        app.idleUntil { ids() == store.students(1, null).map { it.id } }
        assertEquals("Grade: Grade 5 (A)", app.view<TextView>(R.id.tvGrade).text.toString())
        // Section index 1 holds the students stored under section 2 and is shown as Grade 5 (B).
        app.view<Spinner>(R.id.sectionSpinner).setSelection(1)
        app.idleUntil { ids() == store.students(2, null).map { it.id } }
        assertEquals("Grade: Grade 5 (B)", app.view<TextView>(R.id.tvGrade).text.toString())
    }

    @Test
    fun paEntryWithoutClassTeacherDataSaysSo() {
        app.open(R.id.examFragment, bundleOf("name" to "pa-entry"))
        app.idleUntil { ShadowToast.showedToast("Class teacher data not found") }
    }
}
