/*
 * Shows grades in a RecyclerView, one TextView row each. setItems replaces the whole list and
 * redraws every row.
 */
package com.norrimex.screens.dashboardScreens.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.models.GradeModel
import com.norrimex.gupsedu.R
import com.norrimex.listeners.ItemClickListener

/** One row per grade, showing its name; a tap is handed to the listener. */
class GradeAdapter(private val listener: ItemClickListener) : RecyclerView.Adapter<GradeAdapter.GradeViewHolder>() {
    private var grades: List<GradeModel> = listOf()

    fun setItems(items: List<GradeModel>) {
        grades = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GradeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_grade, parent, false))

    /**
     * The root of row_grade must be a TextView, or the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: GradeViewHolder, position: Int) {
        (holder.itemView as TextView).text = grades[position].name
        // The position is fixed when the row is bound, but the grade is read from the list held at
        // click time. extras is always null.
        holder.itemView.setOnClickListener { listener.onItemClick(position, grades[position], null) }
    }

    override fun getItemCount() = grades.size

    class GradeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
