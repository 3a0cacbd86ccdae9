/*
 * Shows a form for editing an existing assignment and sends the changes as a multipart update.
 * onCreateView must run first because it sets the activity-scoped MainViewModel, and onClick later
 * reads the teacher id from it. onActivityCreated reads the assignment, the subject list and the
 * section id from the arguments, fills the fields and routes every clickable view to onClick. The
 * date fields open date pickers tagged "1" or "2", and onDateSet uses that tag to pick which date
 * string to replace. The document image asks for storage permission, then opens a single-image
 * picker whose result is resized and kept for upload. The update button checks the form and calls
 * updateAssignment with or without a document part, observing the result with one of two
 * observers.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.norrimex.MainViewModel
import com.norrimex.api.models.AssignmentModel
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
import java.io.File
import java.net.URLConnection
import me.echodev.resizer.Resizer
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class AssignmentEditFormFragment : Fragment(),
    View.OnClickListener,
    DatePickerDialog.OnDateSetListener {

    /**
     * Created lazily, so it is only built on the first update tap in onClick.
     */
    private val assignmentViewModel: AssignmentViewModel by lazy(AssignmentViewModelInitializer(this))

    private lateinit var assignment: AssignmentModel

    private var selectedImage: Image? = null

    /**
     * Assigned in the same onActivityResult branch that leaves selectedImage non-null, and onClick
     * reads it only in that case.
     */
    lateinit var resizedImage: File

    private lateinit var dateConverter: NepaliDateConverter

    /**
     * Sent as the end-date part, and an empty value stops the update with a toast.
     */
    private var submissionDate = ""

    /**
     * Sent as the start-date part, and an empty value stops the update with a toast.
     */
    private var assignmentDate = ""

    /**
     * Backs the subject spinner, and whatever item it selects is the subject sent on update.
     */
    var subjects = ArrayList<SubjectModel>()

    internal lateinit var viewModel: MainViewModel

    /**
     * Sent as the section part, and stays 0 when the argument is missing.
     */
    private var sectionId: Long = 0

    private var position: Int = 0

    internal var subject: SubjectModel? = null

    /**
     * Both permissions must be granted before the picker opens.
     */
    private val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * The month is stored zero-based, so one is added; a day past the month's end (offset 0 or 1)
     * is the next month's first. Month 0, day 9, offset 1 formats as "-01-10" after the year.
     */
    private fun formatDate(date: NepaliDate, offset: Int): String {
        // Month 11 on the month's last day with offset 1 gives the year plus one, then "01" and
        // "01", because (11 + 1) / 12 is 1 and 12 % 12 + 1 is 1.
        if (date.day + offset > NepaliDateConverter.daysInMonth(date.year, date.month))
            return ("%d-%02d-%02d").format(date.year + (date.month + 1) / 12, (date.month + 1) % 12 + 1, 1)
        return ("%d-%02d-%02d").format(date.year, date.month + 1, date.day + offset)
    }

    /**
     * EasyPermissions calls this method again once request 101 is granted, so the picker opens
     * right after the user allows access.
     */
    @AfterPermissionGranted(101)
    private fun browseDocuments() {
        if (EasyPermissions.hasPermissions(context!!, *storagePermissions)) {
            // Request code 111 must match the check in onActivityResult.
            ImagePicker.create(this)
                .returnMode(ReturnMode.ALL)
                .single()
                .start(111)
            return
        }
        // Code 101 must match the annotation above, and the result comes back through
        // onRequestPermissionsResult.
        EasyPermissions.requestPermissions(this, "Access for Storage!", 101, *storagePermissions)
    }

    /**
     * The ViewModel is scoped to the host activity, so it is shared with the other fragments of
     * that activity; with no activity, the fragment cannot be built.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mainActivity = activity
        if (mainActivity != null) {
            val model = ViewModelProvider(mainActivity).get(MainViewModel::class.java)
            if (model != null) {
                viewModel = model
                return inflater.inflate(R.layout.fragment_assignment_edit_form, container, false)
            }
        }
        throw Exception("Invalid Activity")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 111) {
            // -1 is Activity.RESULT_OK, so a cancelled or failed pick falls through to the toast.
            if (resultCode == -1) {
                val image = ImagePicker.getFirstImageOrNull(data)
                selectedImage = image
                if (image != null) {
                    val documentTextView = requireView().findViewById<TextView>(R.id.documentTextView)
                    documentTextView.text = image.name
                    // The pick is scaled to a target length of 1080 and saved as a JPEG named
                    // "hw_image" at quality 80, and that file is what gets uploaded, not the
                    // original.
                    val resizer = Resizer(context)
                        .setTargetLength(1080)
                    resizer.setQuality(80)
                    resizer.setOutputFormat("JPEG").setOutputFilename("hw_image")
                    resizer.setSourceImage(File(image.path))
                    resizedImage = resizer.resizedFile
                    // A non-null target ends the method, leaving the new image shown and its name
                    // as the label.
                    val target = Glide.with(context!!).load(image.path).into(requireView().findViewById<AppCompatImageView>(R.id.documentImageView))
                    if (target != null) {
                        return
                    }
                }

                // Reached when the picker returns no image, and the label goes back to the prompt.
                val documentTextView2 = requireView().findViewById<TextView>(R.id.documentTextView)
                documentTextView2.text = String.format("%s", "Select Document")
                return
            }
            Toast.makeText(context, "Failed to pick document", Toast.LENGTH_SHORT).show()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here is what lets EasyPermissions run the @AfterPermissionGranted method
        // after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The tag is the one passed to show() in onClick: "1" is the assignment date, "2" is the
     * submission date, and any other tag is ignored. The picker's month is zero-based, so it is
     * shifted by one before formatting.
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val tag = view.tag
        if (tag != null) {
            when (tag) {
                "1" -> {
                    assignmentDate = DateHelper.formatDate(year, monthOfYear + 1, dayOfMonth)
                    val assignmentDateTextView = requireView().findViewById<TextInputEditText>(R.id.assignmentDateTextView)
                    assignmentDateTextView.setText(DateHelper.toDisplay(assignmentDate))
                    return
                }
                "2" -> {
                    submissionDate = DateHelper.formatDate(year, monthOfYear + 1, dayOfMonth)
                    val submissionDateTextView = requireView().findViewById<TextInputEditText>(R.id.submissionDateTextView)
                    submissionDateTextView.setText(DateHelper.toDisplay(submissionDate))
                    return
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dateConverter = NepaliDateConverter()

        // Each read runs in order, so a failure keeps any values already read and leaves the later
        // ones at their defaults.
        try {
            if (arguments != null) {
                // A missing key fails on !! and a wrong type fails on the cast, and both are
                // caught. The assignment is still required: without it, the read of
                // this.assignment below throws.
                assignment = arguments!!.getParcelable<Parcelable>("assignment")!! as AssignmentModel
                subjects = arguments!!.getParcelableArrayList<Parcelable>("subjects")!! as ArrayList<SubjectModel>
                position = arguments!!.getInt("position")
                sectionId = arguments!!.getLong("sectionId")
            }
        } catch (ignored: Exception) {
            // missing or malformed arguments keep the current values
        }

        // The host must be an AppCompatActivity, or this cast throws.
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        val supportActionBar = appCompatActivity.supportActionBar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Edit Assignment"

        val subjectSpinner = requireView().findViewById<Spinner>(R.id.subjectSpinner)
        subjectSpinner.adapter = SubjectSpinnerAdapter(subjects)
        subjectSpinner.onItemSelectedListener = SubjectSelectionListener(this)
        val assignment = this.assignment
        requireView().findViewById<TextInputEditText>(R.id.assignmentDateTextView)
            .setText(SpannableStringBuilder(assignment.assigned_date))

        requireView().findViewById<TextInputEditText>(R.id.submissionDateTextView)
            .setText(SpannableStringBuilder(assignment.submission_date))

        requireView().findViewById<TextInputEditText>(R.id.titleEditText).setText(SpannableStringBuilder(assignment.title))

        requireView().findViewById<TextInputEditText>(R.id.descriptionEditText).setText(SpannableStringBuilder(assignment.description))

        // Shows the stored document until a new image is picked.
        Glide.with(context!!)
            .load(assignment.document).into(requireView().findViewById<AppCompatImageView>(R.id.documentImageView))

        // The label starts as the assignment's title and is replaced by the picked image's name.
        val documentTextView = requireView().findViewById<TextView>(R.id.documentTextView)
        documentTextView.text = assignment.title

        // All four views share onClick, which tells them apart by view id.
        requireView().findViewById<TextInputEditText>(R.id.submissionDateTextView).setOnClickListener(this)
        requireView().findViewById<TextInputEditText>(R.id.assignmentDateTextView).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.updateButton).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.documentImageView).setOnClickListener(this)

        // The strings sent on update start as today and today's day plus one. The text fields
        // show the assignment's stored dates, which replace them below; a picked date replaces those.
        val nepaliDate = dateConverter.todayNepaliDate
        assignmentDate = formatDate(nepaliDate, 0)

        val nepaliDate2 = dateConverter.todayNepaliDate
        submissionDate = formatDate(nepaliDate2, 1)
        assignmentDate = assignment.assigned_date ?: ""
        submissionDate = assignment.submission_date ?: ""
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.assignmentDateTextView) {
            val today = NepaliDateConverter().todayNepaliDate
            // The dialog opens at today's date, not at the stored date, and its tag "1" tells
            // onDateSet which field to fill.
            DatePickerDialog.newInstance(this, today.year, today.month, today.day).apply { setStyle(DialogFragment.STYLE_NORMAL, R.style.DatePickerTheme) }.show(fragmentManager!!, "1")
            return
        }
        if (id == R.id.submissionDateTextView) {
            val todayNepaliDate = NepaliDateConverter().todayNepaliDate
            val newInstance = DatePickerDialog.newInstance(this, todayNepaliDate.year, todayNepaliDate.month, todayNepaliDate.day)
            // 0 is DialogFragment.STYLE_NORMAL, the same style used for the assignment-date
            // dialog.
            newInstance.setStyle(0, R.style.DatePickerTheme)
            newInstance.show(fragmentManager!!, "2")
            return
        }
        if (id == R.id.documentImageView) {
            browseDocuments()
            return
        }
        // A null view has no id and does nothing.
        if (id == null) return
        if (id != R.id.updateButton) return
        // The checks run in order (title, description, assignment date, submission date), and only
        // the first failure shows a toast.
        var isValid = false
        val editable = requireView().findViewById<TextInputEditText>(R.id.titleEditText).text
        // Only a non-null blank title fails here, so a null text passes.
        if (editable != null && editable.trim().isEmpty()) {
            Toast.makeText(context, "Enter Title", Toast.LENGTH_SHORT).show()
        } else {
            val editable2 = requireView().findViewById<TextInputEditText>(R.id.descriptionEditText).text
            if (editable2 != null && editable2.trim().isEmpty()) {
                Toast.makeText(context, "Enter Description", Toast.LENGTH_SHORT).show()
            } else if (assignmentDate.isEmpty()) {
                Toast.makeText(context, "Select Assignment Date", Toast.LENGTH_SHORT).show()
            } else if (submissionDate.isEmpty()) {
                Toast.makeText(context, "Select Submission Date", Toast.LENGTH_SHORT).show()
            } else {
                isValid = true
            }
        }
        if (isValid) {
            val subjectSpinner = requireView().findViewById<Spinner>(R.id.subjectSpinner)
            // With an empty subject list the selected item is null, and the subject part carries
            // the text "null".
            val subjectModel = subjectSpinner.selectedItem as SubjectModel?
            val sectionBody = RequestBody.create(MediaType.parse("text/plain"), sectionId.toString() + "")
            // Throws if MainViewModel has no user or the user has no id.
            val teacherBody = RequestBody.create(MediaType.parse("text/plain"), viewModel.user?.id!!.toString() + "")
            val subjectBody = RequestBody.create(MediaType.parse("text/plain"), subjectModel?.id.toString() + "")
            val titleBody = RequestBody.create(
                MediaType.parse("text/plain"),
                requireView().findViewById<TextInputEditText>(R.id.titleEditText).text?.trim().toString() + ""
            )
            val descriptionBody = RequestBody.create(
                MediaType.parse("text/plain"),
                requireView().findViewById<TextInputEditText>(R.id.descriptionEditText).text?.trim().toString() + ""
            )
            val startDateBody = RequestBody.create(MediaType.parse("text/plain"), assignmentDate)
            val endDateBody = RequestBody.create(MediaType.parse("text/plain"), submissionDate)
            // Every update sends status "0" and the method field "put" as plain-text form parts.
            val statusBody = RequestBody.create(MediaType.parse("text/plain"), "0")
            val methodBody = RequestBody.create(MediaType.parse("text/plain"), "put")
            val pickedImage = selectedImage
            val assignmentId = assignment.id

            // A new document is attached only when an image was picked this session; otherwise the
            // part is null.
            if (pickedImage != null) {
                val absolutePath = resizedImage.absolutePath
                // The content type is looked up from the resized file's extension through
                // URLConnection's file name map, so the "JPEG" output name decides it.
                val documentBody = RequestBody.create(
                    MediaType.parse(URLConnection.getFileNameMap().getContentTypeFor("file://$absolutePath")),
                    resizedImage
                )
                // The form part is named "document" and keeps the picked image's original name,
                // though the bytes are the resized file.
                assignmentViewModel.updateAssignment(
                    assignmentId,
                    titleBody,
                    descriptionBody,
                    subjectBody,
                    teacherBody,
                    sectionBody,
                    startDateBody,
                    endDateBody,
                    statusBody,
                    methodBody,
                    MultipartBody.Part.createFormData("document", pickedImage.name, documentBody)
                ).observe(viewLifecycleOwner, AssignmentUpdateWithImageObserver(this, titleBody, descriptionBody, subjectBody, teacherBody, sectionBody, startDateBody, endDateBody, statusBody, methodBody))
                return
            }

            // Without a new image, the update goes out with a null document part and a simpler
            // observer.
            assignmentViewModel.updateAssignment(
                assignmentId,
                titleBody,
                descriptionBody,
                subjectBody,
                teacherBody,
                sectionBody,
                startDateBody,
                endDateBody,
                statusBody,
                methodBody,
                null
            ).observe(viewLifecycleOwner, AssignmentUpdateObserver(this))
        }
    }
}
