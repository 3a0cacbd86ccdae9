/*
 * Loads a teacher's routine for a day and the students of an assignment from TeacherService, which
 * is created on first use. Each call is enqueued with a LiveDataCallback that feeds routines or
 * students, so a repeated call replaces the posted list.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norrimex.api.ApiClient
import com.norrimex.api.LiveDataCallback
import com.norrimex.api.models.RoutineModel
import com.norrimex.api.models.TeacherModels
import com.norrimex.api.services.TeacherService

class TeacherViewModel : ViewModel() {
    val routines = MutableLiveData<List<RoutineModel>>()
    val students = MutableLiveData<ArrayList<TeacherModels.AssignmentStudent>>()
    private val service by lazy { ApiClient.createService(TeacherService::class.java) }

    /** day: the lower-cased English weekday, e.g. "sunday". */
    fun loadRoutine(day: String) {
        service.routine(day).enqueue(LiveDataCallback(routines))
    }

    fun loadAssignmentStudents(assignmentId: Long) {
        service.assignmentStudents(assignmentId).enqueue(LiveDataCallback(students))
    }
}
