/*
 * Retrofit calls for a guardian's view of one child: attendance and assignment summaries,
 * assignments grouped by subject, and the routine of a day.
 */
package com.norrimex.api.services

import com.norrimex.api.models.RoutineModel
import com.norrimex.api.models.SubjectAssignmentModel
import com.norrimex.api.responses.GuardianResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface GuardianService {
    /**
     * A null enroll code is left out of the query; the child's id is always sent.
     */
    @GET("children")
    fun child(@Query("enroll_code") enrollCode: String?, @Query("id") childId: Long): Call<GuardianResponse>

    /**
     * Each subject comes with the child's assignments in it.
     */
    @GET("children/{id}/assignments")
    fun childAssignments(@Path("id") childId: Long): Call<List<SubjectAssignmentModel>>

    /** day: "sunday" ... "saturday". */
    @GET("children/{id}/routine")
    fun childRoutine(@Path("id") childId: Long, @Query("day") day: String): Call<List<RoutineModel>>
}
