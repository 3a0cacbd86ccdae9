/*
 * Shows an admin activity report with a Nepali date range, user and action filters, a list of
 * activity records and a weekly line chart. onActivityCreated sets both dates to today and wires
 * the date fields, toolbar, filter backdrop and three adapters. It then calls fetchActivities,
 * which passes the range and filters to AdminViewModel and rewrites the heading. Each emission of
 * adminViewModel.state hides the loading screen, fills the action, user and record lists and
 * rebuilds both spinners. Adapter callbacks and the filter button fetch again, and onActionClick
 * and onUserSelected each reset the other filter to All. The weekly chart comes from a separate
 * request made once, and WeeklyChartObserver draws its counts on seven day slots.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norrimex.MainViewModel
import com.norrimex.api.responses.AdminResponse
import com.norrimex.gupsedu.R
import com.norrimex.helpers.DateHelper
import com.norrimex.helpers.show
import com.norrimex.listeners.BackdropToggleListener
import com.norrimex.nepalidatepicker.DatePicker.DatePickerDialog
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.ActivityReportAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.ActivityReportListAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.adapters.ActivityReportUserAdapter
import com.norrimex.screens.dashboardScreens.adminDashboardScreen.vm.AdminViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter

import java.util.Calendar
import java.util.Locale

/**
 * Implements the date picker callback and one listener per adapter, so the pickers, the action
 * list, the record list and the user list all report back here; that is why each adapter is given
 * this@ActivityReportFragment as its listener.
 */
class ActivityReportFragment : Fragment(), DatePickerDialog.OnDateSetListener,
    ActivityReportAdapter.OnActionClickListener, ActivityReportListAdapter.OnUserClickListener,
    ActivityReportUserAdapter.OnUserSelectedListener {
    /**
     * Obtained from the host activity in onViewCreated, so it is shared with whatever else uses
     * that activity's MainViewModel.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Scoped to this fragment and created on first use; it holds the observed state, the date
     * range and load calls, and the service used for the weekly report.
     */
    private val adminViewModel: AdminViewModel by lazy { ViewModelProvider(this).get(AdminViewModel::class.java) }
    /**
     * Spinner entries, always All followed by the users from the latest state; a spinner position
     * indexes straight into this list.
     */
    lateinit var userArray: List<String>
    private var userName = ""
    lateinit var actionArray: List<String>
    private lateinit var activityReportAdapter: ActivityReportAdapter
    private lateinit var activityReportListAdapter: ActivityReportListAdapter
    private var title = ""
    lateinit var actionAdapter: ArrayAdapter<String>
    lateinit var userAdapter: ArrayAdapter<String>
    lateinit var activityReportUserAdapter: ActivityReportUserAdapter
    /**
     * Current filter values, where All means no filter; the spinners and adapter callbacks set
     * them, and the filter button and each spinner rebuild read them.
     */
    var selectedUser = "All"
    var selectedAction = "All"
    private val dateConverter: NepaliDateConverter = NepaliDateConverter()
    /**
     * Replaced by today's date in onActivityCreated; the from picker is capped at toDate and the
     * to picker starts no earlier than fromDate, so dates picked through the dialogs keep the
     * range ordered.
     */
    private var fromDate: NepaliDate = NepaliDate()
    private var toDate: NepaliDate = NepaliDate()
    /**
     * Copies of the users and actions from the last state emission, handed to setupSpinners.
     */
    private val userList = ArrayList<String>()
    private val actionList = ArrayList<String>()
    /**
     * Single-entry lists put in front of the spinner data, so position 0 of each spinner is always
     * All.
     */
    private val allUsers = arrayListOf("All")
    private val allActions = arrayListOf("All")
    private var reportList = ArrayList<String>()
    private var filteredList = ArrayList<String>()

    /**
     * Rebuilds both spinners from scratch on every state emission, replacing their adapters and
     * listeners, then restores the earlier choice by looking up selectedUser and selectedAction by
     * text. Example: users [a, b] give the entries [All, a, b], and a saved selectedUser of b
     * selects position 2.
     */
    private fun setupSpinners(users: ArrayList<String>, actions: ArrayList<String>) {
        userArray = allUsers + users
        actionArray = allActions + actions
        val userSpinner: AppCompatSpinner = requireView().findViewById(R.id.userSpinner)
        userAdapter = ArrayAdapter(
            context!!,
            R.layout.activity_spinner_custom,
            userArray
        )
        userSpinner.adapter = userAdapter
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        val actionSpinner: AppCompatSpinner = requireView().findViewById(R.id.actionSpinner)
        actionAdapter = ArrayAdapter(
            context!!,
            R.layout.activity_spinner_custom,
            actionArray
        )
        actionSpinner.adapter = actionAdapter
        actionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        userSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                // Colours the chosen item's text with the theme colour; p1 may be null, so the
                // lookup and the colour change are both null-safe.
                val spinnerTextStyle: TextView? = p1?.findViewById(R.id.spinnerTextStyle)
                spinnerTextStyle?.setTextColor(requireView().resources.getColor(R.color.themeColor))

                // Only stores the choice; nothing is fetched until the filter button is pressed.
                selectedUser = userArray[position]
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }
        actionSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                val spinnerTextStyle: TextView? = p1?.findViewById(R.id.spinnerTextStyle)
                spinnerTextStyle?.setTextColor(requireView().resources.getColor(R.color.themeColor))
                selectedAction = actionArray[position]
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }
        // Runs after the new adapters are set, so the spinners show selectedUser and
        // selectedAction again after every emission.
        userSpinner.setSelection(userAdapter.getPosition(selectedUser))
        actionSpinner.setSelection(actionAdapter.getPosition(selectedAction))
    }

    // minDate and maxDate are optional limits for the picker
    private fun showDatePicker(tag: String, date: NepaliDate, minDate: NepaliDate? = null, maxDate: NepaliDate? = null) {
        // Opens the picker at date; onDateSet reads the tag back to decide which end of the range
        // to change, so it must be "from" or "to".
        val dpd = DatePickerDialog.newInstance(this, date)
        dpd.version = DatePickerDialog.Version.VERSION_1
        dpd.setStyle(2, R.style.DatePickerTheme)
        if (maxDate != null) {
            dpd.setMaxDate(maxDate)
        }
        if (minDate != null) {
            dpd.setMinDate(minDate)
        }
        // fragmentManager!! throws if the fragment is not attached.
        dpd.show(fragmentManager!!, tag)
    }

    /**
     * Shows the loading screen, which the state observer hides again, stores the range in the view
     * model, updates the heading, then requests activities. An empty action means no action filter
     * and is sent unchanged, as is any other action. A user of All is sent lowercased as all, and
     * any other user is sent as given. Example: ("", "All") asks for every action with user all.
     */
    private fun fetchActivities(action: String, user: String) {
        val loadingScreen: View = requireView().findViewById(R.id.loading_screen)
        loadingScreen.show()
        // Both ends go through DateHelper.formatDate, the same format the load calls below use.
        adminViewModel.setDateRange(DateHelper.formatDate(fromDate), DateHelper.formatDate(toDate))
        // The heading names the range of this fetch, as the first load's heading does.
        val from = requireView().findViewById<TextInputEditText>(R.id.fromDate).text.toString()
        val to = requireView().findViewById<TextInputEditText>(R.id.toDate).text.toString()
        requireView().findViewById<TextView>(R.id.activityListTime).text =
            if (from == to) "Activity list for today" else "Activity list from $from to $to."
        if (action != "" && user == "All") {
            adminViewModel.loadActivities(
                DateHelper.formatDate(fromDate),
                DateHelper.formatDate(toDate),
                action,
                user.lowercase(Locale.getDefault())
            )
        } else if (action == "" && user == "All") {
            adminViewModel.loadActivities(
                DateHelper.formatDate(fromDate),
                DateHelper.formatDate(toDate),
                action,
                user.lowercase(Locale.getDefault())
            )
        } else if (action == "" && user != "All") {
            adminViewModel.loadActivities(
                DateHelper.formatDate(fromDate),
                DateHelper.formatDate(toDate),
                action,
                user
            )
        } else {
            adminViewModel.loadActivities(
                DateHelper.formatDate(fromDate),
                DateHelper.formatDate(toDate),
                action,
                user
            )
        }
    }

    /**
     * Builds year-month-day with two-digit month and day, adding one to the stored month, and
     * DateHelper.toDisplay turns that into the field text. Example: year 2080, month 0, day 5
     * becomes 2080-01-05 before display formatting.
     */
    private fun updateFromDateField() {
        val fromDateNepali: TextInputEditText = requireView().findViewById(R.id.fromDate)
        val nepaliDate = DateHelper.toDisplay(
            String.format("%d-%02d-%02d", fromDate.year, fromDate.month + 1, fromDate.day)
        )
        fromDateNepali.setText(nepaliDate)
    }

    /**
     * Same formatting as updateFromDateField, applied to toDate.
     */
    private fun updateToDateField() {
        val toDateNepali: TextInputEditText = requireView().findViewById(R.id.toDate)
        val nepaliDate = DateHelper.toDisplay(
            String.format("%d-%02d-%02d", toDate.year, toDate.month + 1, toDate.day)
        )
        toDateNepali.setText(nepaliDate)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_activity_report, container, false)
    }


    /**
     * Gets MainViewModel from the host activity and throws when the fragment has no activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            viewModel = ViewModelProvider(it as ViewModelStoreOwner).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    /**
     * Both pickers call this, and the tag given in showDatePicker picks which date to replace and
     * which field to refresh. Picking a date does not fetch; the filter button does, reading the
     * new dates.
     */
    override fun onDateSet(dialog: DatePickerDialog, year: Int, month: Int, day: Int) {
        when(dialog.getTag()) {
            "from" -> {
                fromDate = NepaliDate(year, month, day)
                updateFromDateField()
            }
            "to" -> {
                toDate = NepaliDate(year, month, day)
                updateToDateField()
            }
        }
    }

    /**
     * Narrows the report to one action for all users, and resets selectedUser so the next spinner
     * rebuild shows All.
     */
    override fun onActionClick(action: String) {
        val loadingScreen: View = requireView().findViewById(R.id.loading_screen)
        loadingScreen.show()
        selectedAction = action
        selectedUser = "All"
        fetchActivities(action, selectedUser )
    }

    /**
     * Fetches every action for the tapped user and leaves selectedUser and selectedAction
     * unchanged, so the spinners keep their earlier choices.
     */
    override fun onUserClick(user: String) {
        val loadingScreen: View = requireView().findViewById(R.id.loading_screen)
        loadingScreen.show()
        fetchActivities("", user)
    }

    /**
     * Filters by the chosen user across all actions and resets selectedAction to All for the next
     * spinner rebuild.
     */
    override fun onUserSelected(user: String) {
        val loadingScreen: View = requireView().findViewById(R.id.loading_screen)
        loadingScreen.show()
        selectedUser = user
        selectedAction = "All"
        fetchActivities("",user )
    }

    /**
     * Does the whole setup once the view exists, and the order matters. Dates are set before the
     * fields are filled, and the fields are filled before the heading reads them. Adapters are
     * created before state is observed because the observer fills them. The first fetch is
     * requested before observing, and LiveData gives its latest value to an observer once it
     * becomes active.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, -7)
            // Both ends start at today, so the first heading says today and the first fetch covers
            // a single day.
            toDate = dateConverter.todayNepaliDate
            fromDate = dateConverter.todayNepaliDate
            val fromDateNepali: TextInputEditText = requireView().findViewById(R.id.fromDate)
            // The lambdas read fromDate and toDate only when tapped, so each limit follows the
            // other end's current value.
            fromDateNepali.setOnClickListener { showDatePicker("from", fromDate, maxDate = toDate) }
            val toDateNepali: TextInputEditText = requireView().findViewById(R.id.toDate)
            toDateNepali.setOnClickListener { showDatePicker("to", toDate, minDate = fromDate) }
            updateFromDateField()
            updateToDateField()
            // Matching field texts mean a one-day range, the same rule fetchActivities applies.
            if (fromDateNepali.text.toString() == toDateNepali.text.toString()) {
                requireView().findViewById<TextView>(R.id.activityListTime).text =
                    "Activity list for today"
            } else {
                requireView().findViewById<TextView>(R.id.activityListTime).text =
                    "Activity list from ${fromDateNepali.text.toString()} to ${toDateNepali.text.toString()}."
            }
            // First load, with no action filter and all users.
            fetchActivities("", "All" )
            arguments?.let{
                // Throws if arguments are present but carry no name.
                userName = it.getString("name")!!
            }
            this.title = "Activity Report"
            val activity = activity as AppCompatActivity
            // Makes the layout's toolbar the action bar, with an up arrow and the Activity Report
            // title.
            activity.setSupportActionBar(requireView().findViewById(R.id.toolbar))
            activity.delegate.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            activity.delegate.supportActionBar?.title = title
            // The toggle listener is given the filter and close icons, the scroll view, the
            // backdrop and its content, and shows or hides the filter panel.
            requireView().findViewById<AppCompatImageButton>(R.id.buttonToggleFilter).setOnClickListener(
                BackdropToggleListener(
                    this.activity!!,
                    requireView().findViewById(R.id.nestedScrollView),
                    requireView().findViewById(R.id.backdrop), // The backdrop
                    AccelerateDecelerateInterpolator(),
                    ContextCompat.getDrawable(context!!, R.drawable.ic_filter),
                    ContextCompat.getDrawable(context!!, R.drawable.ic_close),
                    requireView().findViewById(R.id.backdropContent)
                )
            )
            requireView().findViewById<MaterialButton>(R.id.buttonFilter).setOnClickListener {
                // Turns All back into the empty action that fetchActivities treats as no action
                // filter; the user is passed as chosen, and fetchActivities lowercases All.
                fetchActivities(if (selectedAction == "All") "" else selectedAction, selectedUser)
            }
            // Each adapter is built on the application context and given this fragment as its
            // listener.
            activityReportListAdapter = ActivityReportListAdapter(context!!.applicationContext).apply {
                userClickListener = this@ActivityReportFragment
            }
            // User List
            activityReportUserAdapter = ActivityReportUserAdapter(context!!.applicationContext).apply {
                userSelectedListener = this@ActivityReportFragment
            }
            activityReportAdapter = ActivityReportAdapter(context!!.applicationContext).apply {
                actionClickListener = this@ActivityReportFragment
            }
            val rvActivity = requireView().findViewById<RecyclerView>(R.id.rvActivity)
            // Actions and users scroll horizontally, and the records scroll vertically.
            rvActivity.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvActivity.setHasFixedSize(true)
            rvActivity.adapter = activityReportAdapter

            val rvUser = requireView().findViewById<RecyclerView>(R.id.rvUser)
            rvUser.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvUser.setHasFixedSize(true)
            rvUser.adapter = activityReportUserAdapter

            val rvReportList = requireView().findViewById<RecyclerView>(R.id.rvReportList)
            rvReportList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            rvReportList.setHasFixedSize(true)
            rvReportList.adapter = activityReportListAdapter
            // The weekly report is requested once, with no date arguments, so it ignores the
            // chosen range; its result arrives through weeklyResult, which the callback is given
            // and only this fragment observes.
            val weeklyResult = MutableLiveData<AdminResponse.WeeklyActivityReport>()
            adminViewModel.adminService!!.activityWeeklyReport().enqueue(AdminViewModel.WeeklyReportCallback(weeklyResult))
            weeklyResult.observe(viewLifecycleOwner, WeeklyChartObserver(this))
            // Each state emission refreshes all three lists and rebuilds both spinners, and hides
            // the loading screen that fetchActivities showed.
            adminViewModel.state.observe(viewLifecycleOwner) {
                requireView().findViewById<View>(R.id.loading_screen).visibility = View.GONE
                userList.clear()
                userList.addAll(it.users)
                actionList.clear()
                actionList.addAll(it.actions)
                activityReportAdapter.setItems(it.actions)
                activityReportUserAdapter.setItems(it.users)
                activityReportListAdapter.setItems(it.data)
                setupSpinners(userList, actionList)
            }

        }
        catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Maps an x value to a label by its integer part; 2.0 gives Tue, and any value outside the
     * list gives an empty label.
     */
    private class DayLabelFormatter(private val labels: List<String>) : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            return labels.getOrElse(value.toInt()) { "" }
        }
    }

    /**
     * Draws the weekly chart when the report arrives; the value is cast to WeeklyActivityReport,
     * so the observer works only with that type.
     */
    internal class WeeklyChartObserver<T>(private val fragment: ActivityReportFragment) : Observer<T> {
        override fun onChanged(o: T) {
            val activityWeeklyReport: AdminResponse.WeeklyActivityReport = o as AdminResponse.WeeklyActivityReport
            val chartList = activityWeeklyReport.data
            val lineChart: LineChart = fragment.requireView().findViewById(R.id.lineChart)
            // Turns off the description, legend, zoom, scaling and both side axes, leaving only
            // the bottom day axis.
            lineChart.description.isEnabled = false
            lineChart.setPinchZoom(false)
            lineChart.setScaleEnabled(false)
            lineChart.setAutoScaleMinMaxEnabled(false)
            lineChart.legend.isEnabled = false
            lineChart.setFocusable(false)
            lineChart.axisRight.isEnabled = false
            lineChart.axisLeft.isEnabled = false

            val dayLabels = arrayListOf("Sun","Mon","Tue","Wed","Thu","Fri","Sat")

            val xAxis: XAxis = fragment.requireView().findViewById<LineChart>(R.id.lineChart).xAxis

            xAxis.setDrawGridLines(false)
            // A granularity of 1 keeps axis labels on whole numbers, one for each entry's x value.
            xAxis.granularity = 1f

            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setValueFormatter(DayLabelFormatter(dayLabels))

            // Days without data are padded with zero so the chart always spans a week
            val yVals = ArrayList<Entry>()
            // Builds seven points at x 0 to 6, with the first n taking the counts in list order
            // and the rest set to 0. Example: counts 4, 2, 5 give (0,4), (1,2), (2,5), then 0 for
            // x 3 to 6. Point i is labelled dayLabels[i], so the first count always sits under
            // Sun. An empty list, or one with more than seven items, adds no points.
            if (chartList.size == 7) {
                yVals.add(
                    Entry(0F, chartList[0].cnt))
                yVals.add(
                    Entry(1F, chartList[1].cnt))
                yVals.add(
                    Entry(2F, chartList[2].cnt))
                yVals.add(
                    Entry(3F, chartList[3].cnt))
                yVals.add(
                    Entry(4F, chartList[4].cnt))
                yVals.add(
                    Entry(5F, chartList[5].cnt))
                yVals.add(
                    Entry(6F, chartList[6].cnt))
            }
            else if (chartList.size == 1) {
                yVals.add(
                    Entry(0F, chartList[0].cnt))

                yVals.add(
                    Entry(1F, 0f))
                yVals.add(
                    Entry(2F, 0f))
                yVals.add(
                    Entry(3F, 0f))
                yVals.add(
                    Entry(4F, 0f))
                yVals.add(
                    Entry(5F, 0f))
                yVals.add(
                    Entry(6F, 0f))
            }
            else if (chartList.size == 2) {
                yVals.add(
                    Entry(0F, chartList[0].cnt))
                yVals.add(
                    Entry(1F, chartList[1].cnt))

                yVals.add(
                    Entry(2F, 0f))
                yVals.add(
                    Entry(3F, 0f))
                yVals.add(
                    Entry(4F, 0f))
                yVals.add(
                    Entry(5F, 0f))
                yVals.add(
                    Entry(6F, 0f))
            }
            else if (chartList.size == 3) {
                yVals.add(
                    Entry(0F, chartList[0].cnt))
                yVals.add(
                    Entry(1F, chartList[1].cnt))
                yVals.add(
                    Entry(2F, chartList[2].cnt))

                yVals.add(
                    Entry(3F, 0f))
                yVals.add(
                    Entry(4F, 0f))
                yVals.add(
                    Entry(5F, 0f))
                yVals.add(
                    Entry(6F, 0f))
            }
            else if (chartList.size == 4) {
                yVals.add(
                    Entry(0F, chartList[0].cnt))
                yVals.add(
                    Entry(1F, chartList[1].cnt))
                yVals.add(
                    Entry(2F, chartList[2].cnt))
                yVals.add(
                    Entry(3F, chartList[3].cnt))

                yVals.add(
                    Entry(4F, 0f))
                yVals.add(
                    Entry(5F, 0f))
                yVals.add(
                    Entry(6F, 0f))
            }
            else if (chartList.size == 5) {
                yVals.add(
                    Entry(0F, chartList[0].cnt))
                yVals.add(
                    Entry(1F, chartList[1].cnt))
                yVals.add(
                    Entry(2F, chartList[2].cnt))
                yVals.add(
                    Entry(3F, chartList[3].cnt))
                yVals.add(
                    Entry(4F, chartList[4].cnt))

                yVals.add(
                    Entry(5F, 0f))
                yVals.add(
                    Entry(6F, 0f))
            }
            else if (chartList.size == 6) {
                yVals.add(
                    Entry(0F, chartList[0].cnt))
                yVals.add(
                    Entry(1F, chartList[1].cnt))
                yVals.add(
                    Entry(2F, chartList[2].cnt))
                yVals.add(
                    Entry(3F, chartList[3].cnt))
                yVals.add(
                    Entry(4F, chartList[4].cnt))
                yVals.add(
                    Entry(5F, chartList[5].cnt))

                yVals.add(
                    Entry(6F, 0f))
            }
            // Styles the set as a black filled cubic curve without point circles or highlight
            // lines, filled with the chart_bg drawable.
            val set1  = LineDataSet(yVals, "Activity Report")
            val data = LineData(set1)
            set1.mode = LineDataSet.Mode.CUBIC_BEZIER
            set1.cubicIntensity = 0.2F
            set1.setDrawHorizontalHighlightIndicator(false)
            set1.setDrawVerticalHighlightIndicator(false)
            set1.color = Color.BLACK
            set1.fillAlpha = 80
            set1.setDrawCircles(false)
            set1.valueTextSize = 13f
            set1.setDrawFilled(true)
            set1.setFillDrawable(ContextCompat.getDrawable(fragment.context!!, R.drawable.chart_bg))
            val lineChart1: LineChart = fragment.requireView().findViewById(R.id.lineChart)
            // Assigning the data and then calling invalidate redraws the chart with the new
            // points.
            lineChart1.data = data
            fragment.requireView().findViewById<LineChart>(R.id.lineChart).invalidate()

        }
    }
}
