/*
 * Shows the result of an assignment update that had no new document. Each emitted value is cast to
 * AssignmentResponse, and a null message shows nothing. Otherwise it opens a non-cancelable dialog
 * with the message. The OK button gets a listener that holds the dialog, this observer and the
 * response.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.app.AlertDialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.norrimex.api.responses.AssignmentResponse
import com.norrimex.gupsedu.R
import com.google.android.material.button.MaterialButton

class AssignmentUpdateObserver internal constructor(private val fragment: AssignmentEditFormFragment) : Observer<Any> {
    override fun onChanged(o: Any) {
        // Any value that is not an AssignmentResponse throws here.
        val assignmentResponse = o as AssignmentResponse
        val string = assignmentResponse.message
        if (string != null) {
            val dialogView = LayoutInflater.from(fragment.context).inflate(R.layout.success_dialog, null)
            val builder = AlertDialog.Builder(fragment.context).setView(dialogView)
            builder.setCancelable(false)
            val create = builder.show()
            dialogView.findViewById<TextView>(R.id.message).text = string
            // 201 is HTTP Created, and any other code turns the dialog header red.
            if (assignmentResponse.code != 201) {
                dialogView.findViewById<View>(R.id.statusDialog).setBackgroundColor(Color.parseColor("#F44336"))
            }
            dialogView.findViewById<MaterialButton>(R.id.ok).setOnClickListener(
                OkClickListener(create, this, assignmentResponse)
            )
        }
    }
}
