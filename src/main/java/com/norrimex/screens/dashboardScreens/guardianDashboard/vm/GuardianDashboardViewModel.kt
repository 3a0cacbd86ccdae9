package com.norrimex.screens.dashboardScreens.guardianDashboard.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norrimex.api.ApiClient
import com.norrimex.api.LiveDataCallback
import com.norrimex.api.models.RoutineModel
import com.norrimex.api.models.SubjectAssignmentModel
import com.norrimex.api.responses.GuardianResponse
import com.norrimex.api.services.GuardianService
import retrofit2.Call

/** Loads a guardian's child's report, assignments and routine from the school server. */
class GuardianDashboardViewModel : ViewModel() {
    private val guardianService: GuardianService by lazy { ApiClient.createService(GuardianService::class.java) }

    fun getChild(enrollCode: String?, childId: Long): LiveData<GuardianResponse> =
        load(guardianService.child(enrollCode, childId))

    fun getAssignments(childId: Long): LiveData<List<SubjectAssignmentModel>> =
        load(guardianService.childAssignments(childId))

    /** day: "sunday" ... "saturday". */
    fun getRoutine(childId: Long, day: String): LiveData<List<RoutineModel>> =
        load(guardianService.childRoutine(childId, day))

    /** A LiveData that gets the answer's body; a failed call is only logged. */
    private fun <T> load(call: Call<T>): LiveData<T> {
        val data = MutableLiveData<T>()
        call.enqueue(LiveDataCallback(data))
        return data
    }
}
