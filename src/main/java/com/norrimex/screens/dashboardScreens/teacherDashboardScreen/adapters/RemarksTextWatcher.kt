/*
 * Toggles the dialog view's saveRemarks button after each text change: empty or null text disables
 * it, and any character, even a space, enables it.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.android.material.button.MaterialButton
import com.norrimex.gupsedu.R

/**
 * Enables Save in the remarks dialog only while the entry holds text.
 */
class RemarksTextWatcher(private val dialogView: View) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        dialogView.findViewById<MaterialButton>(R.id.saveRemarks).isEnabled = !s.isNullOrEmpty()
    }
}
