/*
 * Lists exam subjects with the same row_routine layout and view holder as DayRoutineAdapter, with
 * identity-based diffing from MarksAdapter.SameItem. The subject's name goes to the title, its
 * date and time to the time line, and the exam to the detail line.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.norrimex.api.models.ExamModel
import com.norrimex.gupsedu.R

/** Exam routine rows: subject, date and time, exam. */
class RoutineAdapter : ListAdapter<ExamModel.Subjects, DayRoutineAdapter.RoutineViewHolder>(MarksAdapter.SameItem()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DayRoutineAdapter.RoutineViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_routine, parent, false)
    )

    override fun onBindViewHolder(holder: DayRoutineAdapter.RoutineViewHolder, position: Int) {
        val subject = getItem(position)
        holder.title.text = subject.name
        holder.time.text = String.format("%s %s", subject.date ?: "", subject.time ?: "")
        holder.detail.text = subject.exam
    }
}
