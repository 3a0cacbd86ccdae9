/*
 * Holds an exam reference with its students' results; both default to empty values.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import com.norrimex.api.models.ExamModel

class PerformanceAnalysisForm(
    val performanceAnalysis: ExamModel.ExamRef = ExamModel.ExamRef(),
    val studentPerformances: ArrayList<ExamModel.StudentResult> = ArrayList()
)
