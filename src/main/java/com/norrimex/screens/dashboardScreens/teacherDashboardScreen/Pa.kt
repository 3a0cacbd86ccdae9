package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

/** Performance analysis of an exam: its form and the students' performance rows. */
class Pa(
    val performanceAnalysisForm: PerformanceAnalysisForm = PerformanceAnalysisForm(),
    val studentsPerformance: ArrayList<PerformanceAnalysis> = ArrayList()
)
