package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Closes the remarks dialog without saving.
 */
class CancelRemarksClickListener(
    private val owner: RemarksDialogClickListener,
    private val dialogView: View,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
