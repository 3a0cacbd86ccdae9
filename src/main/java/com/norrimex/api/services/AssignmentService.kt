/*
 * Retrofit calls to list, create and update assignments. Create and update send multipart forms in
 * which each text field is its own RequestBody part and the document, when given, is a file part.
 * Update posts to the assignment's own path and names the method in a "_method" part. Each call
 * answers with an AssignmentResponse whose code is 201 on success.
 */
package com.norrimex.api.services

import com.norrimex.api.responses.AssignmentResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface AssignmentService {
    /**
     * Filters go in the query string: a null role is left out, while section, date and subject are
     * always sent.
     */
    @GET("assignments")
    fun assignments(
        @Query("role") role: String?,
        @Query("section_id") sectionId: Long,
        @Query("date") date: String,
        @Query("subject_id") subjectId: Long
    ): Call<AssignmentResponse>

    /**
     * A null document adds no part, so an assignment can be created without a file; the role goes
     * in the URL, not in the form.
     */
    @Multipart
    @POST("assignments")
    fun createAssignment(
        @Query("role") role: String,
        @Part("title") title: RequestBody,
        @Part("description") description: RequestBody,
        @Part("subject") subject: RequestBody,
        @Part("teacher") teacher: RequestBody,
        @Part("section") section: RequestBody,
        @Part("assignment_date") assignmentDate: RequestBody,
        @Part("submission_date") submissionDate: RequestBody,
        @Part("status") status: RequestBody,
        @Part document: MultipartBody.Part?
    ): Call<AssignmentResponse>

    /** method is the "_method" part ("put"). */
    @Multipart
    @POST("assignments/{id}")
    fun updateAssignment(
        @Path("id") id: Long,
        @Part("title") title: RequestBody,
        @Part("description") description: RequestBody,
        @Part("subject") subject: RequestBody,
        @Part("teacher") teacher: RequestBody,
        @Part("section") section: RequestBody,
        @Part("assignment_date") assignmentDate: RequestBody,
        @Part("submission_date") submissionDate: RequestBody,
        @Part("status") status: RequestBody,
        @Part("_method") method: RequestBody,
        @Part document: MultipartBody.Part?
    ): Call<AssignmentResponse>
}
