package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import androidx.lifecycle.Observer
import okhttp3.RequestBody

/** The answer to a new assignment sent with a document: shown as for one without (AssignmentSubmitFallbackObserver). */
class AssignmentSubmitObserver(
    fragment: AssignmentFormFragment,
    role: String,
    title: RequestBody,
    description: RequestBody,
    subject: RequestBody,
    teacher: RequestBody,
    section: RequestBody,
    assignmentDate: RequestBody,
    submissionDate: RequestBody,
    status: RequestBody
) : Observer<Any> by AssignmentSubmitFallbackObserver(fragment)
