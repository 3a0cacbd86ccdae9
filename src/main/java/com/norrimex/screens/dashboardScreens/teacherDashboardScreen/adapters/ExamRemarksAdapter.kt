/*
 * Shows one row per student from gpaList, with the name, roll number, GPA with status and saved
 * remarks, plus an edit button and a mark sheet button. submitList replaces gpaList and redraws
 * every row. onBindViewHolder sets the texts, enables or greys out the edit button from editStatus
 * and accessMode, and attaches the dialog and mark sheet click listeners. Remarks saved in the
 * dialog come back through remarksListener, which callers set on the adapter. Rows animate only on
 * the first bind of a higher position, without the position once any scroll has started.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.api.models.ExamModel
import com.norrimex.gupsedu.R
import com.norrimex.helpers.AnimationHelper

class ExamRemarksAdapter : RecyclerView.Adapter<ExamRemarksAdapter.ExamRemarksViewHolder>() {

    var gpaList: List<ExamModel.Gpa> = listOf()
    private var enrollId: Long = 0
    /**
     * Together with accessMode, decides whether the edit button is usable; see the when block in
     * onBindViewHolder.
     */
    var editStatus: Int? = null
    var accessMode: Int = 0
    var remarksInput = ""
    var pendingRemarks = ""
    var markSheetListener: MarkSheetListener? = null
    private val animationDuration = AnimationHelper.animationDuration()
    var remarksListener: RemarksEditListener? = null
    private var lastAnimatedPosition = -1
    var shouldAnimate = true

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                shouldAnimate = false
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        super.onAttachedToRecyclerView(recyclerView)
    }

    interface RemarksEditListener {
        fun onRemarksEdit(position: Int, holder: ExamRemarksViewHolder, remarks: String)
    }

    interface MarkSheetListener {
        fun onViewMarkSheet(enrollId: Long, name: String, extras: androidx.navigation.fragment.FragmentNavigator.Extras)
    }

    /**
     * Each view is looked up once per holder, and the !! makes creation fail at once if the row
     * layout lacks any of these ids.
     */
    inner class ExamRemarksViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById<TextView>(R.id.nameRemarks)!!
        val rollNoText: TextView = view.findViewById<TextView>(R.id.rollNoRemarks)!!
        val gpaText: TextView = view.findViewById<TextView>(R.id.gpa)!!
        val remarksText: TextView = view.findViewById<TextView>(R.id.remarks)!!
        val editButton: ImageButton = view.findViewById<ImageButton>(R.id.editRemarks)!!
        val viewMarkSheetButton: ImageButton = view.findViewById<ImageButton>(R.id.viewMarkSheet)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamRemarksViewHolder {
        return ExamRemarksViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_exam_remarks_entry, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ExamRemarksViewHolder, position: Int) {
        holder.nameText.text = gpaList[position].name
        holder.rollNoText.text = gpaList[position].roll.toString()
        // GPA comes first, then status in brackets, so gpa 3.6 with status "A" shows "3.6 (A)".
        holder.gpaText.text = String.format("%s (%s)", gpaList[position].gpa, gpaList[position].status)
        val remarks = gpaList[position].remark
        // A student with no remark object gets null text, which leaves the field blank.
        holder.remarksText.text = remarks?.remarks
        // This is overwritten on every bind, so it holds the enroll_id of whichever row was bound
        // last.
        enrollId = gpaList[position].enroll_id

        // The button is enabled at full opacity only when editStatus is 1 and accessMode is 0, and
        // disabled at half opacity when editStatus is 0 or accessMode is 1. Any other mix, such as
        // editStatus null with accessMode 0, changes nothing, so the button keeps the state left
        // from the view's earlier bind.
        when {
            editStatus == 1 && accessMode == 0 -> {
                holder.editButton.isEnabled = true
                holder.editButton.alpha = 1f
            }
            editStatus == 0 || accessMode == 1 -> {
                holder.editButton.isEnabled = false
                holder.editButton.alpha = 0.5f
            }
        }

        // The dialog listener keeps the bind-time position and this holder and hands both on when
        // remarks are saved.
        holder.editButton.setOnClickListener(RemarksDialogClickListener(this, holder, position))
        holder.viewMarkSheetButton.setOnClickListener(ViewMarkSheetClickListener(this, position))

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
        return gpaList.size
    }

    /** GPA bands handed in by the mark sheet, kept with the rows. */
    private var gpaBands: List<ExamModel.Gpa> = listOf()

    fun setGpa(gpa: ExamModel.Gpa) {
        gpaBands = listOf(gpa)
    }

    fun setGpaItems(items: ArrayList<ExamModel.Gpa>) {
        gpaBands = items
    }

    /**
     * Replaces the list reference and refreshes every row.
     */
    fun submitList(list: List<ExamModel.Gpa>) {
        gpaList = list
        notifyDataSetChanged()
    }
}
