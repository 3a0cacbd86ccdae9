package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.view.View
import android.widget.AdapterView

/** Keeps the edit form's subject in step with its spinner. */
class SubjectSelectionListener(private val fragment: AssignmentEditFormFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fragment.subject = fragment.subjects[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
