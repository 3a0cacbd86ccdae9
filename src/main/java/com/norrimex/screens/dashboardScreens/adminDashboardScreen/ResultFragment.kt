/*
 * Shows one student's exam result in a dialog. The title comes from the name argument, and the
 * close view dismisses the dialog. Both lists are filled from one ExamViewModel answer, and each
 * new sheet replaces both at once. The observer is attached before loadResult runs.
 */
package com.norrimex.screens.dashboardScreens.adminDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.gupsedu.R
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapters.ExamResultAdapter
import com.norrimex.screens.dashboardScreens.guardianDashboard.adapters.PerformanceAdapter
import com.norrimex.screens.dashboardScreens.teacherDashboardScreen.vm.ExamViewModel

/**
 * A student's mark sheet of one exam (arguments gradeId, examId, enrollId, name): the subject results
 * and the performances.
 */
class ResultFragment : DialogFragment() {
    /**
     * Scoped to this fragment and created on first use, which happens in onViewCreated.
     */
    private val examViewModel by lazy { ViewModelProvider(this).get(ExamViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws IllegalStateException when the dialog was shown without arguments.
        val args = requireArguments()
        view.findViewById<TextView>(R.id.resultTitle).text = args.getString("name")
        view.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        val resultAdapter = ExamResultAdapter()
        val performanceAdapter = PerformanceAdapter()
        view.findViewById<RecyclerView>(R.id.resultList).adapter = resultAdapter
        view.findViewById<RecyclerView>(R.id.performanceList).adapter = performanceAdapter
        // Observed with viewLifecycleOwner, so updates stop once the dialog's view is destroyed.
        examViewModel.resultData.observe(viewLifecycleOwner, Observer { sheet ->
            resultAdapter.setResults(sheet.results)
            performanceAdapter.setPerformances(sheet.performances)
        })
        // gradeId and enrollId read as 0 when absent, while examId may be null. An examId stored
        // as anything but a Long makes the cast throw ClassCastException.
        examViewModel.loadResult(args.getLong("gradeId"), args.get("examId") as Long?, args.getLong("enrollId"))
    }
}
