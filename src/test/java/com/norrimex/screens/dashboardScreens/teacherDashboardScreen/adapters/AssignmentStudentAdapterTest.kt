/*
 * Builds an AssignmentStudentAdapter with four students of status 0, 1, 2 and -1, lays it out and
 * reads the first three rows' status text, checked radio button, status-bar colour and complete
 * mark. It also records row clicks and radio-button actions through the two listeners. Then it
 * rebinds the third row's holder to other positions to check that values set for one student do
 * not stay on a reused row.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.models.AssignmentModel
import com.norrimex.api.models.TeacherModels
import com.norrimex.gupsedu.R
import com.norrimex.listeners.ItemClickListener
import com.norrimex.nepalidatepicker.NepaliDateConverter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AssignmentStudentAdapterTest {
    @Test
    fun rowsFollowTheStatusAndHandClicksOn() {
        val context = RuntimeEnvironment.getApplication()
        // Today's Nepali date in year-month-day form, with the month raised by one from the
        // converter's zero-based value.
        val today = NepaliDateConverter().todayNepaliDate.let { "%d-%02d-%02d".format(it.year, it.month + 1, it.day) }
        val clicks = mutableListOf<String>()
        val adapter = AssignmentStudentAdapter(object : ItemClickListener {
            override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) { clicks += "row $position" }
        }, object : AssignmentStudentAdapter.OnStudentActionListener {
            override fun onStudentAction(actionId: Int, position: Int, student: TeacherModels.AssignmentStudent) { clicks += "$actionId $position" }
        })
        // Status per student: 0 shows as un-submitted, 1 and 2 as submitted, and -1 is the
        // not-yet-checked case; only the status-2 student gets today's assignment date.
        adapter.setStudents(arrayListOf(0, 1, 2, -1).mapTo(ArrayList()) {
            TeacherModels.AssignmentStudent(it.toLong(), TeacherModels.Student(it.toLong(), "S$it"),
                AssignmentModel(assignment_date = if (it == 2) today else "2000-01-01"), it)
        })
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        // Only positions 0 to 2 are read here; the -1 student is bound later onto row 2's holder.
        val rows = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        val radios = listOf(R.id.inComplete, R.id.pComplete, R.id.complete)

        assertEquals(listOf("Un-submitted", "Submitted", "Submitted"), rows.map { it.findViewById<TextView>(R.id.assignmentStatus).text.toString() })
        // Exactly one radio is checked per row, in status order: inComplete for 0, pComplete for
        // 1, complete for 2.
        assertEquals(radios, rows.map { row -> radios.single { row.findViewById<RadioButton>(it).isChecked } })
        assertEquals(listOf(R.color.red_500, R.color.pComplete, R.color.green_500).map { context.getColor(it) },
            rows.map { (it.findViewById<View>(R.id.statusBar).background as ColorDrawable).color })
        // sStatus is visible only for status 2.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.sStatus).visibility })
        // The choices are hidden on the assignment's own day only.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.complete).visibility })

        rows[1].findViewById<View>(R.id.complete).performClick()
        rows[0].performClick()
        // A radio click reports its view id and position to the action listener, while a row click
        // reports only the position to the item listener.
        assertEquals(listOf("${R.id.complete} 1", "row 0"), clicks)
        // A row that hid its choices for today shows them again when bound to another day.
        adapter.onBindViewHolder(list.findViewHolderForAdapterPosition(2) as AssignmentStudentAdapter.AssignmentViewHolder, 0)
        assertEquals(View.VISIBLE, rows[2].findViewById<View>(R.id.complete).visibility)
        // Reused for a student not checked yet (-1), it shows no choice, bar colour or complete mark.
        adapter.onBindViewHolder(list.findViewHolderForAdapterPosition(2) as AssignmentStudentAdapter.AssignmentViewHolder, 3)
        // All three radios must be unchecked and the status bar's background null, not just a
        // transparent colour.
        assertEquals(listOf(false, false, false, null, View.GONE), radios.map { rows[2].findViewById<RadioButton>(it).isChecked } +
            listOf(rows[2].findViewById<View>(R.id.statusBar).background, rows[2].findViewById<View>(R.id.sStatus).visibility))
    }
}
