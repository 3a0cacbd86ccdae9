/*
 * ChipAdapter shows a list of strings, one TextView chip each, and passes a tapped string to
 * onChipClick. ActivityReportAdapter forwards that string to actionClickListener; while the
 * listener is null, a tap does nothing.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.gupsedu.R

/** The actions found, one chip each; a tap reports the action. */
class ActivityReportAdapter(context: Context) : ChipAdapter(context) {
    var actionClickListener: OnActionClickListener? = null

    interface OnActionClickListener {
        fun onActionClick(action: String)
    }

    override fun onChipClick(item: String) {
        actionClickListener?.onActionClick(item)
    }
}

/** Names shown one chip each; a tap hands the name to onChipClick. */
abstract class ChipAdapter(private val context: Context) : RecyclerView.Adapter<ChipHolder>() {
    private var items: List<String> = listOf()

    fun setItems(items: List<String>) {
        this.items = items
        notifyDataSetChanged()
    }

    abstract fun onChipClick(item: String)

    /**
     * Inflates with the context given to the constructor, not the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChipHolder(LayoutInflater.from(context).inflate(R.layout.row_activity_chip, parent, false))

    /**
     * The root of row_activity_chip must be a TextView, or the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        (holder.itemView as TextView).text = items[position]
        // The string is read, by the position bound here, from the list held at click time.
        holder.itemView.setOnClickListener { onChipClick(items[position]) }
    }

    override fun getItemCount() = items.size
}

/**
 * A top-level holder shared by every ChipAdapter subclass.
 */
class ChipHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
