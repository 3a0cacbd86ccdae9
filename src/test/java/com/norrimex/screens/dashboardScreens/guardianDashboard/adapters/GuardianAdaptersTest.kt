/*
 * Checks three guardian-side RecyclerView adapters under Robolectric by laying each one out in a
 * real list and reading the bound row views. It covers grade chips coloured by band, exam result
 * rows whose full marks add theory and practical, and fee rows with their offer text and click
 * hand-off. The result test and the fee test also bind one view holder twice, first to one item
 * and then to another. This shows that a reused row drops the values it set for the earlier item.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard.adapters

import android.view.View
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.norrimex.api.models.ExamModel
import com.norrimex.api.models.FeeOfferModel
import com.norrimex.api.models.OfferModel
import com.norrimex.gupsedu.R
import com.norrimex.listeners.ItemClickListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GuardianAdaptersTest {
    /**
     * Wrapping the application in AppTheme gives the inflated rows, Chips included, the app's
     * theme rather than the bare application context.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /** The rows a RecyclerView shows for [adapter]. */
    private fun rows(adapter: RecyclerView.Adapter<*>): List<View> {
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // Measuring and laying out at an exact 1080 by 4000 pixels is what makes
        // LinearLayoutManager create and bind rows; without it childCount stays 0, and rows past
        // 4000 pixels would not be created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun gradeChipIsColouredByBand() {
        val adapter = PerformanceAdapter()
        // Eight grades, with the expected colours below: A+ and A green, B+ and B blue, C orange,
        // and D, lowercase a and null red, so case matters and a missing grade falls to red.
        val grades = listOf("A+", "A", "B+", "B", "C", "D", "a", null)
        adapter.setPerformances(ArrayList(grades.map { ExamModel.Performance("Discipline", it) }))
        val colours = rows(adapter).map { it.findViewById<Chip>(R.id.performanceGrade).chipBackgroundColor!!.defaultColor }
        val band = { c: Int -> ContextCompat.getColor(context, c) }
        assertEquals(listOf(R.color.green_100, R.color.green_100, R.color.blue_100, R.color.blue_100, R.color.orange_100,
            R.color.red_100, R.color.red_100, R.color.red_100).map(band), colours)
    }

    @Test
    fun fullMarksAreTheoryPlusPractical() {
        val adapter = ExamResultAdapter()
        adapter.setResults(listOf(
            ExamModel.Result(ExamModel.ResultSubject("Science", ExamModel.Marks("75", "25"), "4"), "A", "B+", 3.6, "A"),
            ExamModel.Result(ExamModel.ResultSubject("Music", ExamModel.Marks("50", "none"), "2"), "B", "-", 3.2, "B")))
        val fields = listOf(R.id.subjectName, R.id.ofm, R.id.oth, R.id.opr, R.id.creditHours, R.id.gradePoint, R.id.finalGrade)
        // Full marks of 100.0 is 75 plus 25 shown as a Double; rows(adapter) lays out a fresh list
        // for each field, and only row 0 is read.
        assertEquals(listOf("Science", "100.0", "A", "B+", "4", "3.6", "A"), fields.map { rows(adapter)[0].text(it) })
        // A mark that is not a number leaves only the full marks empty, also in a row reused from another subject.
        val reused = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(reused, 0)
        adapter.onBindViewHolder(reused, 1)
        assertEquals(listOf("Music", "", "B", "-", "2", "3.2", "B"), fields.map { reused.itemView.text(it) })
    }

    @Test
    fun feeStructureListsFeesAndHandsClicksOn() {
        val clicked = mutableListOf<Any>()
        val adapter = FeeStructureAdapter(object : ItemClickListener {
            override fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?) { clicked += model }
        })
        val tuition = FeeOfferModel("Tuition", 5000, OfferModel(10))
        adapter.items.addAll(listOf(tuition, FeeOfferModel("Bus", 1200)))
        // Destructuring takes the first two laid-out rows and throws if fewer than two were
        // created.
        val (first, second) = rows(adapter)
        assertEquals(listOf("Tuition", "5000", "10%"), listOf(R.id.feeTitle, R.id.feeAmount, R.id.feeAdvance).map { first.text(it) })
        // Bus is built without an OfferModel, so its advance field is expected empty rather than
        // 0%.
        assertEquals(listOf("Bus", "1200", ""), listOf(R.id.feeTitle, R.id.feeAmount, R.id.feeAdvance).map { second.text(it) })
        // Only the first row is clicked, so the listener must have received exactly that row's
        // model once.
        first.performClick()
        assertEquals(listOf<Any>(tuition), clicked)
        // A row reused for a fee without offers shows no discount.
        val reused = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(reused, 0)
        adapter.onBindViewHolder(reused, 1)
        assertEquals("", reused.itemView.text(R.id.feeAdvance))
    }
}
