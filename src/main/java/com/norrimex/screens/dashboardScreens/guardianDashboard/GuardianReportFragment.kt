/*
 * Shows a guardian one child's report screen. It reads the child from the fragment arguments,
 * fills a collapsing header with a blurred and a round copy of the profile photo plus academic
 * details, and wires cards and arrows to the attendance, assignment and routine screens. The
 * child's enroll code and id go to the fragment-scoped GuardianDashboardViewModel. Each
 * GuardianResponse it delivers is split by the observer into the companion's two bind functions,
 * which draw a line chart and a pie chart and fill their percentage labels. The child field is
 * shared state: onActivityCreated assigns it before the view model call and the click listeners
 * read it. An offset listener fades the profile block as the app bar collapses.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.transition.TransitionInflater
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.norrimex.MainViewModel
import com.norrimex.api.models.ChildrenModel
import com.norrimex.api.responses.GuardianResponse
import com.norrimex.gupsedu.R
import com.norrimex.helpers.ViewHelper
import com.norrimex.helpers.color
import com.norrimex.helpers.roundOff
import com.norrimex.screens.dashboardScreens.guardianDashboard.vm.GuardianDashboardViewModel
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.MPPointF
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.card.MaterialCardView
import com.mikhaellopez.circularimageview.CircularImageView
import jp.wasabeef.glide.transformations.BlurTransformation

class GuardianReportFragment : Fragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this), and created lazily on first access,
     * which is the getChild call in onActivityCreated.
     */
    private val guardianViewModel: GuardianDashboardViewModel by lazy {
        ViewModelProvider(this).get(GuardianDashboardViewModel::class.java)
    }
    /**
     * Obtained from the activity's ViewModelProvider, so every fragment of the same activity that
     * asks for MainViewModel gets this same instance.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Set from the "child" argument in onActivityCreated. Reading it before then, or when the
     * fragment has no arguments, throws UninitializedPropertyAccessException. The click listeners
     * forward it unchanged to the next screen.
     */
    lateinit var child: ChildrenModel

    /**
     * Only resolves the activity-scoped view model and inflates the layout; all view lookups wait
     * for onActivityCreated. If the fragment has no activity, the throw stops creation with
     * "Invalid Activity".
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // View Model
        viewModel = activity?.let { ViewModelProvider(it).get(MainViewModel::class.java) } ?: throw Exception("Invalid Activity")

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_guardian_report, container, false)
    }

    /**
     * Runs after onCreateView, so requireView() returns the inflated layout here. Order matters:
     * child must be read from the arguments before the view model call and the header text use it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Shared element transition
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)

        // The cast throws ClassCastException if the host is not an AppCompatActivity. The layout's
        // toolbar then becomes the action bar, with an up arrow and a fixed title.
        val actBar = activity as AppCompatActivity
        actBar.setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        actBar.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        actBar.supportActionBar?.title = "Reports"

        // Get the child passed in the arguments
        arguments?.let {
            // The !! throws NullPointerException when the arguments lack a "child" parcelable. The
            // listeners below write the same key, so screens reached from here receive the child
            // the same way.
            child = it.getParcelable("child")!!
        }

        // Observe the child's report data
        guardianViewModel.getChild(child.academic?.enroll_code, child.id!!).observe(
            viewLifecycleOwner,
            guardianObserver(this)
        )

        // Configure header height
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)

        // The cast keeps the AppBarLayout's own params object, so setting its height edits the
        // live params; requestLayout then applies the new height.
        val params = appBarLayout.layoutParams as ViewGroup.LayoutParams
        val height = ViewHelper.getScreenWidth(context!!)
        // Header height scales with screen width, not height. For a 1000 px wide screen it is
        // 0.7111… × 1000 = 711.1, truncated by toInt() to 711 px.
        params.height = (0.7111111111111111 * height).toInt()
        requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).requestLayout()

        // AppBar Listener
        val profileHolder = requireView().findViewById<ConstraintLayout>(R.id.profile_holder)
        // Given the profile block so the listener can change its alpha on each offset change.
        val appBarLayoutListener = AppBarListener(this, profileHolder)

        appBarLayout.addOnOffsetChangedListener(appBarLayoutListener)

        // Set up blurred header image
        Glide
                .with(this)
                .load(child.profile_image)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(10, 1)))
                .into(requireView().findViewById<ImageView>(R.id.imageHeader))

        // Profile Image
        Glide
                .with(this)
                .load(child.profile_image)
                .into(requireView().findViewById<CircularImageView>(R.id.profileImage))

        requireView().findViewById<TextView>(R.id.profileName).text = child.full_name
        requireView().findViewById<TextView>(R.id.profileGrade).text = child.academic?.enroll_code

        // Each detail is written only when its whole chain is non-null, so a missing grade,
        // section or teacher leaves that TextView with its layout text. Any exception thrown here
        // is swallowed with the same result.
        try {
            child.academic?.grade?.let { requireView().findViewById<TextView>(R.id.tvGrade).text =
                    String.format("Grade: %s", it) }
            child.academic?.section?.let { requireView().findViewById<TextView>(R.id.tvSection).text =
                    String.format("Section: %s", it) }
            child.academic?.class_teacher?.name?.let { requireView().findViewById<TextView>(R.id.tvTeacher).text =
                    String.format("%s", it) }
        } catch (e: Exception) {
            // Academic details are optional; keep the layout defaults
        }

        // Card View Actions
        requireView().findViewById<MaterialCardView>(R.id.details).setOnClickListener(
                RoutineClickListener(this)
        )

        // The attendance card and arrowNextAttendance lead to the same destination, as do the
        // assignment card and arrowNextAssignment.
        requireView().findViewById<MaterialCardView>(R.id.attendanceChartHolder).setOnClickListener(
                AttendanceClickListener(this)
        )

        requireView().findViewById<MaterialCardView>(R.id.assignmentChartHolder).setOnClickListener(
                AssignmentClickListener(this)
        )

        requireView().findViewById<ImageView>(R.id.arrowNextAssignment).setOnClickListener(
                AssignmentArrowClickListener(this)
        )

        requireView().findViewById<ImageView>(R.id.arrowNextAttendance).setOnClickListener(
                AttendanceArrowClickListener(this)
        )
    }

    /**
     * The bind functions live in the companion, which has no fragment instance, so each takes the
     * fragment explicitly. Being private, they are still callable from the enclosing class's
     * observer.
     */
    companion object {
        /**
         * Turns off zoom, scaling, touch, the axes, the description and the legend, leaving only
         * the lines drawn inside the card. It then sets the chart data and the present-percentage
         * label.
         */
        private fun bindAttendanceChart(fragment: GuardianReportFragment, data: GuardianResponse.SummaryAttendance) {
            fragment.requireView().findViewById<LineChart>(R.id.attendanceLineChart).setPinchZoom(false)
            fragment.requireView().findViewById<LineChart>(R.id.attendanceLineChart).isClickable = false
            fragment.requireView().findViewById<LineChart>(R.id.attendanceLineChart).setScaleEnabled(false)
            fragment.requireView().findViewById<LineChart>(R.id.attendanceLineChart).setAutoScaleMinMaxEnabled(false)
            fragment.requireView().findViewById<LineChart>(R.id.attendanceLineChart).axisRight.isEnabled = false
            fragment.requireView().findViewById<LineChart>(R.id.attendanceLineChart).axisLeft.isEnabled = false
            fragment.requireView().findViewById<LineChart>(R.id.attendanceLineChart).description.isEnabled = false
            fragment.requireView().findViewById<LineChart>(R.id.attendanceLineChart).legend.isEnabled = false
            fragment.requireView().findViewById<LineChart>(R.id.attendanceLineChart).isActivated = false
            fragment.requireView().findViewById<LineChart>(R.id.attendanceLineChart).isFocusable = false
            fragment.requireView().findViewById<LineChart>(R.id.attendanceLineChart).isEnabled = false
            fragment.requireView().findViewById<LineChart>(R.id.attendanceLineChart).xAxis.isEnabled = false

            // Each of the four series holds seven points at x = 0 to 6, so all lines share one x
            // range.
            val present = arrayListOf(
                    Entry(0f, 40f),
                    Entry(1f, 36f),
                    Entry(2f, 20f),
                    Entry(3f, 70f),
                    Entry(4f, 20f),
                    Entry(5f, 10f),
                    Entry(6f, 50f)
            )

            val absent = arrayListOf(
                    Entry(0f, 60f),
                    Entry(1f, 26f),
                    Entry(2f, 10f),
                    Entry(3f, 80f),
                    Entry(4f, 40f),
                    Entry(5f, 20f),
                    Entry(6f, 60f)
            )

            val late = arrayListOf(
                    Entry(0f, 20f),
                    Entry(1f, 26f),
                    Entry(2f, 12f),
                    Entry(3f, 34f),
                    Entry(4f, 4f),
                    Entry(5f, 2f),
                    Entry(6f, 6f)
            )

            val leave = arrayListOf(
                    Entry(0f, 2f),
                    Entry(1f, 33f),
                    Entry(2f, 32f),
                    Entry(3f, 34f),
                    Entry(4f, 43f),
                    Entry(5f, 26f),
                    Entry(6f, 61f)
            )

            // LineDataSet
            val attendancePresent = LineDataSet(present, "Present")
            // color is the extension imported from com.norrimex.helpers and receives a color int
            // resolved from resources. context!! throws if the fragment is detached when data
            // arrives.
            attendancePresent.color(
                    ContextCompat.getColor(fragment.context!!, R.color.green_500)
            )

            val attendanceAbsent = LineDataSet(absent, "Absent")
            attendanceAbsent.color(
                    ContextCompat.getColor(fragment.context!!, R.color.red_500)
            )

            val attendanceLeave = LineDataSet(leave, "Leave")
            attendanceLeave.color(
                    ContextCompat.getColor(fragment.context!!, R.color.blue_500)
            )

            val attendanceLate = LineDataSet(late, "Late")
            attendanceLate.color(
                    ContextCompat.getColor(fragment.context!!, R.color.orange_500)
            )

            // ILineDataSet
            val dataSets = arrayListOf<ILineDataSet>()

            // The order of these adds fixes the order of the data sets inside LineData.
            dataSets.add(attendancePresent)
            dataSets.add(attendanceAbsent)
            dataSets.add(attendanceLeave)
            dataSets.add(attendanceLate)

            fragment.requireView().findViewById<LineChart>(R.id.attendanceLineChart).data = LineData(dataSets)
            // The blink animation restarts on every emission that carries attendance data.
            fragment.requireView().findViewById<ImageView>(R.id.arrowNextAttendance).startAnimation(AnimationUtils.loadAnimation(fragment.context, R.anim.blink))

            // The percentage counts present days against all four categories. Example: present 18,
            // absent 1, late 1 and leave 0 give a total of 20, and 18 / 20 × 100 = 90.0, which is
            // passed to roundOff and followed by "%".
            val totalAttendance: Float = data.leave + data.present + data.absent + data.late

            // A zero total would divide 0 by 0 and yield NaN, so the label shows "0%" instead.
            fragment.requireView().findViewById<TextView>(R.id.attendanceReportPercent).text = if(totalAttendance == 0f) {
                "0%"
            } else {
                String.format("%s", roundOff((data.present / totalAttendance).toDouble() * 100.0)) + "%"
            }
        }

        /**
         * Draws a full pie of completed against remaining assignments, with the hole disabled and
         * its radius at zero, and sets the completed percentage beside it.
         */
        private fun bindAssignmentChart(fragment: GuardianReportFragment, data: GuardianResponse.SummaryAssignment) {
            fragment.requireView().findViewById<PieChart>(R.id.assignmentPieChart).isClickable = false
            fragment.requireView().findViewById<PieChart>(R.id.assignmentPieChart).description.isEnabled = false
            fragment.requireView().findViewById<PieChart>(R.id.assignmentPieChart).legend.isEnabled = false
            fragment.requireView().findViewById<PieChart>(R.id.assignmentPieChart).isActivated = false
            fragment.requireView().findViewById<PieChart>(R.id.assignmentPieChart).isFocusable = false
            fragment.requireView().findViewById<PieChart>(R.id.assignmentPieChart).isEnabled = false
            fragment.requireView().findViewById<PieChart>(R.id.assignmentPieChart).holeRadius = 0f
            fragment.requireView().findViewById<PieChart>(R.id.assignmentPieChart).isDrawHoleEnabled = false

            // PieEntry
            val dataSubmitted: MutableList<PieEntry> = mutableListOf()
            // Entry order matters because the colors list below is matched by position: Completed
            // gets green_500 and Remaining gets red_500.
            dataSubmitted.add(PieEntry(data.completed, "Completed"))
            dataSubmitted.add(PieEntry(data.remaining, "Remaining"))

            // PieDataSet
            val pieDataSet = PieDataSet(dataSubmitted, "Assignment")
            pieDataSet.setDrawIcons(false)

            // sliceSpace leaves a gap between the two slices, and selectionShift sets how far a
            // selected slice moves out; touch on this chart is disabled above.
            pieDataSet.sliceSpace = 3f
            pieDataSet.iconsOffset = MPPointF(0f, 40f)
            pieDataSet.selectionShift = 5f

            val colors = listOf(ContextCompat.getColor(fragment.context!!, R.color.green_500), ContextCompat.getColor(fragment.context!!, R.color.red_500))
            pieDataSet.colors = colors

            pieDataSet.setDrawValues(true)

            fragment.requireView().findViewById<PieChart>(R.id.assignmentPieChart).data = PieData(pieDataSet)
            fragment.requireView().findViewById<PieChart>(R.id.assignmentPieChart).invalidate()

            // Example: completed 3 and remaining 1 give a total of 4, and 3 / 4 × 100 = 75.0. A
            // zero total is shown as "0%" rather than dividing by zero.
            val totalAssigned: Float = data.completed + data.remaining

            if(totalAssigned == 0f) {
                fragment.requireView().findViewById<TextView>(R.id.assignmentReportPercent).text = "0%"

            } else {
                fragment.requireView().findViewById<TextView>(R.id.assignmentReportPercent).text = String.format("%s", roundOff((data.completed / totalAssigned).toDouble() * 100.0)) + "%"
            }
            fragment.requireView().findViewById<ImageView>(R.id.arrowNextAssignment).startAnimation(AnimationUtils.loadAnimation(fragment.context, R.anim.blink))
        }
    }

    /**
     * The observer runs for each value delivered while the view lifecycle is active. Null
     * responses are ignored, and each summary is bound only when present, so a response without
     * one leaves that chart as it was.
     */
    private fun guardianObserver(fragment: GuardianReportFragment): Observer<GuardianResponse> {
        return Observer { data ->
            if(data != null) {
                data.summaryAttendance?.let { bindAttendanceChart(fragment, it) }
                data.summaryAssignment?.let { bindAssignmentChart(fragment, it) }
            }
        }
    }

    /**
     * Fades the profile block in step with the collapse, setting alpha to 1 minus the scrolled
     * fraction. With a scroll range of 600 px, an offset of -300 gives 0.5, and a full collapse at
     * -600 gives 0. A zero range returns early to avoid dividing by zero.
     */
    private class AppBarListener(private val fragment: GuardianReportFragment, private val profileHolder: ConstraintLayout?): AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            val totalScrollRange = appBarLayout.totalScrollRange
            if (totalScrollRange == 0) return
            // Fade the profile out as the app bar collapses
            profileHolder?.alpha = 1f - Math.abs(verticalOffset).toFloat() / totalScrollRange
        }
    }

    /**
     * Builds a Bundle under the same "child" key that onActivityCreated reads. It then navigates
     * with the graph's action id and no NavOptions, using the NavController found from the clicked
     * view.
     */
    private class AttendanceArrowClickListener(private val fragment: GuardianReportFragment): View.OnClickListener {
        override fun onClick(view: View) {
            val bundle = bundleOf("child" to fragment.child)
            view.findNavController().navigate(R.id.action_guardianReportFragment_to_studentAttendanceFragment, bundle, null)
        }
    }

    /**
     * Arrow beside the pie chart; it opens the same assignment destination as the assignment card.
     */
    private class AssignmentArrowClickListener(private val fragment: GuardianReportFragment): View.OnClickListener {
        override fun onClick(view: View) {
            val bundle = bundleOf("child" to fragment.child)
            view.findNavController().navigate(R.id.action_guardianReportFragment_to_studentAssignmentFragment, bundle, null)
        }
    }

    /**
     * Assignment card; it passes the same child bundle as the arrow listeners.
     */
    private class AssignmentClickListener(private val fragment: GuardianReportFragment): View.OnClickListener {
        override fun onClick(view: View) {
            val bundle = bundleOf("child" to fragment.child)
            view.findNavController().navigate(R.id.action_guardianReportFragment_to_studentAssignmentFragment, bundle, null)
        }
    }

    /**
     * Attendance card; it opens the same destination as the attendance arrow.
     */
    private class AttendanceClickListener(private val fragment: GuardianReportFragment): View.OnClickListener {
        override fun onClick(view: View) {
            val bundle = bundleOf("child" to fragment.child)
            view.findNavController().navigate(R.id.action_guardianReportFragment_to_studentAttendanceFragment, bundle, null)
        }
    }

    /**
     * The details card opens the routine screen with the same child bundle.
     */
    private class RoutineClickListener(private val fragment: GuardianReportFragment): View.OnClickListener {
        override fun onClick(view: View) {
            val bundle = bundleOf("child" to fragment.child)
            view.findNavController().navigate(R.id.action_guardianReportFragment_to_studentRoutineFragment, bundle, null)
        }
    }
}
