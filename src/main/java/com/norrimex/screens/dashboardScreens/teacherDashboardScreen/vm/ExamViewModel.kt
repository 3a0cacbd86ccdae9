/*
 * Fetches exam data through one lazily built ExamService and publishes each kind of answer on its
 * own LiveData for screens to observe. Most loads enqueue the Retrofit call with a
 * LiveDataCallback bound to the matching field. refresh instead runs four blocking calls on a new
 * thread and posts one Filters object. Saving marks chains a reload of the marks entry after the
 * server answers.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.norrimex.api.ApiClient
import com.norrimex.api.LiveDataCallback
import com.norrimex.api.models.ExamModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.models.SubjectModel
import com.norrimex.api.responses.Exam
import com.norrimex.api.services.ExamService
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.MarkSheet
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.MarksEntry
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.Pa
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

class ExamViewModel : ViewModel() {
    val marksEntryData = MutableLiveData<MarksEntry>()
    val markSheetData = MutableLiveData<MarkSheet>()
    val performanceData = MutableLiveData<Pa>()
    val routineData = MutableLiveData<List<ExamModel.Subjects>>()
    val studentsData = MutableLiveData<ArrayList<ExamModel.Students>>()
    val marksheetData = MutableLiveData<ArrayList<ExamModel.Gpa>>()
    val resultData = MutableLiveData<ExamModel.ResultSheet>()

    /** The lists of the four spinners, posted together by refresh(). */
    val filters = MutableLiveData<Filters>()

    class Filters(
        val exams: ArrayList<ExamModel.Exam>,
        val grades: ArrayList<GradeModel>,
        val sections: ArrayList<SectionModel>,
        val subjects: ArrayList<SubjectModel>
    )

    /**
     * Created on first use, then shared by every call and by api().
     */
    private val service by lazy { ApiClient.createService(ExamService::class.java) }

    fun api(): ExamService = service

    /** Loads the exams, grades, sections and subjects, then posts them together to filters. */
    fun refresh() {
        // execute() blocks, so these calls run off the main thread one after another, and
        // postValue hands the result over to the main thread.
        Thread {
            try {
                filters.postValue(Filters(all(service.exams()), all(service.grades()),
                    all(service.sections(null)), all(service.subjects(null))))
            } catch (e: IOException) {
                println("Refresh failed: ${e.message}")
            }
        }.start()
    }

    /**
     * A missing body, which Retrofit gives for a non-success status, becomes an empty list.
     */
    private fun <T> all(call: Call<List<T>>) = ArrayList(call.execute().body() ?: listOf())

    /** Sends one row per student, then loads the marks entry again. */
    fun saveMarks(marks: ArrayList<Map<String, Any>>, gradeId: Long, examId: Long, sectionId: Long, subjectId: Long, role: String?) {
        // The rows go out as one JSON string, e.g. [{"marks":"90","enroll_id":2,"fm":100}].
        service.saveMarks(examId, gradeId, sectionId, subjectId, role, Gson().toJson(marks))
            .enqueue(object : LiveDataCallback<Exam.PASaveResponse>(MutableLiveData()) {
                // onResponse runs for any HTTP status, so the reload happens even when the save
                // was refused; its result lands in marksEntryData.
                override fun onResponse(call: Call<Exam.PASaveResponse>, response: Response<Exam.PASaveResponse>) {
                    service.marksheet(examId, gradeId, sectionId, subjectId).enqueue(MarksheetCallback())
                }
            })
    }

    /** Loads the exam routine of a grade into routineData; examId 0 means every exam. */
    fun loadMarks(gradeId: Long, examId: Long, sectionId: Long) {
        service.examRoutine(gradeId, examId).enqueue(LiveDataCallback(routineData))
    }

    /** Loads the exam's mark sheet rows for the role into marksheetData. */
    fun loadMarksEntry(examId: Long, role: String?) {
        // Section and grade are sent as null.
        service.marksheetList(role, examId, null, null).enqueue(MarksheetListCallback())
    }

    /** Loads the students with their performance grades into studentsData. */
    fun loadStudents(examId: Long, sectionId: Long, gradeId: Long) {
        service.students(examId, sectionId, gradeId).enqueue(LiveDataCallback(studentsData))
    }

    fun loadResult(gradeId: Long, examId: Long?, enrollId: Long) {
        service.result(gradeId, examId, enrollId).enqueue(LiveDataCallback(resultData))
    }

    /**
     * These two callbacks post into a LiveData the caller supplies; the inner callbacks below are
     * bound to this model's own fields.
     */
    class PaUpdateCallback(target: MutableLiveData<Any>) : LiveDataCallback<Exam.PASaveResponse>(target)

    class RemarkUpdateCallback(target: MutableLiveData<Any>) : LiveDataCallback<ExamModel.Gpa>(target)

    inner class PerformanceCallback : LiveDataCallback<Pa>(performanceData)

    inner class MarksheetListCallback : LiveDataCallback<ArrayList<ExamModel.Gpa>>(marksheetData)

    inner class MarksheetCallback : LiveDataCallback<MarksEntry>(marksEntryData)
}
