package com.norrimex.listeners

import androidx.navigation.fragment.FragmentNavigator

/** Receives a click on an adapter's row, with its position and model. */
interface AdapterListener {
    fun onItemClick(position: Int, model: Any, extras: FragmentNavigator.Extras?)
}
