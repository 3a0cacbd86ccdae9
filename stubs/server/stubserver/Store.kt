// Stands in for the school's server, which can't be had: its in-memory store, loaded from stubs/seed.json,
// with what the app sends kept in it, and the results (GPAs, grades) computed from the stored marks.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import kotlin.math.roundToInt

class Store {
    class Role(val id: Long = 0, val name: String = "", val slug: String = "")
    class Batch(val id: Long = 0, val name: String = "")
    /** class_teacher: the section the user is class teacher of. */
    class User(val id: Long = 0, val full_name: String = "", val token: String = "", val role: String = "", val batch: Long = 0,
               val primary_mobile: String? = null, val class_teacher: Long? = null)
    class Grade(val grade_id: Long = 0, val name: String = "", val batch: Long = 0)
    class Section(val id: Long = 0, val name: String = "", val grade_id: Long = 0)
    class Subject(val id: Long = 0, val name: String = "", val grade_id: Long = 0, val theory: Int = 0, val practical: Int = 0,
                  val credit_hour: String = "")
    class Student(val id: Long = 0, val name: String = "", val roll: Int = 0, val section_id: Long = 0, val enroll_code: String = "",
                  val guardian: Long = 0, val photo: String = "", val attendance: String = "")
    class Period(val days: String = "", val period: String = "", val time: String = "", val subject: Long = 0, val section: Long = 0,
                 val teacher: Long = 0)
    /** statuses: student id to -1 not checked, 0 not done, 1 partly, 2 complete; document: a file name or "". */
    class Assignment(val id: Long = 0, var title: String = "", var description: String = "", var subject: Long = 0, var section: Long = 0,
                     var teacher: Long = 0, var assigned_date: String? = null, var assignment_date: String = "",
                     var submission_date: String = "", var document: String = "", val statuses: MutableMap<Long, Int> = mutableMapOf())
    class Activity(val user: Long = 0, val action: String = "", val description: String = "", val date: String = "")
    class Exam(val id: Long = 0, val name: String = "")
    class ExamDay(val exam: Long = 0, val subject: Long = 0, val date: String = "", val time: String = "")
    /** marks: obtained in the subject (theory and practical), pr: of that the practical part. */
    class Mark(val exam: Long = 0, val student: Long = 0, val subject: Long = 0, var marks: Double = 0.0, val pr: Double = 0.0)
    class Remark(val exam: Long = 0, val student: Long = 0, var remarks: String = "")
    class Performance(val exam: Long = 0, val student: Long = 0, val performance: String = "", var grade: String? = null)
    class Event(val date: String = "", val title: String = "", val holiday: Boolean = false)

    val roles = mutableListOf<Role>(); val batches = mutableListOf<Batch>(); val users = mutableListOf<User>()
    val grades = mutableListOf<Grade>(); val sections = mutableListOf<Section>(); val subjects = mutableListOf<Subject>()
    val students = mutableListOf<Student>(); val routine = mutableListOf<Period>(); val files = mutableMapOf<String, String>()
    val assignments = mutableListOf<Assignment>(); val activities = mutableListOf<Activity>(); val exams = mutableListOf<Exam>()
    val exam_routine = mutableListOf<ExamDay>(); val marks = mutableListOf<Mark>(); val remarks = mutableListOf<Remark>()
    val criteria = mutableListOf<String>(); val performances = mutableListOf<Performance>(); val events = mutableListOf<Event>()

    fun user(id: Long) = users.first { it.id == id }
    fun role(slug: String) = roles.first { it.slug == slug }
    fun section(id: Long) = sections.first { it.id == id }
    fun grade(id: Long) = grades.first { it.grade_id == id }
    fun subject(id: Long) = subjects.first { it.id == id }
    fun student(id: Long) = students.first { it.id == id }
    fun exam(id: Long) = exams.first { it.id == id }
    fun gradeOf(s: Student) = grade(section(s.section_id).grade_id)
    fun classTeacher(sectionId: Long) = users.firstOrNull { it.class_teacher == sectionId }

    /** The students of a section within a grade, either left out when not given (0 counts as none), by roll. */
    fun students(sectionId: Long?, gradeId: Long?) = students.filter {
        (sectionId == null || sectionId == 0L || it.section_id == sectionId) && (gradeId == null || section(it.section_id).grade_id == gradeId)
    }.sortedWith(compareBy({ it.section_id }, { it.roll }))

    fun log(user: User?, action: String, description: String) {
        if (user != null) activities += Activity(user.id, action, description, today())
    }

    /** A subject's result: share in percent, with the theory and practical shares. */
    class Result(val subject: Subject, val mark: Mark) {
        val percent get() = 100 * mark.marks / (subject.theory + subject.practical)
        val theory get() = 100 * (mark.marks - mark.pr).coerceAtLeast(0.0) / subject.theory
        val practical get() = if (subject.practical == 0) null else 100 * mark.pr / subject.practical
    }

    fun results(exam: Long, student: Long) = marks.filter { it.exam == exam && it.student == student }
        .map { Result(subject(it.subject), it) }.sortedBy { it.subject.id }

    /** The credit-weighted grade point average, null without marks. */
    fun gpa(exam: Long, student: Long): Double? {
        val rs = results(exam, student).ifEmpty { return null }
        val credits = rs.sumOf { it.subject.credit_hour.toDouble() }
        return (rs.sumOf { point(it.percent) * it.subject.credit_hour.toDouble() } / credits * 100).roundToInt() / 100.0
    }

    fun status(exam: Long, student: Long) = results(exam, student).ifEmpty { null }?.let { rs -> if (rs.any { it.percent < 35 }) "Fail" else "Pass" }

    fun remark(exam: Long, student: Long) = remarks.firstOrNull { it.exam == exam && it.student == student }

    companion object {
        /** Grade bands: lowest percent, letter, grade point. */
        private val BANDS = listOf(Triple(90, "A+", 4.0), Triple(80, "A", 3.6), Triple(70, "B+", 3.2), Triple(60, "B", 2.8),
            Triple(50, "C+", 2.4), Triple(40, "C", 2.0), Triple(35, "D", 1.6), Triple(0, "NG", 0.0))
        fun letter(percent: Double) = BANDS.first { percent >= it.first }.second
        fun point(percent: Double) = BANDS.first { percent >= it.first }.third

        fun bs(d: NepaliDate) = "%d-%02d-%02d".format(d.year, d.month + 1, d.day)
        fun bs(day: LocalDate) = bs(NepaliDateConverter().convertToNepali(Date.from(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant())))
        fun today() = bs(LocalDate.now())

        /** Days from the start of the converter's table to a BS date (month 0-based). */
        fun ordinal(y: Int, m: Int, d: Int) = (NepaliDateConverter.FIRST_YEAR until y).sumOf { yy -> (0..11).sumOf { NepaliDateConverter.daysInMonth(yy, it) } } +
            (0 until m).sumOf { NepaliDateConverter.daysInMonth(y, it) } + d

        /** The Gregorian day of a BS date. */
        fun gregorian(y: Int, m: Int, d: Int): LocalDate {
            val t = NepaliDateConverter().convertToNepali(Date.from(LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()))
            return LocalDate.now().plusDays((ordinal(y, m, d) - ordinal(t.year, t.month, t.day)).toLong())
        }

        /** Loads the seed (system property "seed", else stubs/seed.json under the working directory). */
        fun load(): Store {
            val tree = JsonParser.parseString(File(System.getProperty("seed", "stubs/seed.json")).readText())
            return Gson().fromJson(datesFromToday(tree), Store::class.java).apply {
                assignments.forEach { if (it.assigned_date == null) it.assigned_date = it.assignment_date }
            }
        }

        /** Turns each number in a "...date" field into the BS date that many days before today. */
        private fun datesFromToday(e: JsonElement): JsonElement = e.apply {
            if (isJsonArray) asJsonArray.forEach { datesFromToday(it) }
            if (isJsonObject) asJsonObject.entrySet().forEach {
                val v = it.value
                if (it.key.endsWith("date") && v.isJsonPrimitive && v.asJsonPrimitive.isNumber)
                    it.setValue(JsonPrimitive(bs(LocalDate.now().minusDays(v.asLong))))
                else datesFromToday(v)
            }
        }
    }
}
