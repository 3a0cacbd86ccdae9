/*
 * Turns an instant into a Bikram Sambat date. It counts whole days since the first day of
 * FIRST_YEAR and walks MONTH_LENGTHS month by month until the remainder fits inside one month.
 * daysInMonth, LAST_YEAR and MONTHS are also read by the date picker to bound and label its
 * wheels. As a result, only years that have a row in the table can be converted or picked.
 */
package com.norrimex.nepalidatepicker

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/** Converts Gregorian dates to Bikram Sambat by counting days through the table of BS month lengths. */
class NepaliDateConverter {

    /**
     * Recomputed from the current instant on every read.
     */
    val todayNepaliDate: NepaliDate
        get() = convertToNepali(Date())

    /** The BS date of the given instant's day in the device's time zone. */
    fun convertToNepali(date: Date): NepaliDate {
        // The year, month and day are read in the device's time zone and then counted as a UTC
        // date by epochDay. The count therefore follows the local calendar day, not the instant's
        // UTC offset.
        val calendar = Calendar.getInstance().apply { time = date }
        var days = (epochDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)) - FIRST_DAY).toInt()
        // Throws IllegalArgumentException for any day before the table's first day.
        require(days >= 0) { "Date before 1 Baisakh $FIRST_YEAR" }
        var year = FIRST_YEAR
        var month = 0
        // Example: with 40 days left and a first month of 31 days, one step leaves 9 and stops in
        // month 1, giving day 10. A date past the last table year runs off MONTH_LENGTHS and
        // throws ArrayIndexOutOfBoundsException.
        while (days >= daysInMonth(year, month)) {
            days -= daysInMonth(year, month)
            if (++month == 12) { month = 0; year++ }
        }
        // days is a 0-based offset into the month, hence the +1.
        return NepaliDate(year, month, days + 1)
    }

    companion object {
        const val FIRST_YEAR = 2070

        /** 1 Baisakh 2070 fell on 14 April 2013. */
        private val FIRST_DAY = epochDay(2013, Calendar.APRIL, 14)

        /** Days in each month, Baisakh to Chaitra, of every year from FIRST_YEAR on. */
        private val MONTH_LENGTHS = arrayOf(
            intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30), // 2070
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30),
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30),
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31),
            intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30),
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30), // 2075
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30),
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31),
            intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30),
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30),
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2080
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31),
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30),
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30),
            intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31),
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2085
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30),
            intArrayOf(31, 31, 32, 31, 31, 31, 30, 30, 29, 30, 30, 30),
            intArrayOf(30, 31, 32, 32, 30, 31, 30, 30, 29, 30, 30, 30),
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30),
            intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30)  // 2090
        )

        /**
         * Index i names month i, matching NepaliDate's 0-based month; the picker shows a slice of
         * this array.
         */
        val MONTHS = arrayOf("Baisakh", "Jestha", "Asar", "Shrawan", "Bhadra", "Asoj",
            "Kartik", "Mangsir", "Poush", "Magh", "Falgun", "Chaitra")

        /**
         * Declared after MONTH_LENGTHS because companion properties initialize in order. With 21
         * rows this is FIRST_YEAR + 20.
         */
        val LAST_YEAR = FIRST_YEAR + MONTH_LENGTHS.size - 1

        /**
         * There is no bounds check: a year outside FIRST_YEAR..LAST_YEAR or a month outside 0..11
         * throws ArrayIndexOutOfBoundsException.
         */
        fun daysInMonth(year: Int, month: Int): Int = MONTH_LENGTHS[year - FIRST_YEAR][month]

        private fun epochDay(year: Int, month: Int, day: Int): Long {
            val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // clear() zeroes every time field, so the time is midnight UTC and dividing by a day's
            // milliseconds is exact, including days before 1970. month is Calendar's 0-based
            // month.
            utc.clear()
            utc.set(year, month, day)
            return utc.timeInMillis / 86_400_000L
        }
    }
}
