/*
 * Shows one assignment's details, passed in as the "assignment" argument, and loads that
 * assignment's student list. onCreateView only resolves the activity-scoped MainViewModel and
 * inflates the layout. All wiring happens in onActivityCreated, which reads the argument first
 * because every later step reads assignmentModel. The document field decides which placeholder
 * views stay visible, and it feeds the Glide image loads. Students arrive through
 * TeacherViewModel.students, whose observer stores the list and stops the refresh indicator that a
 * swipe started.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.TransitionInflater

import com.bumptech.glide.Glide
import com.norrimex.MainViewModel
import com.norrimex.api.models.AssignmentModel
import com.norrimex.api.models.TeacherModels
import com.norrimex.gupsedu.R
import com.norrimex.helpers.ViewHelper
import com.norrimex.listeners.ItemClickListener
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.vm.TeacherViewModel
import com.google.android.material.button.MaterialButton

import java.util.ArrayList

class AssignmentStudentFragment : Fragment(), ItemClickListener {

    /**
     * The owner is the fragment, so this view model belongs to this screen alone. It is created
     * lazily on first use in onActivityCreated.
     */
    private val teacherViewModel: TeacherViewModel by lazy {
        ViewModelProvider(this).get(TeacherViewModel::class.java)
    }
    /**
     * This is set from the arguments in onActivityCreated and read by every later step and by
     * DocumentClickListener. Reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var assignmentModel: AssignmentModel
    /**
     * Holds the latest list from the students observer and stays unset until the first emission.
     */
    lateinit var assignmentStudents: ArrayList<TeacherModels.AssignmentStudent>
    private lateinit var viewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This view model is activity-scoped, so fragments of the same activity share it. A
        // detached fragment throws here instead of returning a view.
        viewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        return inflater.inflate(R.layout.fragment_assignment_student, container, false)
    }

    override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        sharedElementEnterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)

        arguments?.let {
            // A missing key yields null, and casting null to the non-null AssignmentModel throws,
            // as does a Parcelable of another type.
            assignmentModel = it.getParcelable<Parcelable>("assignment") as AssignmentModel
        }

        // There are three cases: null hides nothing, an empty string hides only the download icon,
        // and any other value hides the "no document" text and is loaded as an image.
        if (assignmentModel.document != null) {
            if (assignmentModel.document == "") {
                val downloadImg: AppCompatImageView =
                    requireView().findViewById(R.id.downloadDocument)
                ViewHelper.hideView(downloadImg)
            } else {
                val noDocument: TextView = requireView().findViewById(R.id.noDocument)
                ViewHelper.hideView(noDocument)

                // The same value is loaded into both the header and the thumbnail.
                // Glide.with(this) ties both requests to this fragment's lifecycle.
                Glide.with(this).load(assignmentModel.document)
                    .into(requireView().findViewById<ImageView>(R.id.imageHeader))

                Glide.with(this).load(assignmentModel.document)
                    .into(requireView().findViewById<AppCompatImageView>(R.id.document))
            }

        }

        //set toolbar support action
        val appCompatActivity: AppCompatActivity = (activity as AppCompatActivity)
        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        appCompatActivity.setSupportActionBar(toolbar)
        //change back arrow
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        //change toolbar title
        appCompatActivity.supportActionBar?.title = assignmentModel.title

        //swipe refresh UI config
        val red = ContextCompat.getColor(context!!, R.color.red_500)
        val green = ContextCompat.getColor(context!!, R.color.green_500)
        val blue = ContextCompat.getColor(context!!, R.color.blue_500)
        val yellow = ContextCompat.getColor(context!!, R.color.yellow_500)

        val swipeRefresh: SwipeRefreshLayout = requireView().findViewById(R.id.swipeRefresh)
        swipeRefresh.setColorSchemeColors(red, green, blue, yellow)
        // A pull reloads students for the same id. Only the students observer clears the
        // indicator, so it keeps spinning until the view model emits.
        swipeRefresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            teacherViewModel.loadAssignmentStudents(assignmentModel.id)
        })

        //set description
        val assignmentDesc = "<div style='text-align: justify'>" + assignmentModel.description + "</div>"
        val assignmentDescription: TextView = requireView().findViewById(R.id.assignmentDescription)
        assignmentDescription.text =
            HtmlCompat.fromHtml(assignmentDesc, HtmlCompat.FROM_HTML_MODE_LEGACY)

        //set assignment date
        val assignedDate: TextView = requireView().findViewById(R.id.assignmentDate)
        // Both dates are shown exactly as stored on the model, with no parsing or formatting.
        assignedDate.text = assignmentModel.assigned_date

        //set submission date
        val submissionDate: TextView = requireView().findViewById(R.id.submissionDate)
        submissionDate.text = assignmentModel.submission_date

        val document: AppCompatImageView = requireView().findViewById(R.id.document)
        document.setOnClickListener(DocumentClickListener())

        //download image listener
        val downloadDocument: AppCompatImageView =
            requireView().findViewById(R.id.downloadDocument)
        downloadDocument.setOnClickListener { }

        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed.
        teacherViewModel.students.observe(viewLifecycleOwner, Observer { students ->
            assignmentStudents = students
            swipeRefresh.isRefreshing = false
        })
        // This initial load is the same call a swipe makes.
        teacherViewModel.loadAssignmentStudents(assignmentModel.id)

        val bottomSheetButton: MaterialButton = requireView().findViewById(R.id.bottomSheetButton)
        bottomSheetButton.setOnClickListener { }

    }

    /**
     * As an inner class, it reads assignmentModel at click time, not when the listener is created.
     */
    inner class DocumentClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // A null document is not equal to "", so it passes this check and navigates with a
            // null "photo" value.
            if (assignmentModel.document != "") {
                val args: Bundle =
                    bundleOf("photo" to assignmentModel.document, "name" to assignmentModel.title)
                // The destination receives the document under "photo" and the title under "name",
                // with no navigation options.
                findNavController().navigate(
                    R.id.action_assignmentStudentFragment_to_documentDetail,
                    args,
                    null
                )
            }
        }
    }

}
