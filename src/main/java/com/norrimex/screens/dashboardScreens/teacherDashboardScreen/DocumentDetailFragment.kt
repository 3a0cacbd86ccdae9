/*
 * Displays one document: the layout's name text and photo image are filled from the fragment
 * arguments when the view is created, and Glide loads the photo URL into the image view
 * asynchronously.
 */
package com.norrimex.screens.dashboardScreens.teacherDashboardScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.norrimex.gupsedu.R

/** Shows a document image (argument "photo", its URL) under its name (argument "name"). */
class DocumentDetailFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_document_detail, container, false)
        view.findViewById<TextView>(R.id.documentName).text = arguments?.getString("name")
        // Glide.with(this) ties the load to this fragment's lifecycle, so the load stops when the
        // fragment is destroyed.
        Glide.with(this).load(arguments?.getString("photo")).into(view.findViewById<ImageView>(R.id.documentPhoto))
        return view
    }
}
