package com.norrimex.helpers

import android.view.View
import com.github.mikephil.charting.data.LineDataSet

fun View.show() {
    visibility = View.VISIBLE
}

/** Sets the series colour. */
fun LineDataSet.color(color: Int) {
    setColor(color)
}

/** The value with two decimals, e.g. 66.666 gives "66.67". */
fun roundOff(value: Double): String = "%.2f".format(value)
