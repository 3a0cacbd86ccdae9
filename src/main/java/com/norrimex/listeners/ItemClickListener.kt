package com.norrimex.listeners

import android.view.View

interface ItemClickListener : AdapterListener {
    /** A click on a row's view, handed on as a plain item click. */
    fun onClick(model: Any, position: Int, view: View) = onItemClick(position, model, null)
}
