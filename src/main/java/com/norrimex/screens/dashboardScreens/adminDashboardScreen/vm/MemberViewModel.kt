/*
 * Loads the users of one role into users.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norrimex.api.ApiClient
import com.norrimex.api.LiveDataCallback
import com.norrimex.api.responses.AdminResponse
import com.norrimex.api.services.AdminService

class MemberViewModel : ViewModel() {
    val users = MutableLiveData<AdminResponse.Members>()

    /** role "staff": every user who is not a guardian or a student. */
    fun fetchUserByRole(role: String) {
        // Each call builds a new AdminService. A failed load sets an empty Members list, so
        // observers still get a value.
        ApiClient.createService(AdminService::class.java).usersByRole(role)
            .enqueue(LiveDataCallback(users, AdminResponse.Members(listOf())))
    }
}
