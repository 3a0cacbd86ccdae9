package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import androidx.lifecycle.ViewModelProvider
import com.norrimex.screens.academicScreens.vm.AssignmentViewModel

/** Builds the edit form's AssignmentViewModel, scoped to the fragment, on first use. */
class AssignmentViewModelInitializer(private val fragment: AssignmentEditFormFragment) : () -> AssignmentViewModel {
    override fun invoke(): AssignmentViewModel = ViewModelProvider(fragment).get(AssignmentViewModel::class.java)
}
