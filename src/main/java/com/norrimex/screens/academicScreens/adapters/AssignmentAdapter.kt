/*
 * Binds a list of AssignmentModel entries to rows inflated from row_assignment_subject in a
 * RecyclerView. On each bind, userType decides whether the completion counts and the edit button
 * show. The bind also fills the title, a shortened description and the dates, and compares today's
 * Nepali date with the row's assigned_date. Row and edit clicks go to the AdapterListener passed
 * in, through the nested click-listener classes, which read the shared assignments list by
 * position. lastAnimatedPosition is shared across binds, so a position fades in only when it lies
 * past every position animated before it.
 */
package com.norrimex.screens.academicScreens.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.models.AssignmentModel
import com.norrimex.gupsedu.R
import com.norrimex.helpers.ViewHelper
import com.norrimex.listeners.AdapterListener
import com.norrimex.nepalidatepicker.NepaliDateConverter
import java.util.Locale

class AssignmentAdapter internal constructor(
    private val assignments: ArrayList<AssignmentModel>,
    private val listener: AdapterListener,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Highest position that has played the fade-in so far; starting at -1 lets position 0 animate
     * on its first bind.
     */
    private var lastAnimatedPosition = -1
    /**
     * Read on every bind, so it should be set before rows are bound; the empty default counts as a
     * non-teacher.
     */
    var userType: String? = ""
    private val dateConverter = NepaliDateConverter()
    interface ItemClickListener {
        fun onItemClick(position: Int, item: Any?)
    }
    var itemClickListener : ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context!!).inflate(R.layout.row_assignment_subject, parent, false)
        return AssignmentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates AssignmentViewHolder.
        val assignmentViewHolder = holder as AssignmentViewHolder
        val currentAssignment = assignments[position]
// Lowercased with the default locale, so "Teacher" and "TEACHER" both match; a null userType
// leaves user null, which counts as a non-teacher.
val user = userType?.lowercase(Locale.getDefault())
        // Completion statistics are only shown to teachers
        if(user != "teacher"){
            ViewHelper.hideView(assignmentViewHolder.itemView.findViewById<TextView>(R.id.tvDone))
            ViewHelper.hideView(assignmentViewHolder.itemView.findViewById<TextView>(R.id.tvPartial))
            ViewHelper.hideView(assignmentViewHolder.itemView.findViewById<TextView>(R.id.tvNotDone))
            ViewHelper.hideView(assignmentViewHolder.itemView.findViewById<TextView>(R.id.tvNotChecked))

            ViewHelper.hideView(assignmentViewHolder.itemView.findViewById<ImageView>(R.id.ivDone))
            ViewHelper.hideView(assignmentViewHolder.itemView.findViewById<ImageView>(R.id.ivPartial))
            ViewHelper.hideView(assignmentViewHolder.itemView.findViewById<ImageView>(R.id.ivNotDone))
            ViewHelper.hideView(assignmentViewHolder.itemView.findViewById<ImageView>(R.id.ivNotChecked))

            ViewHelper.hideView(assignmentViewHolder.itemView.findViewById<TextView>(R.id.labelComplete))
            ViewHelper.hideView(assignmentViewHolder.itemView.findViewById<TextView>(R.id.labelPartial))
            ViewHelper.hideView(assignmentViewHolder.itemView.findViewById<TextView>(R.id.labelNotDone))
            ViewHelper.hideView(assignmentViewHolder.itemView.findViewById<TextView>(R.id.labelNotChecked))
        }
        assignmentViewHolder.itemView.findViewById<TextView>(R.id.assignmentTitle).text = currentAssignment.title
        assignmentViewHolder.itemView.findViewById<TextView>(R.id.tvDone).text = currentAssignment.complete
        assignmentViewHolder.itemView.findViewById<TextView>(R.id.tvPartial).text = currentAssignment.partialcomplete
        assignmentViewHolder.itemView.findViewById<TextView>(R.id.tvNotDone).text = currentAssignment.notdone
        assignmentViewHolder.itemView.findViewById<TextView>(R.id.tvNotChecked).text = currentAssignment.notchecked
        val descriptionText: CharSequence?
        descriptionText = if (currentAssignment.description != null) {
            // Text longer than 150 characters is cut to the first 150 plus "...", so a
            // 200-character description shows as 153 characters; one of exactly 150 is kept whole.
            if (currentAssignment.description!!.length > 150) {
                currentAssignment.description!!.substring(0, 150) + "..."
            } else {
                currentAssignment.description
            }
        } else {
            null
        }

        assignmentViewHolder.itemView.findViewById<TextView>(R.id.assignmentDescription).text = descriptionText

        // Without either date the row shows none, also when it is reused.
        assignmentViewHolder.itemView.findViewById<TextView>(R.id.assignmentDate).text = ""
        // The literal text "null" counts as missing too. When both fields are present,
        // assigned_date is applied second and its value is the one shown.
        if(currentAssignment.assignment_date != "null" && currentAssignment.assignment_date != null){
            assignmentViewHolder.itemView.findViewById<TextView>(R.id.assignmentDate).text = String.format("Assigned on %s",currentAssignment.assignment_date)
        }
        if(currentAssignment.assigned_date != "null" && currentAssignment.assigned_date != null){
            assignmentViewHolder.itemView.findViewById<TextView>(R.id.assignmentDate).text = String.format("Assigned on %s",currentAssignment.assigned_date)
        }
        assignmentViewHolder.itemView.findViewById<TextView>(R.id.submissionDate).text =
            String.format("Submission Date: %s", currentAssignment.submission_date)
        assignmentViewHolder.itemView.setOnClickListener(AssignmentClickListener(assignmentViewHolder,currentAssignment))


        // Teachers may edit an assignment only on the day it was assigned
        val nepaliDate = dateConverter.todayNepaliDate
        // Builds a year-month-day key with one added to the month and the day padded to two
        // digits: year 2080, month 3, day 7 gives "2080-04-07". This must equal assigned_date
        // exactly for the edit button to show.
        val today = String.format("%d-%02d-%02d", nepaliDate.year, nepaliDate.month+1, nepaliDate.day+0)
        if (today == assignments[position].assigned_date) {
            if (user =="teacher") {
                ViewHelper.display(assignmentViewHolder.editButton)
            } else {
                ViewHelper.hideView(assignmentViewHolder.editButton)
            }
        } else {
            ViewHelper.hideView(assignmentViewHolder.editButton)
        }
        // The position is captured at bind time, so the click reports the index the row had when
        // it was last bound.
        assignmentViewHolder.editButton.setOnClickListener(EditClickListener(this,position))

        assignmentViewHolder.submissionDateView.text = String.format("Submission Date: %s", assignments[position].submission_date)
        val itemView: View = assignmentViewHolder.itemView
        // Only positions beyond the furthest one animated so far fade in; scrolling back up to
        // earlier rows does not replay the animation.
        if (position > lastAnimatedPosition) {
            val animation: Animation =
                AnimationUtils.loadAnimation(context, R.anim.fade_in_top_element)
            itemView.startAnimation(animation)
            lastAnimatedPosition = position
        }

        // Called with no shared elements, this yields empty navigation extras.
        val navAction = FragmentNavigatorExtras()
        holder.itemView.setOnClickListener(NavigationClickListener(this,position,navAction))

    }

    override fun getItemCount(): Int {
        return assignments.size
    }

    /**
     * Caches the submission date view and the edit button; the other row views are looked up with
     * findViewById on each bind.
     */
    internal inner class AssignmentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val submissionDateView: TextView = itemView.findViewById(R.id.submissionDate)
        val editButton : ImageButton = itemView.findViewById(R.id.editAssignment)

    }

    /** Hands a row click to the listener, without navigation extras. */
    internal inner class AssignmentClickListener(private val holder: AssignmentViewHolder, private val model: AssignmentModel) :
        View.OnClickListener {
        /**
         * Reads adapterPosition when the click happens rather than using the index from bind time.
         */
        override fun onClick(v: View) = listener.onItemClick(holder.adapterPosition, model, null)
    }

    /** Hands an edit click to the listener, without navigation extras. */
    class EditClickListener(private val adapter: AssignmentAdapter, private val position: Int) : View.OnClickListener {
        override fun onClick(v: View) = adapter.listener.onItemClick(position, adapter.assignments[position], null)
    }

    /** Hands a row click to the listener with the extras to navigate by. */
    class NavigationClickListener(
        private val adapter: AssignmentAdapter,
        private val position: Int,
        private val extras: FragmentNavigator.Extras
    ) : View.OnClickListener {
        override fun onClick(v: View) = adapter.listener.onItemClick(position, adapter.assignments[position], extras)
    }
}
