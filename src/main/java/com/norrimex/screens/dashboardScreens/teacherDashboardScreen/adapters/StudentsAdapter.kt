/*
 * Holds a student list by reference and redraws every row whenever submitList replaces it. Each
 * row shows the criteria and their matching grades as comma-separated text. Save parses the edited
 * text back into that student's performance objects in place, then passes the entire list and the
 * row's holder to the callback.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.models.ExamModel
import com.norrimex.gupsedu.R

/**
 * Performance analysis rows: each student's criteria and their grades, comma separated and editable;
 * Save puts the grades back on the student and hands the whole list to the callback.
 */
class StudentsAdapter : RecyclerView.Adapter<StudentsAdapter.StudentHolder>() {

    interface StudentsCallback {
        fun updatePa(students: ArrayList<ExamModel.Students>, holder: StudentHolder)
    }

    var callback: StudentsCallback? = null
    private var students = ArrayList<ExamModel.Students>()

    fun submitList(list: ArrayList<ExamModel.Students>) {
        students = list
        notifyDataSetChanged()
    }

    class StudentHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.studentName)
        val criteria: TextView = view.findViewById(R.id.performanceCriteria)
        val grades: EditText = view.findViewById(R.id.performanceGrades)
        val save: ImageButton = view.findViewById(R.id.savePerformance)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StudentHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_student_performance, parent, false)
    )

    override fun onBindViewHolder(holder: StudentHolder, position: Int) {
        val student = students[position]
        holder.name.text = String.format("%s (%d)", student.name, student.roll)
        // joinToString's default separator is a comma and a space, so the criteria Homework and
        // Conduct read "Homework, Conduct".
        holder.criteria.text = student.performances.joinToString { it.performance }
        holder.grades.setText(student.performances.joinToString { it.grade ?: "" })
        // The listener is set again on each bind, so it always refers to the student currently
        // shown in this row.
        holder.save.setOnClickListener {
            // Grades pair with criteria by position: with two criteria, "B, " splits into "B" and
            // " ", giving B and null; missing parts also give null, and extra parts are ignored.
            val grades = holder.grades.text.split(",")
            student.performances.forEachIndexed { i, p -> p.grade = grades.getOrNull(i)?.trim()?.ifEmpty { null } }
            callback?.updatePa(students, holder)
        }
    }

    override fun getItemCount() = students.size
}
