/*
 * Shows one editable row per ExamModel.MarkEntry and writes typed marks straight back into that
 * entry object, so the list given to submitList holds the edited values afterwards. Each view
 * holder is its own TextWatcher, attached once when it is created, and it tracks the entry it
 * currently shows.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.models.ExamModel
import com.norrimex.gupsedu.R

/**
 * Marks entry rows: each student's name, roll and full mark, with the marks editable in place.
 */
class MarksAdapter : ListAdapter<ExamModel.MarkEntry, MarksAdapter.MarksViewHolder>(SameItem()) {

    /**
     * Both checks compare by identity, so a list rebuilt from new objects redraws every row even
     * when the values match.
     */
    class SameItem<T : Any> : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem === newItem
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem === newItem
    }

    class MarksViewHolder(view: View) : RecyclerView.ViewHolder(view), TextWatcher {
        val name: TextView = view.findViewById(R.id.marksName)
        val fullMark: TextView = view.findViewById(R.id.marksFullMark)
        val marks: EditText = view.findViewById(R.id.marksInput)
        var entry: ExamModel.MarkEntry? = null

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            entry?.marks = s.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarksViewHolder {
        val holder = MarksViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_marks_entry, parent, false)
        )
        // The watcher is added here and not in onBindViewHolder, so a recycled holder never gets a
        // second watcher.
        holder.marks.addTextChangedListener(holder)
        return holder
    }

    override fun onBindViewHolder(holder: MarksViewHolder, position: Int) {
        val entry = getItem(position)
        // Cleared before setText because setText fires afterTextChanged; without this, the loaded
        // text would be written into the previous row's entry.
        holder.entry = null
        holder.name.text = String.format("%s (%d)", entry.name, entry.roll)
        holder.fullMark.text = entry.full_mark.toString()
        holder.marks.setText(entry.marks)
        holder.entry = entry
    }
}
