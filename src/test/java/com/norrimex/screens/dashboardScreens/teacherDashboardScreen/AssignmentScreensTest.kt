/*
 * Drives the teacher's assignment screens through AppRule's app and its in-process server: the
 * create form, the edit form, the per-assignment student screen and the list by subject. Each test
 * opens a destination with its arguments, types into views and presses a button. It then waits
 * with idleUntil for the server's answer dialog and checks both that dialog and what the server's
 * store now holds. Detecting the dialog relies on ShadowAlertDialog's latest dialog changing
 * identity, so submit captures the previous one before clicking. Two date helpers in the form
 * fragments are also called by reflection to check the rollover at a year's end.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.AppRule
import com.norrimex.api.models.AssignmentModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.models.SubjectModel
import com.norrimex.gupsedu.R
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.vm.TeacherViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.io.File
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class AssignmentScreensTest {
    @get:Rule val app = AppRule("teacher")
    /**
     * Today's Nepali date as year-month-day, with the month raised by one from the converter's
     * zero-based value, e.g. month 0 day 5 becomes -01-05; stored dates are compared against this
     * text.
     */
    private val today = NepaliDateConverter().todayNepaliDate.let { "%d-%02d-%02d".format(it.year, it.month + 1, it.day) }

    /**
     * The grade, section and subject-list arguments the form reads; the header check expects Grade
     * 5 and A from here.
     */
    private fun openForm() = app.open(R.id.assignmentFormFragment, bundleOf("grade" to GradeModel(5, "Grade 5"),
        "section" to SectionModel(1, "A"), "subjects" to arrayListOf(SubjectModel(1, "English"), SubjectModel(2, "Mathematics"))))

    private fun type(id: Int, text: String) = app.view<TextView>(id).setText(text)

    /** Presses [button] and waits for the dialog with the server's answer. */
    private fun submit(button: Int): AlertDialog {
        val before = ShadowAlertDialog.getLatestAlertDialog()
        app.view<View>(button).performClick()
        // The wait ends only on a dialog other than before that contains R.id.message, so a dialog
        // without that view does not end it.
        app.idleUntil { ShadowAlertDialog.getLatestAlertDialog().let { it !== before && it?.findViewById<View>(R.id.message) != null } }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * The status colour comes from the statusDialog view's background, which must be a
     * ColorDrawable or the cast throws.
     */
    private fun AlertDialog.colour() = (findViewById<View>(R.id.statusDialog).background as ColorDrawable).color
    private fun AlertDialog.text() = findViewById<TextView>(R.id.message).text.toString()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the README start's graphics, where images are really decoded
    fun createdAssignmentsWithAndWithoutDocumentAreStoredAndListed() {
        openForm()
        assertEquals(listOf("Grade 5", "A"), listOf(R.id.tvGrade, R.id.tvSection).map { app.view<TextView>(it).text.toString() })
        type(R.id.titleEditText, "Poem")
        type(R.id.descriptionEditText, "Learn it")
        // No dates are entered here; the store check further down expects today's date for this
        // assignment.
        val dialog = submit(R.id.createButton)
        assertEquals("Assignment created successfully", dialog.text())
        assertEquals(app.activity.getColor(R.color.green_500), dialog.colour())
        // The create button stays INVISIBLE while the answer dialog is up, and pressing ok makes
        // it VISIBLE again.
        assertEquals(View.INVISIBLE, app.view<View>(R.id.createButton).visibility)
        dialog.findViewById<View>(R.id.ok).performClick()
        assertEquals(View.VISIBLE, app.view<View>(R.id.createButton).visibility)

        // The document: storage granted, the picker is started and answers with the picked file.
        shadowOf(app.activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.view<View>(R.id.documentImageView).performClick()
        // nextStartedActivityForResult returns the picker intent that the click started;
        // receiveResult later answers that same intent.
        val started = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals("image/*", started.intent.type)
        val photo = File(app.activity.cacheDir, "map.png")
        // A real 60 by 40 PNG is written to the cache so that the picker's result points at a file
        // that can be decoded.
        photo.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(app.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        app.idleUntil { app.view<TextView>(R.id.documentTextView).text == "map.png" }
        type(R.id.titleEditText, "Map")
        submit(R.id.createButton)
        // takeLast(2) expects the two assignments just created to be the last ones in the store,
        // in creation order.
        val stored = app.server.store.assignments.takeLast(2)
        assertEquals(listOf("Poem" to today, "Map" to today), stored.map { it.title to it.assignment_date })
        assertEquals("", stored[0].document)
        // The picked PNG went up as the resizer's JPEG.
        assertEquals(listOf(0xFF, 0xD8, 0xFF).map { it.toByte() }, Base64.getDecoder().decode(app.server.store.files[stored[1].document]).take(3))

        // The list for today, section 1 and subject 1 must include both new assignments; the
        // section and subject are passed as Long values.
        app.open(R.id.assignmentSubjectFragment, bundleOf("ARG_DATE" to today, "ARG_SECTION" to 1L, "ARG_SUBJECT_ID" to 1L))
        val list = app.view<RecyclerView>(R.id.recyclerViewAssignment)
        app.idleUntil { list.adapter!!.itemCount > 0 }
        // A 20000 pixel tall layout lets every row be created, because the titles are read only
        // from laid-out children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 20000)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.assignmentTitle).text.toString() }
        assertTrue(titles.toString(), titles.containsAll(listOf("Poem", "Map")))
    }

    /**
     * Collects every NumberPicker in a view tree depth-first; the date test treats the first one
     * found as the year picker.
     */
    private fun pickers(view: View): List<NumberPicker> = when (view) {
        is NumberPicker -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pickers(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun formChecksInOrderAndTheDialogTurnsRedForAnotherCode() {
        openForm()
        app.view<View>(R.id.createButton).performClick()
        // Validation stops at the first empty field, so with both fields empty only one toast
        // appears, the one for the title.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("Enter Title", ShadowToast.getTextOfLatestToast())
        type(R.id.titleEditText, "Poem")
        app.view<View>(R.id.createButton).performClick()
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast())
        type(R.id.descriptionEditText, "Learn it")

        // An assignment date a year ahead, picked on the assignment date's own picker, is after the submission date.
        app.view<View>(R.id.assignmentDateTextView).performClick()
        app.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        val year = pickers(picker.window!!.decorView).first()
        // setValueInternal is called by reflection with notify set to true so the picker's change
        // listener runs as it would for a user; NumberPicker.setValue does not notify.
        ReflectionHelpers.callInstanceMethod<Any?>(year, "setValueInternal", from(Int::class.javaPrimitiveType, year.value + 1), from(Boolean::class.javaPrimitiveType, true))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the positive button's handler update the date text before it
        // is read.
        shadowOf(getMainLooper()).idle()
        assertTrue(app.view<TextView>(R.id.assignmentDateTextView).text.contains("${year.value}"))
        val dialog = submit(R.id.createButton)
        assertEquals("The submission date must not be before the assignment date.", dialog.text())
        // With this response the dialog must take this fixed ARGB colour instead of green_500.
        assertEquals(0xFFF44336.toInt(), dialog.colour())
    }

    @Test
    fun tomorrowAfterTheYearsLastDayIsTheNewYearsFirst() {
        // The last day of month index 11 of 2080, with months counted from zero, so adding one day
        // must roll over to 2081-01-01.
        val last = NepaliDate(2080, 11, NepaliDateConverter.daysInMonth(2080, 11))
        // Both form fragments are created without a view, and their date helpers are reached by
        // name through reflection with a NepaliDate and a count of 1.
        for ((screen, name) in listOf(AssignmentFormFragment() to "formatNepaliDate", AssignmentEditFormFragment() to "formatDate"))
            assertEquals("2081-01-01", ReflectionHelpers.callInstanceMethod<String>(screen, name,
                from(NepaliDate::class.java, last), from(Int::class.javaPrimitiveType, 1)))
    }

    @Test
    fun editedTitleIsStoredWithTheDatesShown() {
        // Seeded assignment 2 is edited; a is read again after saving, so its fields show what the
        // server stored.
        val a = app.server.store.assignments.first { it.id == 2L }
        app.open(R.id.assignmentEditFormFragment, bundleOf("assignment" to AssignmentModel(a.id, a.title, a.description, "",
            a.assigned_date, a.assignment_date, a.submission_date), "subjects" to arrayListOf(SubjectModel(1, "English")), "position" to 0, "sectionId" to 1L))
        // The dates are captured as the screen shows them before saving, so the check below ties
        // the stored dates to the shown text.
        val shown = listOf(R.id.assignmentDateTextView, R.id.submissionDateTextView).map { app.view<TextView>(it).text.toString() }
        type(R.id.titleEditText, "Tense worksheet")
        assertEquals("Assignment updated successfully", submit(R.id.updateButton).text())
        assertEquals(listOf("Tense worksheet") + shown, listOf(a.title, a.assignment_date, a.submission_date))

        // The assignment date's own picker opens on today, and today goes out: after the stored submission date.
        val answer = ShadowAlertDialog.getLatestAlertDialog()
        // Confirming the picker unchanged sends today, which comes after assignment 2's stored
        // submission date, so the update must be refused with the same text the create form gives.
        app.view<View>(R.id.assignmentDateTextView).performClick()
        app.idleUntil { ShadowAlertDialog.getLatestAlertDialog() !== answer }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals("The submission date must not be before the assignment date.", submit(R.id.updateButton).text())
    }

    @Test
    fun studentsScreenLoadsTheAssignmentsStudentsAndOpensItsDocument() {
        // The document argument is a full URL on the test server's files path, built from the
        // stored file name.
        val a = app.server.store.assignments.first { it.id == 1L }
        val screen = app.open(R.id.assignmentStudentFragment, bundleOf("assignment" to AssignmentModel(a.id, a.title, a.description,
            app.server.url + "files/" + a.document, a.assigned_date, a.assignment_date, a.submission_date))) as AssignmentStudentFragment
        // Reading assignmentStudents counts as a failure until it has been set, so runCatching
        // polls for the first load.
        app.idleUntil { runCatching { screen.assignmentStudents }.isSuccess }
        // The expected students are those whose ids are keys of the assignment's statuses, in the
        // store's order, each paired with its status.
        val held = app.server.store.students.filter { it.id in a.statuses.keys }.map { it.name to a.statuses[it.id] }
        assertEquals(held, screen.assignmentStudents.map { it.student.name to it.status })
        assertEquals(a.title, app.activity.supportActionBar?.title)

        app.view<View>(R.id.document).performClick()
        app.idleUntil { app.current() is DocumentDetailFragment && app.current()!!.view != null }
        assertEquals(a.title, app.view<TextView>(R.id.documentName).text.toString())

        // Back from the document, the students are observed by the screen's new view alone.
        app.navHost.navController.navigateUp()
        // navigateUp returns to the same fragment instance with a recreated view; waiting for both
        // makes the observer count refer to the new view.
        app.idleUntil { app.current() === screen && screen.view != null }
        // mObservers is LiveData's internal observer map; a size of 1 means the destroyed view's
        // observer is gone and only the new view observes.
        val observers = ReflectionHelpers.getField<Any>(ViewModelProvider(screen)[TeacherViewModel::class.java].students, "mObservers")
        assertEquals(1, ReflectionHelpers.callInstanceMethod<Int>(observers, "size"))
    }
}
