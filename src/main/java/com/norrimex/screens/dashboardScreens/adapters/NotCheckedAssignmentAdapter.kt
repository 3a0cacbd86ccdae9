/*
 * Shows each unchecked assignment as one row: teacher, title, subject with assignment date, and
 * the count of unchecked submissions. setItems swaps the whole list and redraws every row. A click
 * hands the listener the row's position and item.
 */
package com.norrimex.screens.dashboardScreens.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.responses.AdminResponse
import com.norrimex.gupsedu.R
import com.norrimex.listeners.ItemClickListener

/** A teacher's assignment with unchecked submissions per row; a tap is handed to the listener. */
class NotCheckedAssignmentAdapter(private val listener: ItemClickListener) :
    RecyclerView.Adapter<NotCheckedAssignmentAdapter.NotCheckedViewHolder>() {
    private var items: List<AdminResponse.NotChecked> = listOf()

    fun setItems(items: List<AdminResponse.NotChecked>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NotCheckedViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.row_not_checked_assignment, parent, false)
    )

    override fun onBindViewHolder(holder: NotCheckedViewHolder, position: Int) {
        // The item is captured here, so a click reports the object bound to this row even if
        // setItems has replaced the list since.
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.tvTeacher).text = item.teacher
        holder.itemView.findViewById<TextView>(R.id.assignmentTitle).text = item.title
        // Gives text such as "Science, assigned on " followed by the date as sent; a null field
        // prints as "null".
        holder.itemView.findViewById<TextView>(R.id.assignmentDate).text =
            String.format("%s, assigned on %s", item.subject, item.assignment_date)
        // %d needs an integral notchecked, or String.format throws
        // IllegalFormatConversionException.
        holder.itemView.findViewById<TextView>(R.id.tvNotChecked).text = String.format("%d not checked", item.notchecked)
        holder.itemView.setOnClickListener { listener.onItemClick(position, item, null) }
    }

    override fun getItemCount() = items.size

    class NotCheckedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
