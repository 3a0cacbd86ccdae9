/*
 * Groups the teacher-side models: one student's submission of an assignment, with its status
 * number, and that student.
 */
package com.norrimex.api.models

class TeacherModels {
    /** status: 0 not submitted, 1 partly complete, 2 complete. */
    class AssignmentStudent(
        val id: Long = 0,
        val student: Student = Student(),
        val assignment: AssignmentModel = AssignmentModel(),
        val status: Int = 0
    )

    class Student(val id: Long = 0, val name: String? = null)
}
