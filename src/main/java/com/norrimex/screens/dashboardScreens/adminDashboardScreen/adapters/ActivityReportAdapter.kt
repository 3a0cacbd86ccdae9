package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.gupsedu.R

/** The actions found, one chip each; a tap reports the action. */
class ActivityReportAdapter(private val context: Context) : RecyclerView.Adapter<ActivityReportAdapter.ChipHolder>() {
    var actionClickListener: OnActionClickListener? = null
    private var actions: List<String> = listOf()

    interface OnActionClickListener {
        fun onActionClick(action: String)
    }

    fun setItems(items: List<String>) {
        actions = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChipHolder(LayoutInflater.from(context).inflate(R.layout.row_activity_chip, parent, false))

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        (holder.itemView as TextView).text = actions[position]
        holder.itemView.setOnClickListener { actionClickListener?.onActionClick(actions[position]) }
    }

    override fun getItemCount() = actions.size

    class ChipHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
