/*
 * Retrofit calls for exams: lists of exams, grades, sections and subjects to choose from, entry
 * and saving of performance grades and marks, class-teacher remarks, mark-sheet lists, routines
 * and one student's result. The saving calls are form-encoded POSTs whose row lists travel as one
 * Gson JSON string field, and they answer with a code and message in PASaveResponse.
 */
package com.norrimex.api.services

import com.norrimex.api.models.ExamModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.models.SubjectModel
import com.norrimex.api.responses.Exam
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.MarksEntry
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.Pa
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ExamService {
    @GET("exams")
    fun exams(): Call<List<ExamModel.Exam>>

    @GET("grades")
    fun grades(): Call<List<GradeModel>>

    /**
     * A null gradeId is left out of the query.
     */
    @GET("sections")
    fun sections(@Query("grade_id") gradeId: Long?): Call<List<SectionModel>>

    /**
     * A null gradeId is left out of the query.
     */
    @GET("subjects")
    fun subjects(@Query("grade_id") gradeId: Long?): Call<List<SubjectModel>>

    /** performances: Gson JSON of the ArrayList<ExamModel.Students>. */
    @FormUrlEncoded
    @POST("exams/{exam_id}/performance")
    fun updatePa(
        @Field("role") role: String?,
        @Path("exam_id") examId: Long,
        @Field("grade_id") gradeId: Long?,
        @Field("performances") performances: String
    ): Call<Exam.PASaveResponse>

    /**
     * Answers with the student's Gpa row, whose code and message report the update; a null section
     * or grade id is left out of the form.
     */
    @FormUrlEncoded
    @POST("exams/{exam_id}/remarks")
    fun updateRemark(
        @Field("role") role: String,
        @Path("exam_id") examId: Long,
        @Field("enroll_id") enrollId: Long,
        @Field("section_id") sectionId: Long?,
        @Field("grade_id") gradeId: Long?,
        @Field("remarks") remarks: String
    ): Call<ExamModel.Gpa>

    /**
     * All three ids are non-null, so each is always sent, with the role, in the query.
     */
    @GET("exams/performance")
    fun performanceAnalysis(
        @Query("role") role: String,
        @Query("exam_id") examId: Long,
        @Query("section_id") sectionId: Long,
        @Query("grade_id") gradeId: Long
    ): Call<Pa>

    /**
     * Students with their performance grades; the edited list goes back as JSON through updatePa.
     */
    @GET("exams/{exam_id}/students")
    fun students(
        @Path("exam_id") examId: Long,
        @Query("section_id") sectionId: Long?,
        @Query("grade_id") gradeId: Long?
    ): Call<ArrayList<ExamModel.Students>>

    /**
     * One Gpa row per student of the exam; a null role, section or grade is left out of the query.
     */
    @GET("exams/marksheet")
    fun marksheetList(
        @Query("role") role: String?,
        @Query("exam_id") examId: Long,
        @Query("section_id") sectionId: Long?,
        @Query("grade_id") gradeId: Long?
    ): Call<ArrayList<ExamModel.Gpa>>

    /**
     * The rows for entering one subject's marks, parsed as MarksEntry; the edited marks go back
     * through saveMarks.
     */
    @GET("exams/{exam_id}/marks")
    fun marksheet(
        @Path("exam_id") examId: Long,
        @Query("grade_id") gradeId: Long,
        @Query("section_id") sectionId: Long,
        @Query("subject_id") subjectId: Long
    ): Call<MarksEntry>

    /** marks: Gson JSON of the rows, each {"marks", "enroll_id", "fm"}. */
    @FormUrlEncoded
    @POST("exams/{exam_id}/marks")
    fun saveMarks(
        @Path("exam_id") examId: Long,
        @Field("grade_id") gradeId: Long,
        @Field("section_id") sectionId: Long,
        @Field("subject_id") subjectId: Long,
        @Field("role") role: String?,
        @Field("marks") marks: String
    ): Call<Exam.PASaveResponse>

    /** examId null or 0: the routines of every exam. */
    @GET("exams/routine")
    fun examRoutine(@Query("grade_id") gradeId: Long, @Query("exam_id") examId: Long?): Call<List<ExamModel.Subjects>>

    /**
     * A null examId is left out of the query; grade and enrolment are always sent.
     */
    @GET("exams/result")
    fun result(
        @Query("grade_id") gradeId: Long,
        @Query("exam_id") examId: Long?,
        @Query("enroll_id") enrollId: Long
    ): Call<ExamModel.ResultSheet>
}
