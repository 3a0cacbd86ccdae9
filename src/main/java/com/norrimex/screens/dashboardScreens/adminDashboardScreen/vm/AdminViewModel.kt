package com.norrimex.screens.dashboardScreens.adminDashboardScreen.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norrimex.api.ApiClient
import com.norrimex.api.LiveDataCallback
import com.norrimex.api.responses.AdminResponse
import com.norrimex.api.services.AdminService

/** Unchecked assignments and the activity report. A failed load gives an empty answer. */
class AdminViewModel : ViewModel() {
    var adminService: AdminService? = ApiClient.createService(AdminService::class.java)
    val assignments = MutableLiveData<AdminResponse.NotCheckedList>()
    /** The activities last loaded, with the actions and users of their date range. */
    val state = MutableLiveData<AdminResponse.Activities>()
    var fromDate = ""
    var toDate = ""

    /** name: a teacher's id, or "all". */
    fun filterByName(name: String) {
        adminService!!.notChecked(name).enqueue(LiveDataCallback(assignments, AdminResponse.NotCheckedList(listOf())))
    }

    fun setDateRange(from: String, to: String) {
        fromDate = from
        toDate = to
    }

    fun loadActivities(from: String, to: String, action: String, user: String) {
        adminService!!.activities(from, to, action, user).enqueue(LiveDataCallback(state, AdminResponse.Activities()))
    }

    class WeeklyReportCallback(target: MutableLiveData<AdminResponse.WeeklyActivityReport>) :
        LiveDataCallback<AdminResponse.WeeklyActivityReport>(target, AdminResponse.WeeklyActivityReport())
}
