package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.app.AlertDialog
import android.view.View
import com.norrimex.api.responses.AssignmentResponse

/** OK of the dialog that AssignmentUpdateWithImageObserver shows: closes it. */
class ImageUpdateOkClickListener(private val dialog: AlertDialog, observer: AssignmentUpdateWithImageObserver, response: AssignmentResponse) : View.OnClickListener {
    override fun onClick(v: View?) = dialog.dismiss()
}
