package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.norrimex.gupsedu.R

/**
 * Hands the entered remarks of the dialog's row to the adapter's remarks listener, then closes the dialog.
 */
class SaveRemarksClickListener(
    private val owner: RemarksDialogClickListener,
    private val dialogView: View,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        val remarks = dialogView.findViewById<TextInputEditText>(R.id.remArksEntry).text.toString()
        owner.adapter.remarksListener?.onRemarksEdit(owner.position, owner.holder, remarks)
        dialog.dismiss()
    }
}
