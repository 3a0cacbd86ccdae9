/*
 * Shows today's class routine for a child. Today's weekday name from engDayList goes into the
 * title and, lowercased, into the routine request. Each answer is handed to the adapter's
 * submitList.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.models.ChildrenModel
import com.norrimex.gupsedu.R
import com.norrimex.helpers.ToolbarSetup
import com.norrimex.screens.dashboardScreens.guardianDashboard.vm.GuardianDashboardViewModel
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters.DayRoutineAdapter
import java.util.Calendar

/** Today's routine of the child's ("child" argument) section. */
class StudentRoutineFragment : Fragment() {
    private val guardianViewModel: GuardianDashboardViewModel by lazy {
        ViewModelProvider(this).get(GuardianDashboardViewModel::class.java)
    }
    /**
     * One adapter per fragment instance, attached to each new RecyclerView.
     */
    private val routineAdapter = DayRoutineAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_student_routine, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // !! throws NullPointerException when the child argument is missing. The weekday below
        // follows the device's time zone. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
        // Wednesday (4) reads index 3, and engDayList needs seven entries.
        val child = requireArguments().getParcelable<ChildrenModel>("child")!!
        // Sunday is index 0 of engDayList.
        val day = resources.getStringArray(R.array.engDayList)[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]
        ToolbarSetup(requireActivity(), requireView())
        (activity as AppCompatActivity).supportActionBar?.title = "${child.full_name}: $day"

        val list = requireView().findViewById<RecyclerView>(R.id.routineList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = routineAdapter
        // lowercase() ignores the device locale, so Monday always becomes monday, the form
        // getRoutine expects.
        guardianViewModel.getRoutine(child.id!!, day.lowercase()).observe(viewLifecycleOwner, Observer {
            routineAdapter.submitList(it)
        })
    }
}
