package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.gupsedu.R

/** The users found, one chip each; a tap reports the user. */
class ActivityReportUserAdapter(private val context: Context) : RecyclerView.Adapter<ActivityReportAdapter.ChipHolder>() {
    var userSelectedListener: OnUserSelectedListener? = null
    private var users: List<String> = listOf()

    interface OnUserSelectedListener {
        fun onUserSelected(user: String)
    }

    fun setItems(items: List<String>) {
        users = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ActivityReportAdapter.ChipHolder(LayoutInflater.from(context).inflate(R.layout.row_activity_chip, parent, false))

    override fun onBindViewHolder(holder: ActivityReportAdapter.ChipHolder, position: Int) {
        (holder.itemView as TextView).text = users[position]
        holder.itemView.setOnClickListener { userSelectedListener?.onUserSelected(users[position]) }
    }

    override fun getItemCount() = users.size
}
