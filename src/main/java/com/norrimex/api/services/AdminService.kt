/*
 * Retrofit calls for the admin views: activity logs filtered by dates, action and user, a weekly
 * activity summary, unchecked assignments per teacher, and the users of a role.
 */
package com.norrimex.api.services

import com.norrimex.api.responses.AdminResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface AdminService {
    /** action "" = every action, user "all" = every user. */
    @GET("activities")
    fun activities(
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("action") action: String,
        @Query("user") user: String
    ): Call<AdminResponse.Activities>

    /**
     * Sends no range; the answer covers the last seven days.
     */
    @GET("activities/weekly")
    fun activityWeeklyReport(): Call<AdminResponse.WeeklyActivityReport>

    /** teacher: a teacher's id, or "all". */
    @GET("assignments/not-checked")
    fun notChecked(@Query("teacher") teacher: String): Call<AdminResponse.NotCheckedList>

    /**
     * Members.data is null when the answer has no data.
     */
    @GET("users")
    fun usersByRole(@Query("role") role: String): Call<AdminResponse.Members>
}
