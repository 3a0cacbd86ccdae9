/*
 * Converts fixed Gregorian days, each built at noon, to Nepali dates. It checks four new year's
 * days, the last day of a 32-day month and the last days of a 365-day and a 366-day year. Both
 * calendars count months from 0 here, so APRIL is 3 and NepaliDate(2081, 0, 1) is the first day of
 * 2081.
 */
package com.norrimex.nepalidatepicker

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar.APRIL
import java.util.Calendar.JUNE
import java.util.Calendar.OCTOBER
import java.util.GregorianCalendar

class NepaliDateConverterTest {
    private fun bs(year: Int, month: Int, day: Int) =
        NepaliDateConverter().convertToNepali(GregorianCalendar(year, month, day, 12, 0).time)

    @Test
    fun newYearsLandOnTheirGregorianDays() {
        assertEquals(NepaliDate(2079, 0, 1), bs(2022, APRIL, 14))
        assertEquals(NepaliDate(2080, 0, 1), bs(2023, APRIL, 14))
        assertEquals(NepaliDate(2081, 0, 1), bs(2024, APRIL, 13))
        assertEquals(NepaliDate(2082, 0, 1), bs(2025, APRIL, 14))
    }

    @Test
    fun knownDaysAndLastDaysOfMonths() {
        assertEquals(NepaliDate(2081, 5, 26), bs(2024, OCTOBER, 12)) // Vijaya Dashami
        assertEquals(NepaliDate(2081, 1, 32), bs(2024, JUNE, 14)) // Jestha's 32nd, Asar 1 the next day
        assertEquals(NepaliDate(2081, 2, 1), bs(2024, JUNE, 15))
        assertEquals(NepaliDate(2080, 11, 30), bs(2024, APRIL, 12)) // last day of a 365-day year
        assertEquals(NepaliDate(2081, 11, 31), bs(2025, APRIL, 13)) // last day of a 366-day year
    }
}
