/*
 * Shows a child's assignments grouped by subject. It reads the child argument, sets the toolbar
 * title, attaches the adapter and observes the ViewModel's LiveData. Each non-null answer is
 * copied into a new ArrayList on the adapter, followed by a full refresh. Row clicks come back to
 * onItemClick, which does nothing.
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
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.models.ChildrenModel
import com.norrimex.gupsedu.R
import com.norrimex.helpers.ToolbarSetup
import com.norrimex.listeners.ItemClickListener
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapters.AssignmentSubjectAdapter
import com.norrimex.screens.dashboardScreens.guardianDashboard.vm.GuardianDashboardViewModel

/** The child's ("child" argument) assignments, grouped by subject. */
class StudentAssignmentFragment : Fragment(), ItemClickListener {
    /**
     * Scoped to this fragment and created on first use in onActivityCreated.
     */
    private val guardianViewModel: GuardianDashboardViewModel by lazy {
        ViewModelProvider(this).get(GuardianDashboardViewModel::class.java)
    }
    /**
     * Created with the fragment, so it outlives a destroyed view and keeps its last list.
     */
    private val adapter = AssignmentSubjectAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_student_assignment, container, false)

    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // !! throws NullPointerException when the child argument is missing.
        val child = requireArguments().getParcelable<ChildrenModel>("child")!!
        ToolbarSetup(requireActivity(), requireView())
        (activity as AppCompatActivity).supportActionBar?.title = "Assignments: ${child.full_name}"

        val list = requireView().findViewById<RecyclerView>(R.id.subjectAssignmentList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // child.id must not be null. Each new view starts a new request, and observing with
        // viewLifecycleOwner drops the old view's observer. A null list is skipped, which leaves
        // the previous rows in place.
        guardianViewModel.getAssignments(child.id!!).observe(viewLifecycleOwner, Observer { subjects ->
            adapter.assignments = ArrayList(subjects ?: return@Observer)
            adapter.notifyDataSetChanged()
        })
    }
}
