package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import com.norrimex.api.models.ExamModel

/** Marks entry of one exam, grade, section and subject: one entry per student. */
class MarksEntry(val entries: List<ExamModel.MarkEntry> = listOf())
