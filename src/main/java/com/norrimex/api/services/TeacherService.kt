/*
 * Retrofit calls for the signed-in teacher's routine on a day and for the students of one
 * assignment.
 */
package com.norrimex.api.services

import com.norrimex.api.models.RoutineModel
import com.norrimex.api.models.TeacherModels
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TeacherService {
    /** The signed-in teacher's (Authorization) routine; day: "sunday" ... "saturday". */
    @GET("routine")
    fun routine(@Query("day") day: String): Call<List<RoutineModel>>

    /**
     * Each row pairs a student with their submission status on that assignment.
     */
    @GET("assignments/{id}/students")
    fun assignmentStudents(@Path("id") assignmentId: Long): Call<ArrayList<TeacherModels.AssignmentStudent>>
}
