package com.norrimex.helpers

import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter

/** Text forms of Bikram Sambat dates: "yyyy-MM-dd" to send, "d Month yyyy" to show. */
object DateHelper {

    /** The month is 1-based here. */
    fun formatDate(year: Int, month: Int, day: Int): String = "%d-%02d-%02d".format(year, month, day)

    fun formatDate(date: NepaliDate): String = formatDate(date.year, date.month + 1, date.day)

    /** "2080-01-05" gives "5 Baisakh 2080". */
    fun toDisplay(date: String): String {
        val (year, month, day) = date.split("-").map { it.toInt() }
        return "$day ${NepaliDateConverter.MONTHS[month - 1]} $year"
    }
}
