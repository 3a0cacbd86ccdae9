/*
 * Shows a child's attendance summary. It reads the child argument, sets the toolbar title and
 * fills four TextViews from the GuardianResponse returned by the ViewModel.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.norrimex.api.models.ChildrenModel
import com.norrimex.gupsedu.R
import com.norrimex.helpers.ToolbarSetup
import com.norrimex.screens.dashboardScreens.guardianDashboard.vm.GuardianDashboardViewModel

/** The child's ("child" argument) present, absent, late and leave counts. */
class StudentAttendanceFragment : Fragment() {
    private val guardianViewModel: GuardianDashboardViewModel by lazy {
        ViewModelProvider(this).get(GuardianDashboardViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_student_attendance, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // !! throws NullPointerException when the child argument is missing.
        val child = requireArguments().getParcelable<ChildrenModel>("child")!!
        ToolbarSetup(requireActivity(), requireView())
        (activity as AppCompatActivity).supportActionBar?.title = "Attendance: ${child.full_name}"

        // The enroll code is passed even when null, but the child id must not be null. A null
        // answer or a missing summaryAttendance leaves the texts as inflated. Each count goes
        // through toInt, so any fraction is cut off: 12.7 shows as 12.
        guardianViewModel.getChild(child.academic?.enroll_code, child.id!!).observe(viewLifecycleOwner, Observer { data ->
            val attendance = data?.summaryAttendance ?: return@Observer
            // The view is looked up on each answer. Answers come only while the view's lifecycle
            // owner is active, so requireView finds it.
            requireView().findViewById<TextView>(R.id.tvPresent).text = "Present: ${attendance.present.toInt()}"
            requireView().findViewById<TextView>(R.id.tvAbsent).text = "Absent: ${attendance.absent.toInt()}"
            requireView().findViewById<TextView>(R.id.tvLate).text = "Late: ${attendance.late.toInt()}"
            requireView().findViewById<TextView>(R.id.tvLeave).text = "Leave: ${attendance.leave.toInt()}"
        })
    }
}
