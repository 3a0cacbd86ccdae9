/*
 * Shows the result of an assignment update sent with a new document. Each emitted
 * AssignmentResponse with a non-null message opens a non-cancelable dialog showing that message.
 * The header turns red when the code is not 201. The OK button gets an ImageUpdateOkClickListener
 * holding the dialog, this observer and the response. The observer is built with the same form
 * parts the fragment sent.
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
import okhttp3.RequestBody

class AssignmentUpdateWithImageObserver internal constructor(
    private val fragment: AssignmentEditFormFragment,
    private val titleBody: RequestBody,
    private val descriptionBody: RequestBody,
    private val subjectBody: RequestBody,
    private val teacherBody: RequestBody,
    private val sectionBody: RequestBody,
    private val startDateBody: RequestBody,
    private val endDateBody: RequestBody,
    private val statusBody: RequestBody,
    private val methodBody: RequestBody
) : Observer<Any> {
    override fun onChanged(o: Any) {
        // Any value that is not an AssignmentResponse throws here.
        val assignmentResponse = o as AssignmentResponse
        val string = assignmentResponse.message
        if (string != null) {
            val dialogView = LayoutInflater.from(fragment.context).inflate(R.layout.success_dialog, null)
            val builder = AlertDialog.Builder(
                fragment.context).setView(dialogView)
            builder.setCancelable(false)
            val create = builder.show()
            dialogView.findViewById<TextView>(R.id.message).text = string
            // Any code other than 201 (HTTP Created) marks the dialog as a failure with a red
            // header.
            if (assignmentResponse.code != 201) {
                dialogView.findViewById<View>(R.id.statusDialog)
                    .setBackgroundColor(Color.parseColor("#F44336"))
            }
            // The listener receives this observer, the dialog and the response.
            dialogView.findViewById<MaterialButton>(R.id.ok).setOnClickListener(
                ImageUpdateOkClickListener(create, this, assignmentResponse)
            )
        }
    }
}
