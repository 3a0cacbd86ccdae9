/*
 * Adapts a subject list for a spinner: each position yields the SubjectModel itself, with its id
 * as the item id, and every view is a TextView showing the name. BaseAdapter builds the dropdown
 * view from getView, so both use simple_spinner_dropdown_item.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.norrimex.api.models.SubjectModel

/** Spinner of subjects by name; the selected item is the SubjectModel. */
class SubjectSpinnerAdapter(private val subjects: ArrayList<SubjectModel>) : BaseAdapter() {
    override fun getCount(): Int = subjects.size

    override fun getItem(position: Int): SubjectModel = subjects[position]

    override fun getItemId(position: Int): Long = subjects[position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)
        (view as TextView).text = subjects[position].name
        return view
    }
}
