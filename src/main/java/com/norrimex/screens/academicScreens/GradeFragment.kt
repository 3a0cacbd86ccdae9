/*
 * Shows the grades of the current batch in a pull-to-refresh list with loading and no-internet
 * states. When the view is created, the activity-scoped MainViewModel is fetched for the role and
 * batch. After the activity exists, the toolbar, refresh gesture and list are set up, and
 * loadGrades either asks the fragment-scoped GradeViewModel to fetch or shows the offline layout.
 * A single observer on the grades LiveData clears every loading indicator and passes the items to
 * the adapter.
 */
package com.norrimex.screens.academicScreens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norrimex.MainViewModel
import com.norrimex.gupsedu.R
import com.norrimex.helpers.show
import com.norrimex.listeners.ItemClickListener
import com.norrimex.screens.dashboardScreens.adapters.GradeAdapter
import com.norrimex.utils.ConnectivityHelper

class GradeFragment : Fragment(), ItemClickListener {
    lateinit var adapter : GradeAdapter
    private lateinit var viewModel: MainViewModel
    private val gradeViewModel: GradeViewModel by lazy {
        ViewModelProvider(this)[GradeViewModel::class.java]
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws if no activity is attached; the role and batch read in loadGrades come from this
        // shared instance.
        viewModel = ViewModelProvider(
            activity ?: throw Exception("Invalid Activity")
        )[MainViewModel::class.java]
        return inflater.inflate(R.layout.fragment_grade, container, false)
    }

    override fun onItemClick(position: Int, model: Any, activityNavigator: FragmentNavigator.Extras?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedElementEnterTransition = (
            TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        )

        (activity as AppCompatActivity).apply {
            // The host must be an AppCompatActivity or the cast throws; the toolbar from this
            // layout then becomes its action bar, with an up arrow and the title Grades.
            setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = "Grades"
        }

        val color1 = ContextCompat.getColor(context!!, R.color.red_500)
        val color2 = ContextCompat.getColor(context!!, R.color.green_500)
        val color3 = ContextCompat.getColor(context!!, R.color.blue_500)
        val color4 = ContextCompat.getColor(context!!, R.color.yellow_500)

        // The four colours cycle in the spinner shown while a refresh runs.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setColorSchemeColors(
            color1,
            color2,
            color3,
            color4
        )

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { loadGrades() }


        requireView().findViewById<RecyclerView>(R.id.gradeList).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.gradeList).setHasFixedSize(true)

        adapter= GradeAdapter(this)

        requireView().findViewById<RecyclerView>(R.id.gradeList).adapter = adapter

        // The observer is added after this call; LiveData still delivers its latest value once the
        // observer is active, so a result already set, including one kept from an earlier view,
        // reaches the adapter.
        loadGrades()
        
        gradeViewModel.gradesLiveData.observe(viewLifecycleOwner, Observer {
            // Every delivered value clears all three indicators, so after an offline retry the
            // no-internet layout is hidden once grades arrive.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            requireView().findViewById<View>(R.id.loading_screen).visibility = View.GONE
            requireView().findViewById<View>(R.id.no_internet_layout).visibility = View.GONE
            adapter.setItems(it)
        })

    }

    /**
     * Runs on first setup and on each swipe; the swipe spinner is stopped here only when offline,
     * otherwise the observer stops it.
     */
    private fun loadGrades(){

        //check internet connection
        if(ConnectivityHelper.isConnected(context)){
            //show loader
            requireView().findViewById<View>(R.id.loading_screen).show()

            val role = viewModel.role?.getSlug()
            // Needs a batch set on MainViewModel; a null batch or id makes the double-bang throw.
            val batchId = viewModel.batch?.getId()!!
            gradeViewModel.fetchGrades(role, batchId)

        } else { //no-connection

            //Hide the refresh
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false

            // show no internet layout
            requireView().findViewById<View>(R.id.no_internet_layout).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
