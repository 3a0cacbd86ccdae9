/*
 * Drives one exam screen whose behaviour is picked by the "name" argument: marks entry, mark
 * sheet, performance analysis entry or exam routine, and any other value is titled Exam.
 * onActivityCreated wires the observers for the chosen mode on ExamViewModel, the toolbar, the
 * filter backdrop and the four spinners, and refreshes the view model only when online. When the
 * filters LiveData delivers exams, grades, sections and subjects, the spinners are filled. Each
 * pick then runs updateHeader, which sets header texts and field visibility, and loadSelectedData,
 * which starts the requests for that mode. Responses reach observers that hide the loading screen
 * and fill contentList or rvRemarks through the shared marks, remarks and students adapters. Those
 * adapters call back here to save remarks or performance analysis, which reloads data from the
 * current selection, or to open a student's result dialog.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norrimex.MainViewModel
import com.norrimex.api.models.ExamModel
import com.norrimex.api.models.GradeModel
import com.norrimex.api.models.SectionModel
import com.norrimex.api.models.SubjectModel
import com.norrimex.api.responses.Exam
import com.norrimex.gupsedu.R
import com.norrimex.helpers.ToolbarSetup
import com.norrimex.helpers.ViewHelper
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.ResultFragment
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters.ExamRemarksAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters.MarksAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters.RoutineAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters.StudentsAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.vm.ExamViewModel
import com.norrimex.utils.ConnectivityHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson

import java.util.Date

/**
 * Implements the three adapter callback interfaces so list rows can ask this fragment to save
 * performance analysis, save remarks or open a mark sheet; the adapters get this fragment as their
 * listener in the init block further down.
 */
class ExamFragment : Fragment(), StudentsAdapter.StudentsCallback, ExamRemarksAdapter.RemarksEditListener,
    ExamRemarksAdapter.MarkSheetListener {
    /**
     * Holds the last bundle handed to ResultFragment by onViewMarkSheet; being lateinit, reading
     * it before the first mark sheet is opened throws.
     */
    lateinit var args: Bundle
    /**
     * Set from the "name" argument in onActivityCreated and compared as a literal string by the
     * observers, listeners and loaders; while it is empty no mode branch matches.
     */
    private var mode = ""
    private lateinit var viewModel: MainViewModel
    /**
     * Toolbar title chosen per mode; stays empty when the fragment has no arguments.
     */
    private var title = ""
    /**
     * Role name copied from MainViewModel in onActivityCreated and sent as is by loadMarksheet and
     * loadMarksEntry; null when the view model holds no role.
     */
    private var role: String? = ""
    /**
     * Converts today's date to a NepaliDate for the report-date text the loaders write.
     */
    private val datePicker = NepaliDateConverter()
    /**
     * Last position picked in the exam spinner; marks-entry mode requests entry data only while it
     * is above zero.
     */
    private var examPosition: Int = 0
    private var savedArguments = Bundle()
    private var sectionPosition: Int = 0
    private var gradePosition: Int=0
    private var subjectPosition: Int = 0
    /**
     * Handed to the remarks adapter as its GPA items by loadData3; starts as an empty list.
     */
    private var gpaItems = ArrayList<ExamModel.Gpa>()


    // Lazily created view model for the exam data.
    private val examViewModel by lazy { ViewModelProvider(this).get(ExamViewModel::class.java) }

    /**
     * Only inflates fragment_exam; all wiring waits for onActivityCreated, which relies on this
     * view through requireView.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_exam, container, false)
    }

    /**
     * ToolbarSetup runs only while the fragment is attached to an activity; onActivityCreated
     * later makes the same toolbar the support action bar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { ToolbarSetup(it, view) }
    }

    /**
     * Callback: sends the edited performance analysis of the students.
     */
    override fun updatePa(
        students: ArrayList<ExamModel.Students>,
        holder: StudentsAdapter.StudentHolder
    ) {
        // The exam is read from the exam spinner at the moment of saving, so the analysis is saved
        // against whatever exam is selected then.
        val months = requireView().findViewById<AppCompatSpinner>(R.id.monthSpinner)
        val exam = months.selectedItem as ExamModel.Exam?

        // Lets Publish to server
        val gradeId = viewModel.user?.class_teacher?.grade_id
        // With no exam selected nothing is sent and no message is shown.
        if (exam != null) {
            // The whole students list, as the adapter handed it back, is sent as one JSON string.
            val perFormancesJSON = Gson().toJson(students)
            // A fresh LiveData for each save carries only this request's answer, so its observer
            // reacts only to this save and is removed with the view's lifecycle.
            val liveData = MutableLiveData<Any>()
            examViewModel.api().updatePa(
                viewModel.role?.name,
                exam.id,
                gradeId, perFormancesJSON
            ).enqueue(ExamViewModel.PaUpdateCallback(liveData))

            // The value is cast to Exam.PASaveResponse without a check, so any other type from the
            // callback throws here; on success the server's message is shown and the performance
            // data is reloaded from the current selection.
            liveData.observe(viewLifecycleOwner, Observer { data ->
                val paData = data as Exam.PASaveResponse
                val code = paData.code
                Toast.makeText(context, paData.message, Toast.LENGTH_SHORT).show()

                // Reload with new data.
                loadPerformanceAnalysis()
            })

        }
    }


    /**
     * Setup lives here because it needs the activity-scoped MainViewModel and the inflated view
     * together, and every observer is tied to viewLifecycleOwner.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Shared elements entering this screen animate with the platform move transition.
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        // MainViewModel is scoped to the activity, so the user and role it holds are the ones any
        // fragment of that activity sees.
        viewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        // Setting role
        role = viewModel.role?.name
        // Without arguments mode and title stay empty, so no observer for a particular mode is
        // added.
        arguments?.let {
            // A missing "name" key falls back to "Exam", which lands in the else branch.
            mode = it.getString("name", "Exam")
            when (mode) {
                "marks-entry" -> {
                    title = "Marks Entry"
                    // Marks-entry rows arrive through marksEntryData; the submit button is wired
                    // once here and always sends marksAdapter's current rows.
                    examViewModel.marksEntryData.observe(viewLifecycleOwner, marksEntryObserver())
                    val submitButton = requireView().findViewById<MaterialButton>(R.id.buttonSubmitMarks)
                    submitButton.setOnClickListener(marksSubmitListener())
                }
                "mark-sheet" -> {
                    title = "Mark Sheet"
                    examViewModel.markSheetData.observe(viewLifecycleOwner, markSheetObserver())
                }
                "pa-entry" -> {
                    title = "Performance Analysis Entry"
                    // Subject Field
                    val labelSubject = requireView().findViewById<TextView>(R.id.labelSubject)
                    ViewHelper.display(labelSubject)
                    // Subject
                    val subjectSpinner = requireView().findViewById<AppCompatSpinner>(R.id.subjectSpinner)
                    ViewHelper.display(subjectSpinner)
                    examViewModel.performanceData.observe(viewLifecycleOwner, paEntryObserver())
                }
                "exam-routine" -> {
                    title = "Routine"
                    // Section field
                    val labelSection = requireView().findViewById<TextView>(R.id.labelSection)
                    ViewHelper.display(labelSection)

                    // Subject Field
                    val labelSubject = requireView().findViewById<TextView>(R.id.labelSubject)
                    ViewHelper.display(labelSubject)
                    // Subject
                    val subjectSpinner = requireView().findViewById<AppCompatSpinner>(R.id.subjectSpinner)
                    ViewHelper.display(subjectSpinner)

                    // Section
                    val sectionSpinner = requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
                    ViewHelper.display(sectionSpinner)
                    // The routine adapter is local to this branch and installed on contentList at
                    // once; routineObserver is the only other holder of it.
                    val routineAdapter = RoutineAdapter()
                    requireView().findViewById<RecyclerView>(R.id.contentList).adapter =
                        routineAdapter
                    examViewModel.routineData.observe(
                        viewLifecycleOwner,
                        routineObserver(routineAdapter)
                    )
                }
                else -> title = "Exam"
            }
        }
        (activity as AppCompatActivity).apply {
            // The fragment's own toolbar becomes the activity's action bar each time this runs,
            // with an up arrow and the mode's title.
            setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
            }
            supportActionBar?.title = this@ExamFragment.title
        }

        // Toggle
        val button = requireView().findViewById<AppCompatImageButton>(R.id.buttonToggleFilter)
        // The backdrop listener toggles the sheet over the backdrop content, switching between the
        // filter and close icons; both !! reads throw if the fragment is detached.
        val context = activity!!
        val sheet = requireView().findViewById<View>(R.id.nestedScrollView)
        val backdrop = requireView().findViewById<View>(R.id.backdrop)
        button.setOnClickListener(
            BackdropToggleListener(
                context,
                sheet,
                backdrop, AccelerateDecelerateInterpolator(),
                ContextCompat.getDrawable(this.context!!, R.drawable.ic_filter),
                ContextCompat.getDrawable(this.context!!, R.drawable.ic_close),
                requireView().findViewById<View>(R.id.backdropContent)
            )
        )
        // The filter button does work only in exam-routine mode; see Filter.
        val button2 = requireView().findViewById<MaterialButton>(R.id.buttonFilter)
        button2.setOnClickListener(Filter())
        // An IndexOutOfBoundsException while wiring the listeners is printed and setup carries on;
        // other exceptions propagate.
        try {
            role = viewModel.role?.name

            // Click Listener
            val months = requireView().findViewById<AppCompatSpinner>(R.id.monthSpinner)
            // Exam and grade picks also record their positions; every pick reruns updateHeader and
            // then loadSelectedData.
            months.onItemSelectedListener = MonthSelectedListener()
            // Grade Spinner
            val grades = requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
            grades.onItemSelectedListener = GradeSelectedListener()
            // Sections
            val sections = requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
            sections.onItemSelectedListener = SectionSelectedListener()
            // Subjects: a pick updates the header and reloads, as a section pick does.
            val subjects = requireView().findViewById<AppCompatSpinner>(R.id.subjectSpinner)
            // The listener checks the spinner id, so a subject pick leaves sectionPosition
            // untouched.
            subjects.onItemSelectedListener = SectionSelectedListener()
        } catch (e: IndexOutOfBoundsException) {
            println("There is an exception ${e.localizedMessage}")
        }

        // Refresh only when online
        if (ConnectivityHelper.isConnected(this.context)) {
            // Offline, no refresh is requested, so the observers below see only what the view
            // model already holds.
            examViewModel.refresh()
        }
        // Both observers are added in every mode; marksheetListObserver itself shows lists only in
        // mark-sheet mode.
        examViewModel.studentsData.observe(viewLifecycleOwner, studentsObserver())
        examViewModel.marksheetData.observe(viewLifecycleOwner, marksheetListObserver())
        // The four lists reach the spinners together; each spinner then reports its selection.
        examViewModel.filters.observe(viewLifecycleOwner, Observer { filters ->
            examList = filters.exams
            gradeList = filters.grades
            sectionList = filters.sections
            subjectList = filters.subjects
            // Each spinner gets its list's model objects as items, e.g. two exams give the exam
            // spinner two rows, which is why selectedItem casts back to ExamModel.Exam,
            // GradeModel, SectionModel or SubjectModel elsewhere.
            for ((id, items) in listOf(R.id.monthSpinner to examList, R.id.gradeSpinner to gradeList,
                    R.id.sectionSpinner to sectionList, R.id.subjectSpinner to subjectList))
                requireView().findViewById<AppCompatSpinner>(id).adapter =
                    ArrayAdapter(requireContext(), R.layout.spinner_list_item, items)
        })

        // Assign recyclerView
        val list = requireView().findViewById<RecyclerView>(R.id.contentList)
        // The layout manager is set once; the adapter on contentList is swapped by the loaders and
        // observers as data arrives.
        list.layoutManager = LinearLayoutManager(this.context)
        // Fixed size tells RecyclerView that changes to its items do not change the list's own
        // size.
        requireView().findViewById<RecyclerView>(R.id.contentList).setHasFixedSize(true)
    }

    // Formats a date as year-month-day, the month being stored zero based.
    private fun formatDate(date: NepaliDate): String =
        String.format("%d-%02d-%02d", date.year, date.month + 1, date.day)

    /**
     * A MarksEntry value fills marksAdapter, puts it on contentList and reveals the submit button;
     * any other value is only printed and the loading screen stays as it was.
     */
    private fun marksEntryObserver() = Observer<Any> { entryData ->
        if (entryData is MarksEntry) {
            val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
            ViewHelper.hideView(loadingLayout)

            // The submit listener reads marksAdapter.currentList, so the rows shown here are
            // exactly the rows it will send.
            marksAdapter.submitList(entryData.entries)
            requireView().findViewById<RecyclerView>(R.id.contentList).adapter = marksAdapter

            // Show Warning with count
            val count = entryData.entries.size
            // Three entries give the message "3 students found".
            Toast.makeText(requireContext(), "$count students found", Toast.LENGTH_SHORT).show()

            val submitButton = requireView().findViewById<MaterialButton>(R.id.buttonSubmitMarks)
            ViewHelper.display(submitButton)
        }else {
            println("Data is not list of MarksEntry")
        }
    }

    /**
     * The loading screen is shown before the selection check and hidden again when a selection is
     * missing.
     */
    private fun marksSubmitListener() = View.OnClickListener {
        val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
        ViewHelper.display(loadingLayout)


        // Month
        val monthsSpinner = requireView().findViewById<AppCompatSpinner>(R.id.monthSpinner)
        // Each selection is read fresh from its spinner, not from the stored positions, and all
        // four must be present for a save.
        val exam = monthsSpinner.selectedItem as ExamModel.Exam?

        // Grade
        val grades = requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
        val grade = grades.selectedItem as GradeModel?

        // Subjects
        val subjects = requireView().findViewById<AppCompatSpinner>(R.id.subjectSpinner)
        val subject = subjects.selectedItem as SubjectModel?

        // Section
        val sections = requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
        val section = sections.selectedItem as SectionModel?

        if(exam!= null && grade!=null && section!=null && subject!=null)
        {
            // Each row becomes a map of marks, enroll_id and fm, the last holding the row's
            // full_mark; two rows give a list of two maps in adapter order.
            val marksLists = ArrayList<Map<String, Any>>()
            val list = marksAdapter.currentList
            for (item in list) {
                val raw = HashMap<String, Any>()
                raw["marks"] = item.marks
                raw["enroll_id"] = item.enroll_id
                raw["fm"] = item.full_mark
                marksLists.add(raw)
            }
            // saveMarks receives the rows, then the grade, exam, section and subject ids of the
            // four selections and the role name.
            val repository = examViewModel
            repository.saveMarks(
                marksLists,
                grade.grade_id,
                exam.id,
                section.id,
                subject.id,
                viewModel.role?.name
            )
        } else {
            ViewHelper.hideView(loadingLayout)
        }

    }

    /**
     * Only List values are used and they are cast to ExamModel.Subjects rows without checking
     * elements; anything else leaves the loading screen shown.
     */
    private fun routineObserver(routineAdapter : RoutineAdapter)= Observer<Any> { data ->
        if (data is List<*>) {
            val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
            ViewHelper.hideView(loadingLayout)
            routineAdapter.submitList(data as List<ExamModel.Subjects>)
            // Number of rows
            val count =data.size

            println("We have $count rows!")

        }
    }

    /**
     * Hides the loading screen for every value, then fills the lists only for a Pa value, from its
     * form and its students' performances.
     */
    private fun paEntryObserver() = Observer<Any> { paEntryData ->
        val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
        ViewHelper.hideView(loadingLayout)

        if (paEntryData is Pa) {
            loadData2(
                paEntryData.performanceAnalysisForm,
                paEntryData.studentsPerformance
            )
        }
    }
    /**
     * The three adapters are created with the fragment, not with its view, so their rows and
     * listeners last as long as this instance.
     */
    private var marksAdapter = MarksAdapter()
    private var remarksAdapter = ExamRemarksAdapter()
    private var studentsAdapter = StudentsAdapter()
    /**
     * Must stay below the three adapter declarations: Kotlin runs property initializers and init
     * blocks in source order, so the adapters exist before their listeners are set.
     */
    init {
        remarksAdapter.remarksListener = this
        remarksAdapter.markSheetListener = this
        studentsAdapter.callback = this
    }

    /**
     * For a MarkSheet value, writes exam name, GPA and remarks to the header, gives the remarks
     * adapter its GPA and marks, shows them in rvRemarks and stamps today's Nepali date; other
     * values are ignored and the loading screen stays.
     */
    private fun markSheetObserver() = Observer<Any> { markSheetData ->
        if (markSheetData is MarkSheet) {

            requireView().findViewById<TextView>(R.id.tvExam).text = markSheetData.exam.name
            markSheetData.gpa?.let { remarksAdapter.setGpa(it) }
            val marks = markSheetData.marks

            // Gpa
            val tvGpa = requireView().findViewById<TextView>(R.id.tvGpa)
            // A result without a GPA reads "GPA: -"; one whose gpa is 3.6 reads "GPA: 3.6".
            tvGpa.text = "GPA: ${markSheetData.result?.gpa?.gpa ?: "-"}"

            // Remarks
            val tvRemarks = requireView().findViewById<TextView>(R.id.tvRemarks)
            tvRemarks.text = "Remarks: ${markSheetData.result?.student_remarks ?: "-"}"

            // Set remarks adapter
            marks?.let { remarksAdapter.submitList(it) }
            // Assign to a holder
            val remarksHolder = requireView().findViewById<RecyclerView>(R.id.rvRemarks)
            remarksHolder.adapter = remarksAdapter

            // Report Date
            val tvDate = requireView().findViewById<TextView>(R.id.tvDate)
            tvDate.text = formatDate(datePicker.convertToNepali(Date()))

            val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
            ViewHelper.hideView(loadingLayout)
        }
    }

    private fun studentsObserver() = Observer<Any> { studentsData ->
        val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
        ViewHelper.hideView(loadingLayout)

        // Any ArrayList is cast to students without checking its elements; other values only hide
        // the loading screen.
        if (studentsData is ArrayList<*>) {
            loadData3(studentsData as ArrayList<ExamModel.Students>)
        }
    }

    /**
     * The loading screen is hidden for any value, list or not; the rows are shown in mark-sheet
     * mode only.
     */
    private fun marksheetListObserver() = Observer<Any> { sheetListData ->

        if (sheetListData is ArrayList<*> && mode == "mark-sheet") {
            // Only ArrayList values reach the list, cast to ExamModel.Gpa rows.
            loadDataMarkSheetList(sheetListData as ArrayList<ExamModel.Gpa>)
        }

        println("Mark Sheet List Data")
        println(sheetListData)

        val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
        ViewHelper.hideView(loadingLayout)
    }

    /**
     * Shows the loaded mark sheet rows in the list.
     */
    private fun loadDataMarkSheetList(list: ArrayList<ExamModel.Gpa>) {

        // Number of results
        val count = list.size
        // Twelve rows give the message "12 rows found.".
        Toast.makeText(requireContext(), "$count rows found.", Toast.LENGTH_SHORT).show()

        // Assign to members
        gpaList = list

        // Submit the list to the adapter class
        remarksAdapter.submitList(list)

        // Assign to a holder
        val holder = requireView().findViewById<RecyclerView>(R.id.contentList)
        // onRemarksEdit takes the edited row's student from remarksAdapter.gpaList at the same
        // position, so edits line up with the rows shown here.
        holder.adapter = remarksAdapter
        // The report date is today's date in Nepali form, not a date from the data.
        requireView().findViewById<TextView>(R.id.tvDate).text = formatDate(datePicker.convertToNepali(Date()))
    }

    /**
     * Opens ResultFragment as a dialog for one student. A Teacher's grade comes from class-teacher
     * data and any other role's from the grade spinner; the !! on either source throws when it is
     * empty.
     */
    override fun onViewMarkSheet(studentId: Long, examId: String, anchor: FragmentNavigator.Extras) {
        val monthsSpinner = requireView().findViewById<AppCompatSpinner>(R.id.monthSpinner)
        val exam = monthsSpinner.selectedItem as ExamModel.Exam?

        // For Teachers, load grade from view model.
        val gradeId = if (viewModel.role?.name == "Teacher") {
            viewModel.user?.class_teacher?.grade_id!!
        } else {
            val grades = requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
            val grade = grades.selectedItem as GradeModel?
            grade!!.grade_id
        }
        val ft = fragmentManager?.beginTransaction()

        // Create and show the dialog.
        val newFragment = ResultFragment()
        newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme)
        // The keys do not follow the parameter names: "examId" holds the spinner's exam id,
        // possibly null, the examId parameter goes under "name" and studentId under "enrollId".
        args = bundleOf(
            "gradeId" to gradeId,
            "examId" to exam?.id,
            "enrollId" to studentId,
            "name" to examId
        )
        newFragment.arguments = args
        // The dialog is shown through fragmentManager with the tag "dialog".
        newFragment.show(ft!!, "dialog")
    }

    /**
     * Saves one row's remarks. A Teacher sends class-teacher ids; other roles send the grade and
     * section spinner selections, where an empty selection sends a null id.
     */
    override fun onRemarksEdit(position: Int, holder: ExamRemarksAdapter.ExamRemarksViewHolder, remarks: String) {

        // Both ids start at 0; when a teacher has no class-teacher grade nothing is sent.
        var classTeacherId : Long? = 0
        var gradeId : Long? = 0

        try {
            if(viewModel.role?.name == "Teacher"){
                // The elvis throw skips this assignment; the catch below logs it and sends nothing.
                gradeId = viewModel.user?.class_teacher?.grade_id ?: throw NullPointerException()
                classTeacherId = viewModel.user?.class_teacher?.section_id
            }else{
                val gradeSpinner = requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
                val gradePrebuilt = gradeSpinner.selectedItem as GradeModel?
                val sectionPrebuilt = requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
                val section = sectionPrebuilt.selectedItem as SectionModel?


                gradeId = gradePrebuilt?.grade_id
                classTeacherId = section?.id
            }

        }catch (e: Exception) {
            println("Exception ${e.message}")
            Toast.makeText(context, "Class teacher data not found", Toast.LENGTH_SHORT).show()
            return
        }
        // With no exam selected the edit is dropped without a message.
        val examSpinner = requireView().findViewById<AppCompatSpinner>(R.id.monthSpinner)
        val exam = examSpinner.selectedItem as ExamModel.Exam?
        // Save remarks
        if (exam != null) {
            // The role sent is always the literal "teacher", whatever role is signed in; this
            // call's own LiveData carries its answer.
            val liveData = MutableLiveData<Any>()
            // The student is the row's own, from the list the remarks adapter shows in this mode.
            examViewModel.api()
                .updateRemark("teacher", exam.id, remarksAdapter.gpaList[position].enroll_id, classTeacherId,gradeId, remarks)
                .enqueue(ExamViewModel.RemarkUpdateCallback(liveData))
            liveData.observe(viewLifecycleOwner, Observer { model ->
                val remarkObject = model as ExamModel.Gpa
                // Code 200 counts as success; any other code shows the server's message. Either
                // way the mark sheet list is requested again with the current selection.
                if (remarkObject.code == 200) {
                    Toast.makeText(context, "Remarks added", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, remarkObject.message, Toast.LENGTH_SHORT).show()
                }
                loadMarksheet()
            })
        }
    }

    /**
     * Shows the loaded students' results in the list.
     */
    private fun loadData3(dataList: ArrayList<ExamModel.Students>) {
        val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
        ViewHelper.hideView(loadingLayout)
        // Number of results
        val count = dataList.size
        println("$count rows found.")

        // Adapter
        val adapter = remarksAdapter

        // Set GPA
        gpaItems?.let { adapter.setGpaItems(it) }

        // Submit the list to the adapter class
        studentsAdapter.submitList(dataList)

        // Assign to a holder
        val holder = requireView().findViewById<RecyclerView>(R.id.contentList)
        // contentList gets the remarks adapter, not the students adapter; the students' rows go to
        // rvRemarks below.
        holder.adapter = adapter
        // The students' form goes under the performance analysis header.
        requireView().findViewById<RecyclerView>(R.id.rvRemarks).adapter = studentsAdapter

        // Today's Nepali date, formatted year-month-day.
        requireView().findViewById<TextView>(R.id.tvDate).text = formatDate(datePicker.convertToNepali(Date()))
    }

    /**
     * Fills the header and contentList from performance analysis data: the exam name from the
     * form, the GPA from its first student performance, and the rows from perFormanceList through
     * the remarks adapter.
     */
    private fun loadData2(formObject: PerformanceAnalysisForm, perFormanceList: ArrayList<PerformanceAnalysis>) {

        // Exam
        val exam = formObject.performanceAnalysis.exam.name
        requireView().findViewById<TextView>(R.id.tvExam).text = "$exam"

        // GPA
        val gpa = formObject.studentPerformances.firstOrNull()?.gpa?.gpa ?: "-"
        // The GPA comes from the first entry of studentPerformances; without one it shows "-".
        requireView().findViewById<TextView>(R.id.tvGpa).text = "- GPA: $gpa - "

        // Count
        val count = perFormanceList.size
        println("$count rows found.")

        // Adapter
        val adapter = remarksAdapter

        // Submit the list to the adapter class
        adapter.submitList(perFormanceList)

        // Assign to a holder
        val holder = requireView().findViewById<RecyclerView>(R.id.contentList)
        // contentList shows the performance rows through remarksAdapter, the same instance
        // mark-sheet mode uses.
        holder.adapter = adapter

        requireView().findViewById<TextView>(R.id.tvDate).text = formatDate(datePicker.convertToNepali(Date()))

    }

    /**
     * Requests performance analysis and students for the selected exam with the class teacher's
     * section and grade; runs on spinner picks in pa-entry mode and after a performance analysis
     * save.
     */
    private fun loadPerformanceAnalysis() {
        try {
            // Class-teacher data is read regardless of role; when missing, the !! throws and the
            // catch below leaves the screen unchanged with a message.
            val spinner = requireView().findViewById<AppCompatSpinner>(R.id.monthSpinner)
            val exam = spinner.selectedItem as ExamModel.Exam?

            val sectionId = viewModel.user!!.class_teacher!!.section_id
            val gradeId = viewModel.user!!.class_teacher!!.grade_id

            if (exam != null) {
                val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
                // Shown before both requests; paEntryObserver and studentsObserver each hide it
                // when they receive a value.
                ViewHelper.display(loadingLayout)
                // A null role makes the !! throw, which the catch below reports as missing
                // class-teacher data.
                examViewModel.api().performanceAnalysis(
                    viewModel.role!!.name,
                    exam.id, sectionId, gradeId
                ).enqueue(examViewModel.PerformanceCallback())
                // loadStudents runs alongside the performance request, with the same exam, section
                // and grade ids.
                examViewModel.loadStudents(exam.id, sectionId, gradeId)
            } else {
                Toast.makeText(context, "Exam Not found", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Missing class-teacher data leaves the screen as it is and says so.
            Toast.makeText(context, "Class teacher data not found", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Requests the mark sheet list for the selected exam; runs on spinner picks in mark-sheet mode
     * and after a remarks save.
     */
    private fun loadMarksheet() {
        val spinner = requireView().findViewById<AppCompatSpinner>(R.id.monthSpinner)
        val exam = spinner.selectedItem as ExamModel.Exam?

        val grades = requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
        val grade = grades.selectedItem as GradeModel?
        val sections = requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
        val section = sections.selectedItem as SectionModel?

        var classTeacherId : Long? = 0;
        var gradeId : Long? = null

        // Only Administrator takes grade and section from the spinners; every other role reads
        // class-teacher data, and without it nothing is requested.
        if(viewModel.role?.name == "Administrator"){
            classTeacherId = section?.id
            gradeId = grade?.grade_id
        }else if (viewModel.user?.class_teacher == null) {
            Toast.makeText(context, "Class teacher data not found", Toast.LENGTH_SHORT).show()
            return
        }else{
            classTeacherId = viewModel.user!!.class_teacher!!.section_id
            gradeId = viewModel.user!!.class_teacher!!.grade_id
        }

        if (exam != null) {

            val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
            ViewHelper.display(loadingLayout)

            // The role sent is the fragment's role field, set in onActivityCreated, not re-read
            // from the view model.
            examViewModel.api()
                .marksheetList(role, exam.id, classTeacherId, gradeId)
                .enqueue(examViewModel.MarksheetListCallback())
        } else {
            // No exam selected means no request, only this message.
            Toast.makeText(context, "No id found", Toast.LENGTH_SHORT).show()
        }


    }

    /**
     * Runs after every spinner pick and starts the load for the current mode; nothing happens
     * until both examList and gradeList are non-empty. The Exam mode matches no branch and loads
     * nothing.
     */
    private fun loadSelectedData() {
        if (examList.size > 0 && gradeList.size > 0) {
            // True only in exam-routine mode, where marks are requested for the selected grade and
            // exam with 0 as the third argument.
            val isMarketSheet = mode == "exam-routine"
            if (isMarketSheet) {
                val months = requireView().findViewById<AppCompatSpinner>(R.id.monthSpinner)
                val exam = months.selectedItem as ExamModel.Exam?

                val grades = requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
                val grade = grades.selectedItem as GradeModel?

                val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
                ViewHelper.display(loadingLayout)

                examViewModel.loadMarks(grade?.grade_id!!, exam?.id!!, 0)
            } else if (mode == "marks-entry") {

                // Warning Text
                val warningHolder = requireView().findViewById<LinearLayout>(R.id.warningHolder)
                // The warning holder is shown on every pick in marks-entry mode and not hidden
                // here.
                ViewHelper.display(warningHolder)

                val monthsSpinner = requireView().findViewById<AppCompatSpinner>(R.id.monthSpinner)
                val exam = monthsSpinner.selectedItem as ExamModel.Exam?

                val grades = requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
                val grade = grades.selectedItem as GradeModel?

                val sections = requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
                val section = sections.selectedItem as SectionModel?

                val subjects = requireView().findViewById<AppCompatSpinner>(R.id.subjectSpinner)
                val subject = subjects.selectedItem as SubjectModel?

                if(examPosition>0) {
                    examViewModel.loadMarksEntry(examList[examPosition-1].id, role)
                    // The observer of the previous selection goes, so only the current grade's runs.
                    entryObserver?.let { examViewModel.marksheetData.removeObserver(it) }
                    // The new observer captures the grade selected at this moment; a later grade
                    // pick builds a fresh one.
                    entryObserver = marksheetObserver(grade).also { examViewModel.marksheetData.observe(viewLifecycleOwner, it) }
                }

                // Just Before Execution Check.
                if (exam != null && grade != null && section != null && subject != null) {
                    // Show Loading
                    val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
                    // The loading screen is shown, then the four selected ids go to the marksheet
                    // request.
                    ViewHelper.display(loadingLayout)

                    // Fetch data
                    examViewModel.api().marksheet(exam.id, grade.grade_id, section.id, subject.id)
                        .enqueue(examViewModel.MarksheetCallback())
                }else{
                    // With any selection missing the list is emptied but the submit button stays
                    // reachable; pressing it then only shows and hides the loading screen, since
                    // marksSubmitListener needs all four.
                    marksAdapter.submitList(ArrayList())
                    // Submit Button
                    val submitButton = requireView().findViewById<MaterialButton>(R.id.buttonSubmitMarks)
                    ViewHelper.display(submitButton)
                }
            } else if (mode == "mark-sheet") {

                loadMarksheet()

            } else if (mode == "pa-entry") {
                loadPerformanceAnalysis()
            }
        }
    }

    /**
     * Rewrites header texts and field visibility from the current selections and role; runs before
     * loadSelectedData on every pick. Only Teacher and Administrator get their own layouts in
     * pa-entry and mark-sheet; other role names get just the shared hides.
     */
    private fun updateHeader() {
        // Initialize required variables.
        val months = requireView().findViewById<AppCompatSpinner>(R.id.monthSpinner)
        val exam = months.selectedItem as ExamModel.Exam?

        val grades = requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
        val grade = grades.selectedItem as GradeModel?

        val sections = requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
        val section = sections.selectedItem as SectionModel?

        val subjects = requireView().findViewById<AppCompatSpinner>(R.id.subjectSpinner)
        val subject = subjects.selectedItem as SubjectModel?

        // Class teacher's grade and section
        val gradeName = viewModel.user?.class_teacher?.grade
        // The class teacher's own grade and section names feed the Teacher header, regardless of
        // the spinners.
        val sectionName = viewModel.user?.class_teacher?.section

        // Assign Exam name header.
        val tvExam = requireView().findViewById<TextView>(R.id.tvExam)
        // With no exam selected the header shows "-".
        tvExam.text = exam?.name ?: "-"

        // Details View
        if(grade!= null && exam!= null) {
            // The details card is revealed once exam and grade are both picked; nothing in this
            // method hides it again.
            val details = requireView().findViewById<MaterialCardView>(R.id.details)
            ViewHelper.display(details)
        }

        when (mode) {
            "pa-entry" -> {

                val paAlert = requireView().findViewById<TextView>(R.id.paAlert)
                ViewHelper.hideView(paAlert)

                val remarksAlert = requireView().findViewById<TextView>(R.id.remarksAlert)
                ViewHelper.hideView(remarksAlert)

                val labelDate = requireView().findViewById<TextView>(R.id.tvDate)
                ViewHelper.hideView(labelDate)

                // For a Teacher the section and subject pickers and the grade label are hidden but
                // the grade spinner shown, and the grade text uses class-teacher names: grade
                // Seven and section A read "Grade: Seven (A)", and absent values become "-".
                if (viewModel.role?.name == "Teacher") {

                    // Hide Section
                    val labelSection = requireView().findViewById<TextView>(R.id.labelSection)
                    ViewHelper.hideView(labelSection)

                    // Hide Subject Field
                    val labelSubject = requireView().findViewById<TextView>(R.id.labelSubject)
                    ViewHelper.hideView(labelSubject)
                    // Hide Subject
                    val subjectSpinner =
                        requireView().findViewById<AppCompatSpinner>(R.id.subjectSpinner)
                    ViewHelper.hideView(subjectSpinner)
                    // Hide Section Spinner
                    val sectionSpinner =
                        requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
                    ViewHelper.hideView(sectionSpinner)

                    // Grade Spinner
                    val gradeSpinner =
                        this.requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
                    ViewHelper.display(gradeSpinner)

                    // Label Grade
                    val labelGrade = requireView().findViewById<TextView>(R.id.labelGrade)
                    ViewHelper.hideView(labelGrade)

                    // Show grade section
                    requireView().findViewById<TextView>(R.id.tvGrade).text =
                        String.format(
                            "Grade: %s (%s)",
                            gradeName ?: "-",
                            sectionName ?: "-"
                        )
                } else if (viewModel.role?.name == "Administrator") {
                    // Hide Section
                    val labelSection = requireView().findViewById<TextView>(R.id.labelSection)
                    // An Administrator's grade text comes from the spinner selections instead,
                    // with the same "-" fallback.
                    ViewHelper.hideView(labelSection)

                    // Hide Subject Field
                    val labelSubject = requireView().findViewById<TextView>(R.id.labelSubject)
                    ViewHelper.hideView(labelSubject)
                    // Hide Subject
                    val subjectSpinner =
                        requireView().findViewById<AppCompatSpinner>(R.id.subjectSpinner)
                    ViewHelper.hideView(subjectSpinner)
                    // Hide Section Spinner
                    val sectionSpinner =
                        requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
                    ViewHelper.hideView(sectionSpinner)

                    // Show grade section
                    requireView().findViewById<TextView>(R.id.tvGrade).text =
                        String.format(
                            "Grade: %s (%s)",
                            grade?.name ?: "-",
                            section?.name ?: "-"
                        )

                }
            }
            "mark-sheet" -> {

                // In mark-sheet mode both alerts, the subject label and the date are hidden for
                // every role.
                val remarksAlert = requireView().findViewById<TextView>(R.id.remarksAlert)
                ViewHelper.hideView(remarksAlert)

                val labelSubject = requireView().findViewById<TextView>(R.id.labelSubject)
                ViewHelper.hideView(labelSubject)

                val labelDate = requireView().findViewById<TextView>(R.id.tvDate)
                ViewHelper.hideView(labelDate)

                val paAlert = requireView().findViewById<TextView>(R.id.paAlert)
                ViewHelper.hideView(paAlert)

                // A Teacher sees only the grade spinner, with the grade text from class-teacher
                // data as in pa-entry.
                if (viewModel.role?.name == "Teacher") {

                    // Hide Section
                    val labelSection = requireView().findViewById<TextView>(R.id.labelSection)
                    ViewHelper.hideView(labelSection)

                    // Hide Subject
                    val subjectSpinner =
                        requireView().findViewById<AppCompatSpinner>(R.id.subjectSpinner)
                    ViewHelper.hideView(subjectSpinner)
                    // Hide Section Spinner
                    val sectionSpinner =
                        requireView().findViewById<AppCompatSpinner>(R.id.sectionSpinner)
                    ViewHelper.hideView(sectionSpinner)

                    // Grade Spinner
                    val gradeSpinner =
                        requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
                    ViewHelper.display(gradeSpinner)

                    // Label Grade
                    val labelGrade = requireView().findViewById<TextView>(R.id.labelGrade)
                    ViewHelper.hideView(labelGrade)
                    // Show grade section
                    requireView().findViewById<TextView>(R.id.tvGrade).text =
                        String.format(
                            "Grade: %s (%s)",
                            gradeName ?: "-",
                            sectionName ?: "-"
                        );
                } else if (viewModel.role?.name == "Administrator") {
                    // Hide Subject
                    val subjectSpinner =
                        requireView().findViewById<AppCompatSpinner>(R.id.subjectSpinner)
                    // An Administrator keeps the section spinner, from which loadMarksheet reads
                    // the section; only the subject spinner is hidden.
                    ViewHelper.hideView(subjectSpinner)

                    // Show grade section
                    requireView().findViewById<TextView>(R.id.tvGrade).text =
                        String.format(
                            "Grade: %s (%s)",
                            grade?.name ?: "-",
                            section?.name ?: "-"
                        )

                }
            }
            "exam-routine" -> {
                // PA Alert
                val paAlert = requireView().findViewById<TextView>(R.id.paAlert)
                ViewHelper.hideView(paAlert)

                val remarksAlert = requireView().findViewById<TextView>(R.id.remarksAlert)
                ViewHelper.hideView(remarksAlert)

                // Date
                val labelDate = requireView().findViewById<TextView>(R.id.tvDate)
                // exam-routine reuses the tvDate view for the grade, e.g. "Grade: Seven", and
                // hides tvGrade.
                labelDate.text = String.format("Grade: %s", grade?.name ?: "-")
                // Hide the grade text
                val grade2 = requireView().findViewById<TextView>(R.id.tvGrade)
                ViewHelper.hideView(grade2)
            }
            "marks-entry" -> {
                // PA Alert
                val paAlert = requireView().findViewById<TextView>(R.id.paAlert)
                ViewHelper.hideView(paAlert)

                // Remarks Alert
                val remarksAlert = requireView().findViewById<TextView>(R.id.remarksAlert)
                ViewHelper.hideView(remarksAlert)

                // Date
                val labelDate = requireView().findViewById<TextView>(R.id.tvDate)
                // marks-entry reuses tvDate for the subject name and shows grade and section in
                // tvGrade.
                labelDate.text = subject?.name ?: "-"
                // Grade and section
                val grade2 = requireView().findViewById<TextView>(R.id.tvGrade)
                grade2.text = String.format("Grade: %s (%s)", grade?.name ?: "-", section?.name ?: "-")
            }
        }
    }

    /**
     * Filled by the filters observer; together with gradeList it gates loadSelectedData, and
     * marks-entry indexes it by examPosition.
     */
    private var examList = ArrayList<ExamModel.Exam>()
    /**
     * Last mark sheet rows given to loadDataMarkSheetList.
     */
    private var gpaList = ArrayList<ExamModel.Gpa>()
    private var gradeList = ArrayList<GradeModel>()
    private var sectionList = ArrayList<SectionModel>()
    private var subjectList = ArrayList<SubjectModel>()
    /**
     * Observer of marksheetData added in marks-entry mode, kept so the next load can remove it;
     * null until the first such load.
     */
    private var entryObserver: Observer<Any>? = null


    /**
     * Attached only to the exam spinner; records the position, then updates the header and loads
     * data for the new selection.
     */
    private inner class MonthSelectedListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parentView: AdapterView<*>,
            selectedItemView: View?,
            position: Int,
            id: Long
        ) {
            when (parentView.id) {
                R.id.monthSpinner -> {
                    examPosition = position
                }
            }
            updateHeader()
            loadSelectedData()
        }

        /**
         * No selection only prints; header and data stay as they were.
         */
        override fun onNothingSelected(parentView: AdapterView<*>) {
            println("Noting is selected")
        }
    }

    /**
     * Attached only to the grade spinner; records the position and reruns the header and the load.
     */
    private inner class GradeSelectedListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parentView: AdapterView<*>,
            selectedItemView: View?,
            position: Int,
            id: Long
        ) {
            when (parentView.id) {
                R.id.gradeSpinner -> {
                    gradePosition = position
                }
            }
            updateHeader()
            loadSelectedData()
        }

        override fun onNothingSelected(parentView: AdapterView<*>) {
            println("Noting is selected")

        }
    }
    /**
     * Shared by the section and subject spinners; only a section pick updates sectionPosition, and
     * both rerun the header and the load.
     */
    private inner class SectionSelectedListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parentView: AdapterView<*>,
            selectedItemView: View?,
            position: Int,
            id: Long
        ) {
            when (parentView.id) {
                R.id.sectionSpinner -> {
                    sectionPosition = position
                }
            }
            updateHeader()
            loadSelectedData()
        }

        override fun onNothingSelected(parentView: AdapterView<*>) {
            println("Noting is selected")

        }
    }

    /**
     * In any mode but exam-routine a click does nothing; there it shows the loading screen and
     * asks for marks of the selected grade with 0 for the other two arguments.
     */
    private inner class Filter : View.OnClickListener {
        override fun onClick(v: View) {
            val gradeSpinner = requireView().findViewById<AppCompatSpinner>(R.id.gradeSpinner)
            val gradeCode = gradeSpinner.selectedItem as GradeModel?

            if (mode == "exam-routine") {
                // We are in Exam Report Selection Mode
                val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
                ViewHelper.display(loadingLayout)
                examViewModel.loadMarks(gradeCode!!.grade_id, 0 , 0)
            }
        }
    }

    /**
     * Built per marks-entry load with the grade selected at that time; an ArrayList value hides
     * the loading screen and prints the row count with that grade's name, and with a null grade
     * every value is ignored.
     */
    private fun marksheetObserver(grade: GradeModel?) = Observer<Any> { results ->
        if (results is ArrayList<*> && grade != null) {
            val loadingLayout = requireView().findViewById<View>(R.id.loading_screen)
            ViewHelper.hideView(loadingLayout)
            println("${results.size} rows found for grade ${grade.name}")
        }
    }

}
