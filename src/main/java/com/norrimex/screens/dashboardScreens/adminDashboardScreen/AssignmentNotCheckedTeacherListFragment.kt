/*
 * Shows an admin screen that lists assignments not yet checked, with a backdrop filter that
 * narrows the list to one teacher or shows all of them. Staff users are fetched through the member
 * view model and reduced to those holding the teacher role. They then fill a spinner whose
 * position indexes a parallel list of ids. Pressing Filter closes the backdrop and passes the
 * chosen id, or "All", to the admin view model, whose assignments feed the recycler adapter. The
 * first load asks for "All" before the staff list has arrived, and tapping a row opens the phone
 * dialer with that entry's mobile number.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.MainViewModel
import com.norrimex.api.responses.AdminResponse
import com.norrimex.gupsedu.R
import com.norrimex.helpers.ViewHelper
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.listeners.ItemClickListener
import com.norrimex.screens.dashboardScreens.adapters.NotCheckedAssignmentAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.vm.AdminViewModel
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.vm.MemberViewModel
import com.google.android.material.button.MaterialButton

/**
 * Serves as the adapter's item click listener, so row taps arrive in onItemClick.
 */
class AssignmentNotCheckedTeacherListFragment : Fragment(), ItemClickListener {

    /**
     * Shared at activity scope, while the two lazy view models below are scoped to this fragment.
     */
    private lateinit var viewModel: MainViewModel
    private val userViewModel: MemberViewModel by lazy { ViewModelProvider(this).get(MemberViewModel::class.java) }
    /**
     * Created once with the fragment and reused for every filter result, so setItems replaces its
     * contents instead of a new adapter being built.
     */
    private val notCheckedAdapter = NotCheckedAssignmentAdapter(this)
    private val adminViewModel: AdminViewModel by lazy { ViewModelProvider(this).get(AdminViewModel::class.java) }
    /**
     * teacherNames and teacherIds are filled in step, so the same index refers to the same teacher
     * in both lists.
     */
    private val teacherNames = ArrayList<String>()
    private val teacherIds = ArrayList<String>()
    lateinit var teacherAllArray : List<String>
    // Only "All" until the staff list arrives, so Filter pressed before then sends "All".
    var teacherIdAllArray : List<String> = listOf("All")
    /**
     * Spinner position, where 0 means "All" and position k maps to teacherIds[k - 1] through
     * teacherIdAllArray.
     */
    var selectedTeacherIndex = 0
    lateinit var teacherAdapter: ArrayAdapter<String>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws if the fragment is not attached to an activity when its view is created.
        viewModel = activity?.let { ViewModelProvider(it).get(MainViewModel::class.java) } ?: throw Exception("Invalid Activity")
        return inflater.inflate(R.layout.fragment_assignment_not_checked_teacher_list, container, false)
    }

    /**
     * The model is cast to AdminResponse.NotChecked, and ACTION_DIAL fills in the dialer with the
     * number without placing the call.
     */
    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {
        Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:" + (model as AdminResponse.NotChecked).primary_mobile)
        }.also {
            startActivityForResult(it, 101)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.setSupportActionBar(view!!.findViewById<Toolbar>(R.id.toolbar))
        appCompatActivity.delegate.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        appCompatActivity.delegate.supportActionBar?.title = "Assignment Not Checked"

        // The toggle button slides the backdrop panel over the scroll view and swaps its icon
        // between filter and close.
        view!!.findViewById<AppCompatImageButton>(R.id.buttonToggleFilter).apply {
            setOnClickListener(
                BackdropToggleListener(
                    activity!!,
                    view!!.findViewById<NestedScrollView>(R.id.nestedScrollView),
                    view!!.findViewById<LinearLayout>(R.id.backdrop),
                    AccelerateDecelerateInterpolator(),
                    ContextCompat.getDrawable(this@AssignmentNotCheckedTeacherListFragment.context!!, R.drawable.ic_filter),
                    ContextCompat.getDrawable(this@AssignmentNotCheckedTeacherListFragment.context!!, R.drawable.ic_close),
                    view!!.findViewById<ConstraintLayout>(R.id.backdropContent)
                )
            )
        }

        // Requests users with the staff role, and the observer below runs each time users emits.
        userViewModel.fetchUserByRole("staff")
        userViewModel.users.observe(viewLifecycleOwner, {
            // Clearing first keeps repeated emissions from duplicating entries.
            teacherNames.clear()
            teacherIds.clear()
            it.data?.let { it1 ->
                for (i in it1.indices) {
                    for (j in it.data!![i].roles.indices) {
                        // Keeps only users with a role whose slug is "teacher", and a user
                        // matching on several roles is still added once.
                        if (it.data!![i].roles[j].slug == "teacher") {
                            // Names are deduplicated, so two teachers with the same full name
                            // yield one entry carrying the first one's id, and checking before
                            // both adds keeps the two lists aligned.
                            if (!teacherNames.contains(it.data!![i].full_name)) {
                                teacherNames.add(it.data!![i].full_name)
                                teacherIds.add(it.data!![i].id.toString())
                            }
                        }
                    }
                }
            }
            // Each emission builds a new spinner adapter from the current lists.
            setUpTeacherSpinner(teacherNames,teacherIds)
        })

        view!!.findViewById<AppCompatSpinner>(R.id.teacherSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Only records the position, and the filter is applied when Filter is pressed
                // rather than on selection.
                selectedTeacherIndex = position
                this@AssignmentNotCheckedTeacherListFragment.view!!.findViewById<AppCompatSpinner>(R.id.teacherSpinner).setSelection(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }
        }

        // Closes the backdrop by simulating a toggle click, then filters by the selected id, so
        // with ids ["All", "12", "40"] and index 2 the request uses "40".
        view!!.findViewById<MaterialButton>(R.id.buttonFilter).setOnClickListener {
            view!!.findViewById<AppCompatImageButton>(R.id.buttonToggleFilter).performClick()
            filterTeachers(teacherIdAllArray[selectedTeacherIndex])
        }
        // First load covers every teacher, and the view model receives it as "all".
        filterTeachers("All")
    }

    /**
     * Shows the loading screen, and the observer registered in observeNotChecked hides it when
     * assignments emits.
     */
    private fun filterTeachers(s: String) {
        ViewHelper.display(view!!.findViewById(R.id.loading_screen))
        adminViewModel.filterByName(s.lowercase())
        observeNotChecked()
    }

    /**
     * An empty list shows the no-item layout and still clears the adapter, while a non-empty one
     * hides that layout and attaches the layout manager and adapter to the recycler view. Null
     * data only hides the loading screen.
     */
    private fun observeNotChecked(){
        adminViewModel.assignments.observe(viewLifecycleOwner, { it ->
            ViewHelper.hideView(view!!.findViewById(R.id.loading_screen))
            it.data?.let { it1 ->
                if (it1.isEmpty()) {
                    ViewHelper.display(view!!.findViewById(R.id.no_item_layout))
                    notCheckedAdapter.setItems(it1)
                    return@let
                }
                ViewHelper.hideView(view!!.findViewById(R.id.no_item_layout))
                notCheckedAdapter.setItems(it1)
                view!!.findViewById<RecyclerView>(R.id.rvAssignmentNotCheckedTeacher).setHasFixedSize(true)
                view!!.findViewById<RecyclerView>(R.id.rvAssignmentNotCheckedTeacher).layoutManager = LinearLayoutManager(context!!)
                view!!.findViewById<RecyclerView>(R.id.rvAssignmentNotCheckedTeacher).adapter = notCheckedAdapter
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setUpTeacherSpinner(nameList: ArrayList<String>, teacherIds: ArrayList<String>) {
        // Prepending "All" shifts every teacher down by one position, which matches how
        // selectedTeacherIndex is read.
        teacherAllArray = listOf("All") + nameList
        teacherIdAllArray = listOf("All") + teacherIds
        teacherAdapter = ArrayAdapter(
            context!!,
            R.layout.spinner_custom_dropdown,
            teacherAllArray
        )
        // The closed spinner uses the custom layout, while the open list uses the platform
        // dropdown item.
        teacherAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        view!!.findViewById<AppCompatSpinner>(R.id.teacherSpinner).adapter = teacherAdapter
    }
}
