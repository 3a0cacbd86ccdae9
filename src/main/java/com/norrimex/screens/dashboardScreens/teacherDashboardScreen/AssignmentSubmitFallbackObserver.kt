/*
 * Observes the LiveData returned by an assignment request and answers each value with a
 * non-cancelable dialog showing the server's message. The background turns red for any code other
 * than 201. That includes code 0 from a failed call and any HTTP error code. Only the OK button
 * closes the dialog; it hides the progress bar and shows the create button again.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.app.AlertDialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.norrimex.api.responses.AssignmentResponse
import com.norrimex.gupsedu.R
import com.google.android.material.button.MaterialButton

/**
 * Shows the server's answer to a new assignment in success_dialog (red for a code other than 201).
 * Its OK closes it and brings the create button back.
 */
class AssignmentSubmitFallbackObserver(private val fragment: AssignmentFormFragment) : Observer<Any> {
    override fun onChanged(o: Any) {
        // Any value that is not an AssignmentResponse throws ClassCastException.
        val assignmentResponse = o as AssignmentResponse
        val inflate = LayoutInflater.from(fragment.context).inflate(R.layout.success_dialog, null)
        // Not cancelable, so the form's buttons come back only through OK.
        val dialog = AlertDialog.Builder(fragment.context).setView(inflate).setCancelable(false).show()
        inflate.findViewById<TextView>(R.id.message).text = assignmentResponse.message
        if (assignmentResponse.code != 201) {
            inflate.findViewById<View>(R.id.statusDialog).setBackgroundColor(Color.parseColor("#F44336"))
        }
        inflate.findViewById<MaterialButton>(R.id.ok).setOnClickListener {
            dialog.dismiss()
            // requireView throws IllegalStateException if the form's view is gone by the time OK
            // is pressed.
            fragment.requireView().findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.GONE
            fragment.requireView().findViewById<MaterialButton>(R.id.createButton).visibility = View.VISIBLE
        }
    }
}
