/*
 * Calls each service through ApiClient against a SchoolServer started for every test, checking
 * both the parsed answers and the headers the server recorded. Seed data is read back by count,
 * name and value. Writes, such as creating an assignment or saving marks, remarks and performance
 * grades, are checked by reading them again.
 */
package com.norrimex.api

import com.google.gson.Gson
import com.norrimex.api.models.ExamModel
import com.norrimex.api.services.AcademicService
import com.norrimex.api.services.AdminService
import com.norrimex.api.services.AssignmentService
import com.norrimex.api.services.ExamService
import com.norrimex.api.services.GuardianService
import com.norrimex.api.services.TeacherService
import com.norrimex.helpers.DateHelper
import com.norrimex.nepalidatepicker.NepaliDateConverter
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import stubserver.SchoolServer
import java.time.LocalDate

/** Each service method through ApiClient reaches the stand-in server with HeaderInterceptor's headers. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    /**
     * JUnit builds a new instance for each test, so each test starts its own server, and stop()
     * closes it afterwards.
     */
    private val server = SchoolServer.start()
    /**
     * Today's Nepali-calendar date as DateHelper formats it; the seed's dated records are compared
     * with it.
     */
    private val today = DateHelper.formatDate(NepaliDateConverter().todayNepaliDate)

    /**
     * This must run before any createService call so that the services point at this server.
     */
    @Before fun pointAtServer() { ApiClient.baseUrl = server.url }
    @After fun stop() = server.stop()

    private fun <S> api(service: Class<S>, token: String = "teacher-token") = ApiClient.createService(service, token)
    /**
     * Throws if the body is null, as for a non-success status, so a call that expects an error
     * status uses execute().code() instead.
     */
    private fun <T> Call<T>.get(): T = execute().body()!!
    private fun text(s: String) = RequestBody.create(MediaType.parse("text/plain"), s)

    /** Every request carried Domain, Device and the token. */
    private fun assertSigned(token: String) = server.hits.forEach {
        assertEquals(listOf("system.school.example", "android", token), listOf(it.headers["Domain"], it.headers["Device"], it.headers["Authorization"]))
    }

    @Test
    fun headerInterceptorRules() {
        // Builds a fresh service with the given header values and returns what the server received
        // for that one request.
        fun sent(token: String?, batch: Long?, role: String?): Map<String, String> {
            ApiClient.createService(AcademicService::class.java, token, batch, role).grades(null, null).execute()
            return server.hits.last().headers
        }
        sent(null, null, null).let {
            assertEquals(listOf("system.school.example", "android"), listOf(it["Domain"], it["Device"]))
            assertFalse("Authorization" in it || "Batch" in it || "Role" in it)
        }
        // A blank token is dropped, but a batch and a role, even an empty one, are sent whenever
        // they are non-null.
        sent(" ", 1, "").let {
            assertFalse("Authorization" in it)
            assertEquals(listOf("1", ""), listOf(it["Batch"], it["Role"]))
        }
        assertEquals(listOf("teacher-token", "teacher"), sent("teacher-token", null, "teacher").let { listOf(it["Authorization"], it["Role"]) })
    }

    @Test
    fun teacherAssignmentsAndRoutine() {
        assertEquals(listOf("Grade 5", "Grade 6"), api(AcademicService::class.java).grades("teacher", 1).get().map { it.name })
        val service = api(AssignmentService::class.java)
        // The listing from an early date starts with the seed assignment dated today, with one
        // complete and two not checked.
        val first = service.assignments("teacher", 1, "2000-01-01", 1).get().data!![0]
        assertEquals(listOf(today, "1", "2"), listOf(first.assigned_date, first.complete, first.notchecked))

        val doc = MultipartBody.Part.createFormData("document", "page.jpg", RequestBody.create(MediaType.parse("image/jpeg"), byteArrayOf(7, 8)))
        val created = service.createAssignment("teacher", text("Poem"), text("Learn it"), text("1"), text("2"), text("1"),
            text(today), text(today), text("0"), doc).get()
        assertEquals(201, created.code)
        val id = created.data!![0].id
        // The server keeps uploads under the last segment of the document URL, Base64 encoded;
        // decoding must give back the two bytes sent.
        assertEquals(listOf<Byte>(7, 8), server.store.files.getValue(created.data!![0].document!!.substringAfterLast('/')).let {
            java.util.Base64.getDecoder().decode(it).toList()
        })
        // An update with no new document still answers code 201.
        assertEquals(201, service.updateAssignment(id, text("Poem 2"), text("Learn it"), text("1"), text("2"), text("1"),
            text(today), text(today), text("0"), text("put"), null).get().code)
        // Listing from today shows the updated title under the same id.
        assertEquals(listOf(id, "Poem 2"), service.assignments("teacher", 1, today, 1).get().data!![0].let { listOf(it.id, it.title) })

        val teacher = api(TeacherService::class.java)
        assertEquals(listOf(-1, -1, -1), teacher.assignmentStudents(id).get().map { it.status })
        assertEquals(listOf("English", "Mathematics"), teacher.routine("sunday").get().map { it.subject })
        assertSigned("teacher-token")
    }

    @Test
    fun adminReports() {
        val admin = api(AdminService::class.java, "admin-token")
        val todays = admin.activities(today, today, "", "all").get()
        assertEquals(listOf(3, listOf("create assignment", "login")), listOf(todays.data.size, todays.actions))
        assertEquals(setOf("Sita Sharma"), admin.activities("2000-01-01", today, "login", "Sita Sharma").get().data.map { it.user }.toSet())
        val week = admin.activityWeeklyReport().get().data
        // The week runs from Sunday to today. DayOfWeek numbers Monday 1 to Sunday 7, so on a
        // Wednesday 3 % 7 + 1 gives four days, Sunday to Wednesday.
        assertEquals(listOf(LocalDate.now().dayOfWeek.value % 7 + 1, today, 3f), listOf(week.size, week.last().date, week.last().cnt))
        // There are four unchecked items overall and one for the filter "3".
        assertEquals(listOf(4, 1), listOf(admin.notChecked("all").get().data!!.size, admin.notChecked("3").get().data!!.size))
        assertEquals(listOf("administrator", "teacher", "teacher", "teacher"), admin.usersByRole("staff").get().data!!.map { it.roles[0].slug })
        assertSigned("admin-token")
    }

    @Test
    fun examMarksRemarksAndPerformance() {
        val exam = api(ExamService::class.java)
        assertEquals(listOf(3, 4, 2, 3), listOf(exam.exams().get().size, exam.grades().get().size, exam.sections(5).get().size, exam.subjects(5).get().size))
        assertEquals(listOf("82", "64", "71"), exam.marksheet(1, 5, 1, 1).get().entries.map { it.marks })
        // One row sets enroll 2 to 90; the check below reads index 1, the second of the three seed
        // rows, which held 64.
        val marks = Gson().toJson(listOf(mapOf("marks" to "90", "enroll_id" to 2, "fm" to 100)))
        assertEquals(200, exam.saveMarks(1, 5, 1, 1, "Teacher", marks).get().code)
        assertEquals("90", exam.marksheet(1, 5, 1, 1).get().entries[1].marks)
        assertEquals(200, exam.updateRemark("teacher", 1, 3, 1, 5, "Well done").get().code)
        // The body carries 404 when the student is not in the section, while the HTTP call itself
        // succeeds, since get() returns a body.
        assertEquals(404, exam.updateRemark("teacher", 1, 5, 1, 5, "Not in this section").get().code)
        // The third row's remark is the one just saved.
        assertEquals(listOf(3.63, 1.97, "Well done"), exam.marksheetList("Teacher", 1, 1, 5).get().let { listOf(it[0].gpa, it[1].gpa, it[2].remark?.remarks) })

        val pa = Gson().toJson(listOf(ExamModel.Students(3, "Chirag Rai", 3, arrayListOf(ExamModel.Performance("Homework", "B")))))
        assertEquals(200, exam.updatePa("Teacher", 1, 5, pa).get().code)
        // Only the saved criterion changes: Homework is the third of four criteria, and the others
        // stay null.
        assertEquals(listOf(null, null, "B", null), exam.students(1, 1, 5).get()[2].performances.map { it.grade })
        exam.performanceAnalysis("Teacher", 1, 1, 5).get().let {
            assertEquals(listOf("First Terminal", 3.63, 3), listOf(it.performanceAnalysisForm.performanceAnalysis.exam.name,
                it.performanceAnalysisForm.studentPerformances[0].gpa.gpa, it.studentsPerformance.size))
        }
        assertEquals(listOf("English", "Mathematics", "Science"), exam.examRoutine(5, 1).get().map { it.name })
        // Checks the grades and grade point of the first subject in the result of enroll 1.
        assertEquals(listOf("A", "A", "A", 3.6), exam.result(5, 1, 1).get().results[0].let { listOf(it.oth_grade, it.opr_grade, it.exam_grade, it.grade_point) })
        assertSigned("teacher-token")
    }

    @Test
    fun guardianChild() {
        val guardian = api(GuardianService::class.java, "guardian-token")
        val child = guardian.child("GUP-0501", 1).get()
        // Attendance and then the assignment summary, joined into one list of six.
        assertEquals(listOf(9f, 1f, 1f, 1f, 2f, 2f), child.summaryAttendance!!.run { listOf(present, absent, late, leave) } +
            child.summaryAssignment!!.run { listOf(completed, remaining) })
        assertEquals(404, guardian.child(null, 2).execute().code()) // another guardian's child
        assertEquals(listOf("English", "Mathematics", "Science"), guardian.childAssignments(1).get().map { it.name })
        assertEquals(listOf("Science", "Mathematics"), guardian.childRoutine(5, "monday").get().map { it.subject })
        assertSigned("guardian-token")
    }
}
