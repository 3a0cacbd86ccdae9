package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import com.norrimex.api.models.ExamModel

/** A student's performance row: the GPA row that ExamRemarksAdapter shows. */
typealias PerformanceAnalysis = ExamModel.Gpa
