/*
 * Collects an assignment's subject, title, description, two Nepali-calendar dates and an optional
 * image for a given grade and section, then sends them as one multipart request. onActivityCreated
 * reads the grade, section and subject list from the arguments, fills the toolbar and spinner, and
 * presets the assignment date to today and the submission date to the next day. Every click goes
 * through onClick. The date fields open a picker whose tag onDateSet uses to choose the field, the
 * image view runs a permission check and then the image picker, whose result onActivityResult
 * resizes and previews, and the create button validates and submits. Dates are kept as strings in
 * fields between these callbacks, and resizedImage is set in the same branch that makes
 * selectedImage non-null.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import com.bumptech.glide.Glide
import com.norrimex.MainViewModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.models.SubjectModel
import com.norrimex.gupsedu.R
import com.norrimex.helpers.DateHelper
import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.screens.academicScreens.vm.AssignmentViewModel
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters.SubjectSpinnerAdapter
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.features.ReturnMode
import com.esafirm.imagepicker.model.Image
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.net.URLConnection

/**
 * Acts as the click listener for all four views it wires and as the date-set listener for both
 * pickers, so one instance handles every UI event.
 */
class AssignmentFormFragment : Fragment(), View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Both storage permissions are checked and requested together, and browseDocuments opens the
     * picker only once all of them are granted.
     */
    private val storagePermissions = listOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    ).toTypedArray()
    /**
     * Scoped to the host activity, so it is the same instance other fragments of that activity
     * get; it supplies the user id and role at submit.
     */
    private lateinit var viewModel: MainViewModel
    private lateinit var grade: GradeModel
    private lateinit var section: SectionModel
    private lateinit var subjects: ArrayList<SubjectModel>
    private var subject: SubjectModel? = null
    /**
     * Assigned only in onActivityResult after a successful pick, and read only when selectedImage
     * is non-null, which that same branch sets.
     */
    lateinit var resizedImage: File
    private var selectedImage: Image? = null
    /**
     * Created lazily on first use and scoped to this fragment rather than to the activity.
     */
    private val assignmentViewModel by lazy { ViewModelProvider(this).get(AssignmentViewModel::class.java) }
    /**
     * Created in onActivityCreated; the click handlers build their own converters instead of using
     * this one.
     */
    private lateinit var dateConverter: NepaliDateConverter
    /**
     * Both dates are stored in DateHelper's stored form, preset in onActivityCreated, replaced by
     * onDateSet, and rejected by validation if empty.
     */
    private var submissionDate = ""
    private var assignmentDate = ""


    /**
     * NepaliDate months are zero-based here (onDateSet adds 1 and the picker is opened with the
     * raw month), so the month is shifted by one. The day offset (0 or 1) is added to the day of
     * month, a day past the month's end being the next month's first: year 2080, month 0, day 15
     * with day = 1 gives "2080-01-16".
     */
    private fun formatNepaliDate(date: NepaliDate, day: Int): String {
        if (date.day + day > NepaliDateConverter.daysInMonth(date.year, date.month))
            // Year rollover: for month 11 the year becomes year + 12 / 12 = year + 1 and the month
            // 12 % 12 + 1 = 1, so the last day of 2080 month 11 with day = 1 gives "2081-01-01";
            // for month 3 the year stays and the month becomes 5.
            return "%d-%02d-%02d".format(date.year + (date.month + 1) / 12, (date.month + 1) % 12 + 1, 1)
        return "%d-%02d-%02d".format(date.year, date.month + 1, date.day + day)
    }

    /**
     * EasyPermissions calls this method again once request code 101 is granted, which works only
     * because onRequestPermissionsResult forwards results to it.
     */
    @AfterPermissionGranted(101)
    private fun browseDocuments() {
        if (EasyPermissions.hasPermissions(context!!, *storagePermissions)) {
            // Request code 111 is the one matched in onActivityResult, and single() limits the
            // pick to one image.
            ImagePicker.create(this).returnMode(ReturnMode.ALL).single().start(111)
        } else {
            EasyPermissions.requestPermissions(this, "Access for Storage!", 101, *storagePermissions)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the fragment has no activity, because every later step needs the shared view
        // model.
        viewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        val recyclerView = inflater.inflate(R.layout.fragment_assignment_form, container, false)
        return recyclerView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A cancelled picker also arrives as a non-OK result and shows the failure toast,
            // leaving any earlier selection in place.
            111 -> if (resultCode == Activity.RESULT_OK) {
                selectedImage = ImagePicker.getFirstImageOrNull(data)
                if (selectedImage != null) {
                    view!!.findViewById<TextView>(R.id.documentTextView).text = selectedImage?.name
                    // Scales the picked image to a 1080 target length at quality 80 as a JPEG
                    // named hw_image; this file, not the original, is what gets uploaded.
                    resizedImage = me.echodev.resizer.Resizer(context).setTargetLength(1080).setQuality(80).setOutputFormat("JPEG").setOutputFilename("hw_image").setSourceImage(File(selectedImage?.path)).resizedFile
                    // The preview loads the original path, not the resized file.
                    val glideRequest = Glide.with(context!!)
                            .load(selectedImage?.path)
                            .into(view!!.findViewById<AppCompatImageView>(R.id.documentImageView))
                    if (glideRequest == null) {
                        view!!.findViewById<TextView>(R.id.documentTextView)
                                .text = String.format("%s", "Select Document")
                    }
                } else {
                    // No image came back, so the label is reset; selectedImage is now null and a
                    // later submit sends no document.
                    view!!.findViewById<TextView>(R.id.documentTextView)
                            .text = String.format("%s", "Select Document")
                }
            } else {
                Toast.makeText(context, "Failed to pick document", Toast.LENGTH_SHORT).show()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions run the @AfterPermissionGranted(101) method
        // after access is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onDateSet(view: DatePickerDialog, year: Int, month: Int, day: Int) {
        // The dialog's tag tells which date field is being set
        when (view.tag) {
            "1" -> {
                // The picker's month is zero-based, so month 0 is stored as month 1.
                assignmentDate = DateHelper.formatDate(year, month + 1, day)
                requireView().findViewById<TextInputEditText>(R.id.assignmentDateTextView)
                        .setText(DateHelper.toDisplay(assignmentDate))
            }
            "2" -> {
                submissionDate = DateHelper.formatDate(year, month + 1, day)
                requireView().findViewById<TextInputEditText>(R.id.submissionDateTextView)
                        .setText(DateHelper.toDisplay(submissionDate))
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Uses the platform move transition for shared elements entering this fragment.
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        dateConverter = NepaliDateConverter()

        arguments?.apply {
            // All three arguments are required: a missing key throws here, and with no arguments
            // bundle at all the lateinit fields stay unset and grade.name below throws.
            grade = getParcelable("grade")!!
            section = getParcelable("section")!!
            subjects = getParcelableArrayList("subjects")!!
        }

        // The host must be an AppCompatActivity or this cast throws.
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        val supportActionBar = activity.supportActionBar
        if (supportActionBar != null) {
            supportActionBar.title = "Create Assignment"
        }

        requireView().findViewById<TextView>(R.id.tvGrade).text = grade.name
        requireView().findViewById<TextView>(R.id.tvSection).text = section.name


        requireView().findViewById<android.widget.Spinner>(R.id.subjectSpinner).apply {
            // The adapter and the listener use the same subjects list, so a spinner position
            // points to the same entry in both.
            adapter = SubjectSpinnerAdapter(subjects)
        }
        requireView().findViewById<android.widget.Spinner>(R.id.subjectSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                subject = subjects[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        requireView().findViewById<TextInputEditText>(R.id.submissionDateTextView).setOnClickListener(this)
        requireView().findViewById<TextInputEditText>(R.id.assignmentDateTextView).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.createButton).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.documentImageView).setOnClickListener(this)
        // Assignment defaults to today and submission to the following day; on a month's last day
        // the offset of 1 rolls over to the next month's first.
        assignmentDate = formatNepaliDate(dateConverter.todayNepaliDate, 0)
        submissionDate = formatNepaliDate(dateConverter.todayNepaliDate, 1)

        // The fields show DateHelper's display form, while the fields of this class keep the
        // stored form that is sent.
        requireView().findViewById<TextInputEditText>(R.id.assignmentDateTextView)
                .setText(DateHelper.toDisplay(assignmentDate))
        requireView().findViewById<TextInputEditText>(R.id.submissionDateTextView)
                .setText(DateHelper.toDisplay(submissionDate))
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.documentImageView -> browseDocuments()
            R.id.createButton -> {
                // Checks run in order and stop at the first failure, so each press shows at most
                // one toast.
                var isValidForm = true
                if (requireView().findViewById<TextInputEditText>(R.id.titleEditText).text?.trim()?.isEmpty() == true) {
                    Toast.makeText(context, "Enter Title", Toast.LENGTH_SHORT).show()
                    isValidForm = false
                } else if (requireView().findViewById<TextInputEditText>(R.id.descriptionEditText).text?.trim()?.isEmpty() == true) {
                    Toast.makeText(context, "Enter Description", Toast.LENGTH_SHORT).show()
                    isValidForm = false
                } else if (assignmentDate.isEmpty()) {
                    Toast.makeText(context, "Select Assignment Date", Toast.LENGTH_SHORT).show()
                    isValidForm = false
                } else if (submissionDate.isEmpty()) {
                    Toast.makeText(context, "Select Submission Date", Toast.LENGTH_SHORT).show()
                    isValidForm = false
                }
                if (isValidForm) {
                    // The subject is read from the spinner's current item, not from the subject
                    // field.
                    val subjectModel = requireView().findViewById<android.widget.Spinner>(R.id.subjectSpinner).selectedItem as SubjectModel?
                    val instituteId = viewModel.user?.id!!
                    // Each form value is sent as a text/plain part so it can travel in one
                    // multipart request with the optional file.
                    val requestClassFile = RequestBody.create(MediaType.parse("text/plain"), section.id.toString())
                    val requestSubjectFile = RequestBody.create(MediaType.parse("text/plain"), subjectModel?.id.toString())
                    val requestTitle = RequestBody.create(MediaType.parse("text/plain"), requireView().findViewById<TextInputEditText>(R.id.titleEditText).text?.trim().toString())
                    val requestDescription = RequestBody.create(MediaType.parse("text/plain"), requireView().findViewById<TextInputEditText>(R.id.descriptionEditText).text?.trim().toString())
                    val requestAssignmentDate = RequestBody.create(MediaType.parse("text/plain"), assignmentDate)
                    val requestSubmissionDate = RequestBody.create(MediaType.parse("text/plain"), submissionDate)
                    val requestTeacher = RequestBody.create(MediaType.parse("text/plain"), instituteId.toString())
                    val requestStatus = RequestBody.create(MediaType.parse("text/plain"), "0")

                    requireView().findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.VISIBLE
                    // INVISIBLE keeps the button's space in the layout while the progress bar is
                    // shown.
                    requireView().findViewById<MaterialButton>(R.id.createButton).visibility = View.INVISIBLE
                    // createAssignment needs a role, so a null slug throws at role!! in either
                    // branch.
                    val role = viewModel.role?.slug
                    if (selectedImage != null) {
                        // The content type is guessed from the resized file's name.
                        val type = MediaType.parse(URLConnection.getFileNameMap().getContentTypeFor("file://" + resizedImage.absolutePath))
                        // Sent under the part name "document" with the picked image's own name,
                        // while the body is the resized file.
                        val fileToUpload = MultipartBody.Part.createFormData("document", selectedImage?.name, RequestBody.create(type, resizedImage))
                        // This observer is given the same request parts that the call used.
                        assignmentViewModel.createAssignment(role!!, requestTitle, requestDescription, requestSubjectFile, requestTeacher, requestClassFile, requestAssignmentDate, requestSubmissionDate, requestStatus, fileToUpload).observe(this, AssignmentSubmitObserver(this, role, requestTitle, requestDescription, requestSubjectFile, requestTeacher, requestClassFile, requestAssignmentDate, requestSubmissionDate, requestStatus))
                    } else {
                        // Without an image the document part is null and a different observer
                        // handles the result.
                        assignmentViewModel.createAssignment(role!!, requestTitle, requestDescription, requestSubjectFile, requestTeacher, requestClassFile, requestAssignmentDate, requestSubmissionDate, requestStatus, null).observe(this, AssignmentSubmitFallbackObserver(this))
                    }
                }
            }
            R.id.assignmentDateTextView -> {
                // The pickers always open at today, not at the date already chosen, and the month
                // is passed unshifted because the picker is zero-based like NepaliDate.
                val today = NepaliDateConverter().todayNepaliDate
                // Tag "1" makes onDateSet store the picked date in assignmentDate.
                DatePickerDialog.newInstance(this, today.year, today.month, today.day).apply { setStyle(DialogFragment.STYLE_NORMAL, R.style.DatePickerTheme) }.show(fragmentManager!!, "1")
            }
            R.id.submissionDateTextView -> {
                val currentDate = NepaliDateConverter().todayNepaliDate
                val dialog = DatePickerDialog.newInstance(this, currentDate.year, currentDate.month, currentDate.day)
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.DatePickerTheme)
                // Tag "2" makes onDateSet store the picked date in submissionDate.
                dialog.show(fragmentManager!!, "2")
            }
        }
    }
}
