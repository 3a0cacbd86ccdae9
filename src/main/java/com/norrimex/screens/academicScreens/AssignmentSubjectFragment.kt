/*
 * Shows the assignments for one section, subject and date, taken from the fragment arguments, in a
 * list. The view is inflated first and the activity-scoped MainViewModel is fetched at the same
 * time. Once the activity exists, the list and adapter are built over one shared list and a
 * request is enqueued through the fragment-scoped AssignmentViewModel. An observer refills that
 * shared list each time a response arrives.
 */
package com.norrimex.screens.academicScreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.MainViewModel
import com.norrimex.api.models.AssignmentModel
import com.norrimex.api.responses.AssignmentResponse
import com.norrimex.gupsedu.R
import com.norrimex.listeners.ItemClickListener
import com.norrimex.screens.academicScreens.adapters.AssignmentAdapter
import com.norrimex.screens.academicScreens.vm.AssignmentViewModel

class AssignmentSubjectFragment : Fragment(), ItemClickListener {
    private val assignmentViewModel: AssignmentViewModel by lazy {
        ViewModelProvider(this)[AssignmentViewModel::class.java]
    }

    private var adapter : AssignmentAdapter? = null
    private var assignments = arrayListOf<AssignmentModel>()
    private lateinit var mainViewModel: MainViewModel
    private var sectionId : Long = 0
    private var subjectId : Long = 0
    private var selectedPosition = 0
    private var fromDate = ""
    private var page : Int = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to the activity so the role is shared with other screens; with no activity
        // attached this throws instead of returning a view.
        mainViewModel = ViewModelProvider(
            activity ?: throw Exception("Invalid Activity")
        )[MainViewModel::class.java]
        return inflater.inflate(R.layout.fragment_assignment_subject, container, false)

    }

    override fun onItemClick(position: Int, model: Any, activityNavigator: FragmentNavigator.Extras?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = (
            TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        )
        arguments?.let {
            // A missing ARG_DATE makes the double-bang throw, while the two ids fall back to 0
            // when absent.
            fromDate = it.getString("ARG_DATE")!!
            sectionId = it.getLong("ARG_SECTION")
            subjectId = it.getLong("ARG_SUBJECT_ID")

        }

        // setup the recyclerView
        requireView().findViewById<RecyclerView>(R.id.recyclerViewAssignment).layoutManager = LinearLayoutManager(context!!)

        // The adapter holds the same assignments list object, so the observer below changes what
        // it shows by clearing and refilling that list rather than handing over a new one.
        adapter = AssignmentAdapter(assignments, this, context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewAssignment).adapter = adapter

        val role = mainViewModel.role?.getSlug()
        adapter?.userType = role


        // A new holder is assigned on each view setup, before the request is enqueued and before
        // observing, so the cast and observe below act on this object rather than one left from an
        // earlier view.
        assignmentViewModel.assignmentsLiveData = MutableLiveData()

        assignmentViewModel.api().assignments(role, sectionId,fromDate,subjectId).enqueue(AssignmentViewModel.AssignmentCallback(assignmentViewModel))

        (assignmentViewModel.assignmentsLiveData as MutableLiveData<AssignmentResponse>).observe(viewLifecycleOwner, Observer<AssignmentResponse> {
            assignments.clear()
            // A null data field yields an empty list, so the screen is cleared instead of failing.
            assignments.addAll(it.data.orEmpty())
            adapter?.notifyDataSetChanged()
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
