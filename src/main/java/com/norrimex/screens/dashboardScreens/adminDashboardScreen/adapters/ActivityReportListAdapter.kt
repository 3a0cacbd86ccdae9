/*
 * Lists activities with user and action, description and date. setItems swaps the whole list and
 * redraws every row. A click on a row passes that row's user to userClickListener.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.responses.AdminResponse
import com.norrimex.gupsedu.R

/** One row per activity; a tap reports the activity's user. */
class ActivityReportListAdapter(private val context: Context) :
    RecyclerView.Adapter<ActivityReportListAdapter.ActivityHolder>() {
    var userClickListener: OnUserClickListener? = null
    private var activities: List<AdminResponse.Activity> = listOf()

    interface OnUserClickListener {
        fun onUserClick(user: String)
    }

    fun setItems(items: List<AdminResponse.Activity>) {
        activities = items
        notifyDataSetChanged()
    }

    /**
     * Inflates with the constructor's context, not the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ActivityHolder(LayoutInflater.from(context).inflate(R.layout.row_activity_report, parent, false))

    override fun onBindViewHolder(holder: ActivityHolder, position: Int) {
        val activity = activities[position]
        // Joins user and action, so user x and action y show as "x: y"; a null value prints as
        // "null".
        holder.itemView.findViewById<TextView>(R.id.activityUser).text = String.format("%s: %s", activity.user, activity.action)
        holder.itemView.findViewById<TextView>(R.id.activityDescription).text = activity.description
        holder.itemView.findViewById<TextView>(R.id.activityDate).text = activity.date
        // A row whose user is null ignores clicks, and so does every row while no listener is set.
        holder.itemView.setOnClickListener { activity.user?.let { userClickListener?.onUserClick(it) } }
    }

    override fun getItemCount() = activities.size

    class ActivityHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
