/*
 * Binds RoutineModel items into row_routine rows through a ListAdapter whose diffing uses
 * MarksAdapter.SameItem, so only the very same object instance counts as an unchanged row.
 * RoutineAdapter reuses its view holder for exam rows.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.models.RoutineModel
import com.norrimex.gupsedu.R

/** A day's routine rows: subject, period and time, grade and section with the teacher. */
class DayRoutineAdapter : ListAdapter<RoutineModel, DayRoutineAdapter.RoutineViewHolder>(MarksAdapter.SameItem()) {

    /**
     * Looks up the three text views once for each row view, not on every bind.
     */
    class RoutineViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.routineTitle)
        val time: TextView = view.findViewById(R.id.routineTime)
        val detail: TextView = view.findViewById(R.id.routineDetail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RoutineViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_routine, parent, false)
    )

    override fun onBindViewHolder(holder: RoutineViewHolder, position: Int) {
        val routine = getItem(position)
        holder.title.text = routine.subject
        // A null period or time prints as empty text; e.g. period "2" with time null gives "2  ",
        // with the two spaces kept.
        holder.time.text = String.format("%s  %s", routine.period ?: "", routine.time ?: "")
        holder.detail.text = String.format("%s %s  %s", routine.grade ?: "", routine.section ?: "", routine.teacher ?: "")
    }
}
