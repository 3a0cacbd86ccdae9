/*
 * Shows the teacher's timetable for one weekday chosen from a spinner, starting on today's
 * weekday. Every spinner selection and every swipe refresh goes through loadRoutineForDay. That
 * method shows the loading screen and asks TeacherViewModel for the routine, passing the
 * lowercased English day name at the selected index. The routines observer then hides the loading
 * screen, passes the list to the adapter and stops the refresh indicator, so only a new emission
 * clears either one. selectedDayIndex is the state shared by the spinner listener, the refresh
 * handler and the loader.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.TransitionInflater

import com.norrimex.MainViewModel
import com.norrimex.gupsedu.R
import com.norrimex.helpers.ViewHelper
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters.DayRoutineAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.vm.TeacherViewModel

import java.util.Calendar
import java.util.Locale

class TeacherRoutineFragment : Fragment() {

    /**
     * The owner is the fragment, so routines loaded here are not shared with other screens.
     */
    private val teacherViewModel: TeacherViewModel by lazy {
        ViewModelProvider(this).get(TeacherViewModel::class.java)
    }
    private val dateConverter: NepaliDateConverter = NepaliDateConverter()
    /**
     * The adapter is created with the fragment, not the view, and is attached to the RecyclerView
     * in onActivityCreated.
     */
    private val routineAdapter: DayRoutineAdapter = DayRoutineAdapter()
    /**
     * Holds the spinner position from 0 to 6. The spinner listener writes it, and
     * loadRoutineForDay reads it.
     */
    private var selectedDayIndex: Int = 0
    private lateinit var engDayList: Array<String>
    private lateinit var mainViewModel: MainViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mainViewModel = activity?.run {
            ViewModelProvider(this).get(MainViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        return inflater.inflate(R.layout.fragment_teacher_routine, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        sharedElementEnterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)

        //set toolbar support action
        val appCompatActivity: AppCompatActivity = (activity as AppCompatActivity)
        val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
        appCompatActivity.setSupportActionBar(toolbar)
        //change back arrow
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        //change toolbar title
        appCompatActivity.supportActionBar?.title = resources.getString(R.string.routines)

        val todayNepaliDate: NepaliDate = dateConverter.todayNepaliDate
        // Today's weekday, Sunday giving index 0, the first entry of both
        // day arrays.
        selectedDayIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        // The spinner position indexes this array directly, so it must keep the order and length
        // of R.array.dayList. For example, a Wednesday gives DAY_OF_WEEK 4, so index 3 selects the
        // fourth entry of each.
        engDayList = resources.getStringArray(R.array.engDayList)

        //spinner
        val spinnerAdapter: ArrayAdapter<CharSequence> = ArrayAdapter.createFromResource(
            context!!,
            R.array.dayList,
            R.layout.spinner_list_item
        )

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.daySpinner).adapter = spinnerAdapter
        // The selection is set before the listener exists. Once laid out, the Spinner reports its
        // selection to the listener, and that is what starts the first routine load, since no
        // separate load call is made here.
        requireView().findViewById<Spinner>(R.id.daySpinner).setSelection(selectedDayIndex)
        requireView().findViewById<Spinner>(R.id.daySpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The position must be stored before loading because loadRoutineForDay reads
                    // selectedDayIndex rather than taking it as a parameter.
                    selectedDayIndex = position
                    loadRoutineForDay(this@TeacherRoutineFragment)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        //set recycler view
        val routineList: RecyclerView = requireView().findViewById(R.id.routineList)
        routineList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // This tells RecyclerView that adapter content changes do not alter its own size, which
        // lets it skip relayout of itself.
        routineList.setHasFixedSize(true)
        routineList.adapter = routineAdapter

        //start listening on data change
        teacherViewModel.routines.observe(viewLifecycleOwner, Observer { routines ->
            ViewHelper.hideView(requireView().findViewById<View>(R.id.loading_screen))
            // Hiding the loading screen here pairs with the display call in loadRoutineForDay, so
            // the loading screen stays up from each request until data arrives.
            routineAdapter.submitList(routines)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        })

        //swipe refresh UI config
        val red = ContextCompat.getColor(context!!, R.color.red_500)
        val green = ContextCompat.getColor(context!!, R.color.green_500)
        val blue = ContextCompat.getColor(context!!, R.color.blue_500)
        val yellow = ContextCompat.getColor(context!!, R.color.yellow_500)

        val swipeRefresh: SwipeRefreshLayout = requireView().findViewById(R.id.swipeRefresh)
        swipeRefresh.setColorSchemeColors(red, green, blue, yellow)
        // A refresh reloads the day currently selected in the spinner, which may not be today.
        swipeRefresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            loadRoutineForDay(this)
        })
    }

    companion object {
        /**
         * This lives in the companion, so it takes the fragment explicitly and still reaches its
         * private members. It needs an existing view and an initialized engDayList, so it only
         * works after onActivityCreated has run to that point.
         */
        private fun loadRoutineForDay(thisRef: TeacherRoutineFragment) {
            val loading: View = thisRef.requireView().findViewById(R.id.loading_screen)
            ViewHelper.display(loading)

            // With index 3, the fourth English name is taken and lowercased with the device's
            // default locale before being sent.
            val selectedDay = thisRef.engDayList[thisRef.selectedDayIndex]
            thisRef.teacherViewModel.loadRoutine(selectedDay.lowercase(Locale.getDefault()))
        }
    }

}
