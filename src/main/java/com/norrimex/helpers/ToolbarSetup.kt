package com.norrimex.helpers

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.norrimex.gupsedu.R

/** Makes the screen's toolbar (R.id.toolbar) the activity's action bar, with the up button. */
class ToolbarSetup(activity: FragmentActivity, view: View) {
    init {
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.setSupportActionBar(view.findViewById(R.id.toolbar))
        appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
