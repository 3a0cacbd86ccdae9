/*
 * Null-safe visibility toggles and the screen width in pixels, callable from Java as static
 * methods.
 */
package com.norrimex.helpers

import android.content.Context
import android.view.View

object ViewHelper {
    @JvmStatic
    fun display(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hideView(view: View?) {
        // GONE, unlike INVISIBLE, also gives up the view's layout space.
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
