package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import com.norrimex.api.models.ExamModel

/** A mark sheet: the exam, its GPA band, the rows and the student's overall result. */
class MarkSheet(
    val exam: ExamModel.Exam = ExamModel.Exam(),
    val gpa: ExamModel.Gpa? = null,
    val marks: List<ExamModel.Gpa>? = null,
    val result: ExamModel.StudentResult? = null
)
