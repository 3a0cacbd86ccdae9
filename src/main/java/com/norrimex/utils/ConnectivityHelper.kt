/*
 * Reports connectivity through ConnectivityManager's deprecated activeNetworkInfo; a null context,
 * a missing service or no active network all give false.
 */
package com.norrimex.utils

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityHelper {
    /** Whether the device has a connected network. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
