/*
 * Opens a dialog that can't be cancelled by tapping outside and edits one row's remarks, reporting
 * the result back through the adapter. onClick fills the entry field from the text the row
 * currently shows, labels it with the student's name and GPA, puts the cursor at the end, focuses
 * it and toggles the soft keyboard, then wires the text watcher and the save and cancel buttons.
 * The save listener reads the field and calls the adapter's remarksListener with the row position
 * and holder. Both buttons dismiss the dialog, and the position used is the one fixed when the row
 * was bound.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norrimex.gupsedu.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class RemarksDialogClickListener(
    private val adapter: ExamRemarksAdapter,
    private val holder: ExamRemarksAdapter.ExamRemarksViewHolder,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val remarksDialog = LayoutInflater.from(holder.itemView.context).inflate(R.layout.modal_remarks_entry, null)
        val builder = AlertDialog.Builder(holder.itemView.context!!)
            .setView(remarksDialog)
        builder.setCancelable(false)
        // Remarks are read from the row's TextView rather than from the adapter's data, so the
        // dialog starts with whatever the row displays.
        val savedRemarks = holder.itemView.findViewById<TextView>(R.id.remarks).text
        val remarks: Editable = SpannableStringBuilder(savedRemarks)
        val emptyRemarks: Editable = SpannableStringBuilder("")
        // With no existing remarks, the save button starts out disabled.
        if (remarks.isEmpty()) {
            remarksDialog.findViewById<TextInputEditText>(R.id.remArksEntry).setText(emptyRemarks)
            remarksDialog.findViewById<MaterialButton>(R.id.saveRemarks).isEnabled = false
        } else {
            remarksDialog.findViewById<TextInputEditText>(R.id.remArksEntry).setText(remarks)
        }
        // Stores the starting remarks on the adapter as remarksInput before any editing.
        adapter.remarksInput = remarks.toString()
        remarksDialog.findViewById<TextInputLayout>(R.id.remarksEntryContainer)
            .hint = String.format("%s, %s", holder.nameText.text, holder.gpaText.text)
        val dialog = builder.show()
        // Moves the cursor to the end of the prefilled text so typing continues after it.
        remarksDialog.findViewById<TextInputEditText>(R.id.remArksEntry)
            .setSelection(remarksDialog.findViewById<TextInputEditText>(R.id.remArksEntry).text!!.length)
        val imm = holder.itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        remarksDialog.findViewById<TextInputEditText>(R.id.remArksEntry).requestFocus()
        imm.toggleSoftInput(2, 0)
        remarksDialog.findViewById<TextInputEditText>(R.id.remArksEntry)
            .addTextChangedListener(RemarksTextWatcher(remarksDialog))
        remarksDialog.findViewById<MaterialButton>(R.id.saveRemarks)
            .setOnClickListener(SaveRemarksClickListener(this, remarksDialog, dialog))
        remarksDialog.findViewById<MaterialButton>(R.id.cancel)
            .setOnClickListener(CancelRemarksClickListener(this, remarksDialog, dialog))
    }

    /** Hands the entered remarks of the dialog's row to the adapter's remarks listener, then closes the dialog. */
    class SaveRemarksClickListener(
        private val owner: RemarksDialogClickListener,
        private val dialogView: View,
        private val dialog: AlertDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val remarks = dialogView.findViewById<TextInputEditText>(R.id.remArksEntry).text.toString()
            // If no remarksListener is set, the entered text goes nowhere, but the dialog still
            // closes.
            owner.adapter.remarksListener?.onRemarksEdit(owner.position, owner.holder, remarks)
            dialog.dismiss()
        }
    }

    /** Closes the remarks dialog without saving. */
    class CancelRemarksClickListener(owner: RemarksDialogClickListener, dialogView: View, private val dialog: AlertDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}
