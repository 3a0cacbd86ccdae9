/*
 * Binds a list of assignment students into rows showing the student name, assignment date, a
 * submission label and a radio-button status choice with a matching colour bar. setStudents swaps
 * in the list and redraws every row. onBindViewHolder then sets each row from its student, records
 * which status button is checked and wires the click listeners. Taps on a status button go to
 * OnStudentActionListener with the button's view id, while taps on the row go to
 * ItemClickListener. Rows animate the first time a higher position is bound, and the first scroll
 * state change turns off position-based animation for good.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.models.TeacherModels
import com.norrimex.gupsedu.R
import com.norrimex.helpers.AnimationHelper
import com.norrimex.helpers.ViewHelper
import com.norrimex.listeners.ItemClickListener
import com.norrimex.nepalidatepicker.NepaliDateConverter

class AssignmentStudentAdapter(
    private val clickListener: ItemClickListener,
    private val listener: OnStudentActionListener
) : RecyclerView.Adapter<AssignmentStudentAdapter.AssignmentViewHolder>() {

    /**
     * Maps an adapter position to the text of the status button checked in that row after binding;
     * a position with no checked button has no entry.
     */
    private val selectedStatuses = HashMap<Int, String>()
    private var students = ArrayList<TeacherModels.AssignmentStudent>()
    private var selectedButton: RadioButton? = null
    private val animationDuration = AnimationHelper.animationDuration()
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private var lastAnimatedPosition = -1
    /**
     * Public so callers can set it; the scroll listener added in onAttachedToRecyclerView also
     * clears it.
     */
    var shouldAnimate = true

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any scroll state change, such as the start of a drag, clears this, and nothing
                // in the adapter sets it back to true.
                shouldAnimate = false
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        super.onAttachedToRecyclerView(recyclerView)
    }

    interface OnStudentActionListener {
        fun onStudentAction(actionId: Int, position: Int, student: TeacherModels.AssignmentStudent)
    }

    /**
     * Keeps the caller's list itself, not a copy, and leaves lastAnimatedPosition as it was, so
     * rows up to the old highest position do not animate again.
     */
    fun setStudents(students: ArrayList<TeacherModels.AssignmentStudent>) {
        this.students = students
        notifyDataSetChanged()
    }

    private val dateConverter = NepaliDateConverter()

    inner class AssignmentViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_assignment_student_list_item, parent, false)
        return AssignmentViewHolder(view)
    }

    override fun onBindViewHolder(holder: AssignmentViewHolder, position: Int) {
        val student = students[position]
        println("assignment $student")
        holder.itemView.findViewById<TextView>(R.id.studentName).text = student.student.name
        holder.itemView.findViewById<TextView>(R.id.assignmentDate).text =
            student.assignment.assignment_date
        holder.itemView.findViewById<TextView>(R.id.assignmentStatus).text =
            if (student.status == 0) {
                String.format("Un-submitted")
            } else {
                String.format("Submitted")
            }

        // Status 2 is the only one that shows sStatus. A status outside 0..2 (-1: not checked yet)
        // shows no choice and no bar colour, as a fresh row does.
        if (student.status == 2) {
            ViewHelper.display(holder.itemView.findViewById(R.id.sStatus))
            holder.itemView.findViewById<RadioButton>(R.id.complete).isChecked = true
            holder.itemView.findViewById<View>(R.id.statusBar).setBackgroundColor(
                ContextCompat.getColor(holder.itemView.context, R.color.green_500)
            )
        } else if (student.status == 1) {
            ViewHelper.hideView(holder.itemView.findViewById(R.id.sStatus))
            holder.itemView.findViewById<RadioButton>(R.id.pComplete).isChecked = true
            holder.itemView.findViewById<View>(R.id.statusBar).setBackgroundColor(
                ContextCompat.getColor(holder.itemView.context, R.color.pComplete)
            )
        } else if (student.status == 0) {
            ViewHelper.hideView(holder.itemView.findViewById(R.id.sStatus))
            holder.itemView.findViewById<RadioButton>(R.id.inComplete).isChecked = true
            holder.itemView.findViewById<View>(R.id.statusBar).setBackgroundColor(
                ContextCompat.getColor(holder.itemView.context, R.color.red_500)
            )
        } else {
            ViewHelper.hideView(holder.itemView.findViewById(R.id.sStatus))
            (holder.itemView.findViewById<View>(R.id.complete).parent as RadioGroup).clearCheck()
            holder.itemView.findViewById<View>(R.id.statusBar).background = null
        }

        val currentDate = dateConverter.todayNepaliDate
        // Builds today's Nepali date with a two-digit month and day, adding one to the converter's
        // month; year 2080, month 3, day 5 gives "2080-04-05". The match below is a plain string
        // comparison, so assignment_date must use this exact format for the buttons to hide.
        val sDate = String.format(
            "%d-%02d-%02d",
            currentDate.year,
            currentDate.month + 1,
            0 + currentDate.day
        )
        // Status choices are hidden for an assignment dated today
        if (sDate == student.assignment.assignment_date) {
            ViewHelper.hideView(holder.itemView.findViewById(R.id.complete))
            ViewHelper.hideView(holder.itemView.findViewById(R.id.pComplete))
            ViewHelper.hideView(holder.itemView.findViewById(R.id.inComplete))
        } else {
            ViewHelper.display(holder.itemView.findViewById(R.id.complete))
            ViewHelper.display(holder.itemView.findViewById(R.id.pComplete))
            ViewHelper.display(holder.itemView.findViewById(R.id.inComplete))
        }

        // The three checks run in this order so the map ends up holding the text of the checked
        // button, and each removal fires only when no earlier button was checked; with none
        // checked, the entry is dropped. The key is adapterPosition as read during binding.
        val complete = holder.itemView.findViewById<RadioButton>(R.id.complete)
        if (complete.isChecked) {
            selectedStatuses[holder.adapterPosition] = complete.text.toString()
        } else {
            selectedStatuses.remove(holder.adapterPosition)
        }

        val pComplete = holder.itemView.findViewById<RadioButton>(R.id.pComplete)
        if (pComplete.isChecked) {
            selectedStatuses[holder.adapterPosition] = pComplete.text.toString()
        } else if (!complete.isChecked) {
            selectedStatuses.remove(holder.adapterPosition)
        }

        val inComplete = holder.itemView.findViewById<RadioButton>(R.id.inComplete)
        if (inComplete.isChecked) {
            selectedStatuses[holder.adapterPosition] = inComplete.text.toString()
        } else if (!complete.isChecked && !pComplete.isChecked) {
            selectedStatuses.remove(holder.adapterPosition)
        }

        // One listener instance serves all three buttons and tells them apart by the clicked
        // view's id.
        val click = StatusClickListener(holder, student)
        holder.itemView.findViewById<RadioButton>(R.id.complete).setOnClickListener(click)
        holder.itemView.findViewById<RadioButton>(R.id.pComplete).setOnClickListener(click)
        holder.itemView.findViewById<RadioButton>(R.id.inComplete).setOnClickListener(click)

        holder.itemView.setOnClickListener(RowClickListener(holder, student))

        // Only rows past the last animated position are animated
        if (position > lastAnimatedPosition) {
            AnimationHelper.animateView(
                holder.itemView,
                if (shouldAnimate) position else -1,
                animationDuration
            )
            lastAnimatedPosition = position
        }
    }

    override fun getItemCount(): Int {
        return students.size
    }

    /** Hands a tap on one of the row's radio buttons (by its view id) to the action listener. */
    inner class StatusClickListener(private val holder: AssignmentViewHolder, private val student: TeacherModels.AssignmentStudent) : View.OnClickListener {
        /**
         * adapterPosition is read when the tap happens, so it gives the row's current place, while
         * student is the one captured at bind time.
         */
        override fun onClick(v: View) = listener.onStudentAction(v.id, holder.adapterPosition, student)
    }

    /**
     * Sends the row's current adapter position and bound student to ItemClickListener, with null
     * as the third argument.
     */
    inner class RowClickListener(private val holder: AssignmentViewHolder, private val student: TeacherModels.AssignmentStudent) : View.OnClickListener {
        override fun onClick(v: View) = clickListener.onItemClick(holder.adapterPosition, student, null)
    }
}
