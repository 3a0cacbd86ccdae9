package com.norrimex.screens.academicScreens

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norrimex.api.ApiClient
import com.norrimex.api.LiveDataCallback
import com.norrimex.api.models.GradeModel
import com.norrimex.api.services.AcademicService

/** Loads the grades of a batch for a role. A failed load gives an empty list. */
class GradeViewModel : ViewModel() {
    val gradesLiveData = MutableLiveData<List<GradeModel>>()

    fun fetchGrades(role: String?, batchId: Long) {
        ApiClient.createService(AcademicService::class.java).grades(role, batchId)
            .enqueue(LiveDataCallback(gradesLiveData, listOf()))
    }
}
