package com.norrimex.api.models

class ExamModel {
    class Exam(val id: Long = 0, val name: String? = null) {
        override fun toString() = name ?: ""
    }

    /** A student's result row of an exam; code and message are set when it answers a remarks update. */
    class Gpa(
        val enroll_id: Long = 0,
        val name: String? = null,
        val roll: Int = 0,
        val gpa: Double? = null,
        val status: String? = null,
        val remark: Remark? = null,
        val code: Int = 0,
        val message: String? = null
    )

    class Remark(val remarks: String? = null)

    /** A student's overall result: GPA row and the class teacher's remarks. */
    class StudentResult(val gpa: Gpa = Gpa(), val student_remarks: String? = null)

    class ExamRef(val exam: Exam = Exam())

    /** A student with the performance grades given for an exam (pa-entry; edited grades are sent back). */
    class Students(
        val enroll_id: Long = 0,
        val name: String? = null,
        val roll: Int = 0,
        val performances: ArrayList<Performance> = ArrayList()
    )

    /** A student's marks in one subject; marks is edited in marks entry. */
    class MarkEntry(
        val enroll_id: Long = 0,
        val name: String? = null,
        val roll: Int = 0,
        val full_mark: Int = 0,
        var marks: String = ""
    )

    /** An exam-routine row: a subject's exam on a date and time. */
    class Subjects(
        val exam: String? = null,
        val name: String? = null,
        val date: String? = null,
        val time: String? = null
    )

    /** A subject's result on a mark sheet. */
    class Result(
        val subject: ResultSubject = ResultSubject(),
        val oth_grade: String = "",
        val opr_grade: String = "",
        val grade_point: Double = 0.0,
        val exam_grade: String = ""
    )

    /** marks: the full marks of the theory and practical parts. */
    class ResultSubject(val name: String = "", val marks: Marks = Marks(), val credit_hour: String = "")

    class Marks(val theory: String = "0", val practical: String = "0")

    class Performance(val performance: String = "", var grade: String? = null)

    /** ResultFragment's data: a student's subject results and performances in an exam. */
    class ResultSheet(val results: List<Result> = listOf(), val performances: ArrayList<Performance> = ArrayList())
}
