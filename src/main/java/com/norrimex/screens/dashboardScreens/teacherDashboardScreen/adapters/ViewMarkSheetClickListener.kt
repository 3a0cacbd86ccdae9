package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters

import android.view.View
import androidx.navigation.fragment.FragmentNavigatorExtras

/**
 * Asks the adapter's mark sheet listener to show the row's student, by enroll id and name.
 */
class ViewMarkSheetClickListener(private val adapter: ExamRemarksAdapter, private val position: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val gpa = adapter.gpaList[position]
        adapter.markSheetListener?.onViewMarkSheet(gpa.enroll_id, gpa.name ?: "", FragmentNavigatorExtras())
    }
}
