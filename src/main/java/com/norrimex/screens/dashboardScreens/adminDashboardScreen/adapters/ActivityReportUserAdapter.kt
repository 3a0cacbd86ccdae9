package com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters

import android.content.Context

/** The users found, one chip each; a tap reports the user. */
class ActivityReportUserAdapter(context: Context) : ChipAdapter(context) {
    var userSelectedListener: OnUserSelectedListener? = null

    interface OnUserSelectedListener {
        fun onUserSelected(user: String)
    }

    override fun onChipClick(item: String) {
        userSelectedListener?.onUserSelected(item)
    }
}
