package com.norrimex.screens.academicScreens

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norrimex.api.ApiClient
import com.norrimex.api.models.GradeModel
import com.norrimex.api.services.AcademicService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Loads the grades of a batch for a role. A failed load gives an empty list. */
class GradeViewModel : ViewModel() {
    val gradesLiveData = MutableLiveData<List<GradeModel>>()

    fun fetchGrades(role: String?, batchId: Long) {
        ApiClient.createService(AcademicService::class.java).grades(role, batchId)
            .enqueue(object : Callback<List<GradeModel>> {
                override fun onResponse(call: Call<List<GradeModel>>, response: Response<List<GradeModel>>) {
                    gradesLiveData.value = response.body() ?: listOf()
                }

                override fun onFailure(call: Call<List<GradeModel>>, t: Throwable) {
                    gradesLiveData.value = listOf()
                }
            })
    }
}
