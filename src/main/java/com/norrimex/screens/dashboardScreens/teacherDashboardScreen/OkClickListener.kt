package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.app.AlertDialog
import android.view.View
import com.norrimex.api.responses.AssignmentResponse

/** OK of the dialog that AssignmentUpdateObserver shows: closes it. */
class OkClickListener(private val dialog: AlertDialog, observer: AssignmentUpdateObserver, response: AssignmentResponse) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.dismiss()
}
