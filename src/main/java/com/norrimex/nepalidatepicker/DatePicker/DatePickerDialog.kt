/*
 * Shows three NumberPicker wheels side by side for year, month and day, and keeps one date that
 * the wheels, their shared listener and the OK button all read. A change on any wheel rebuilds the
 * date from all three wheel values and trims the day to the month's length. It then calls
 * updatePickers, which clamps the date into minDate..maxDate and narrows each wheel to what that
 * date allows. The listener, start date and bounds are first applied in onCreateDialog, so bounds
 * set after that take effect only on the next wheel change.
 */
package com.norrimex.nepalidatepicker.DatePicker

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import com.norrimex.nepalidatepicker.NepaliDate
import com.norrimex.nepalidatepicker.NepaliDateConverter.Companion.FIRST_YEAR
import com.norrimex.nepalidatepicker.NepaliDateConverter.Companion.LAST_YEAR
import com.norrimex.nepalidatepicker.NepaliDateConverter.Companion.MONTHS
import com.norrimex.nepalidatepicker.NepaliDateConverter.Companion.daysInMonth

/**
 * Picks a Bikram Sambat date with year, month and day wheels, kept between the min and max dates.
 * OK reports the pick to the listener with the month 0-based; the shown tag tells callers which field it was for.
 */
class DatePickerDialog : DialogFragment() {

    interface OnDateSetListener {
        fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    enum class Version { VERSION_1, VERSION_2 }

    var version = Version.VERSION_2
    private var listener: OnDateSetListener? = null
    /**
     * Defaults to year 0, month 0, day 0, which sorts below every table date, so without
     * newInstance the first updatePickers moves it to minDate.
     */
    private var date = NepaliDate()
    /**
     * Bounds must stay inside FIRST_YEAR..LAST_YEAR, because updatePickers looks up daysInMonth
     * for the clamped date.
     */
    private var minDate = NepaliDate(FIRST_YEAR, 0, 1)
    private var maxDate = NepaliDate(LAST_YEAR, 11, daysInMonth(LAST_YEAR, 11))
    private lateinit var yearPicker: NumberPicker
    private lateinit var monthPicker: NumberPicker
    private lateinit var dayPicker: NumberPicker

    /**
     * Only stored here. minDate must not be above maxDate, or coerceIn in updatePickers throws
     * IllegalArgumentException.
     */
    fun setMinDate(date: NepaliDate) {
        minDate = date
    }

    fun setMaxDate(date: NepaliDate) {
        maxDate = date
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val row = LinearLayout(requireContext())
        yearPicker = NumberPicker(requireContext())
        monthPicker = NumberPicker(requireContext())
        dayPicker = NumberPicker(requireContext())
        for (picker in listOf(yearPicker, monthPicker, dayPicker)) {
            picker.wrapSelectorWheel = false
            // One listener serves all three wheels and ignores the values it is passed, reading
            // every wheel afresh. monthPicker.value is the 0-based month, since the names only
            // label the range that updatePickers sets.
            picker.setOnValueChangedListener { _, _, _ ->
                val day = minOf(dayPicker.value, daysInMonth(yearPicker.value, monthPicker.value))
                // Example: day 32 left on the wheel after switching to a 31-day month becomes day
                // 31.
                date = NepaliDate(yearPicker.value, monthPicker.value, day)
                // Values set from code through setRange do not fire this listener again, so the
                // update does not loop.
                updatePickers()
            }
            row.addView(picker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        // Runs once before the dialog is shown, so the wheels start with their ranges and the
        // start date.
        updatePickers()
        return AlertDialog.Builder(requireContext(), theme)
            .setView(row)
            .setPositiveButton("OK") { _, _ ->
                listener?.onDateSet(this, date.year, date.month, date.day)
            }
            .setNegativeButton("Cancel", null)
            .create()
    }

    /** Keeps the date within min and max and narrows each wheel to the values allowed around it. */
    private fun updatePickers() {
        // Example: if minDate is month 3, day 5 of some year and the date is month 2 of that year,
        // the date becomes minDate itself.
        date = date.coerceIn(minDate, maxDate)
        setRange(yearPicker, minDate.year, maxDate.year, date.year)
        // Months are cut at the front only in minDate's year and at the back only in maxDate's
        // year; any other year offers 0..11.
        val firstMonth = if (date.year == minDate.year) minDate.month else 0
        val lastMonth = if (date.year == maxDate.year) maxDate.month else 11
        // The labels are dropped before the range changes, so the old labels never have to fit the
        // new range. Afterwards lastMonth - firstMonth + 1 names are set: for example, months
        // 3..11 get nine names starting at MONTHS[3].
        monthPicker.displayedValues = null
        setRange(monthPicker, firstMonth, lastMonth, date.month)
        monthPicker.displayedValues = MONTHS.copyOfRange(firstMonth, lastMonth + 1)
        // The day range is cut only when both year and month match a bound; otherwise it runs from
        // 1 to the month's length.
        val firstDay = if (date.year == minDate.year && date.month == minDate.month) minDate.day else 1
        val lastDay = if (date.year == maxDate.year && date.month == maxDate.month) maxDate.day
            else daysInMonth(date.year, date.month)
        setRange(dayPicker, firstDay, lastDay, date.day)
    }

    /**
     * Min and max are set before the value, so the value is checked against the new range;
     * NumberPicker needs all three to be non-negative.
     */
    private fun setRange(picker: NumberPicker, min: Int, max: Int, value: Int) {
        picker.minValue = min
        picker.maxValue = max
        picker.value = value
    }

    companion object {
        /**
         * month is 0-based, the same as in onDateSet.
         */
        fun newInstance(listener: OnDateSetListener, year: Int, month: Int, day: Int): DatePickerDialog =
            newInstance(listener, NepaliDate(year, month, day))

        fun newInstance(listener: OnDateSetListener, date: NepaliDate): DatePickerDialog =
            DatePickerDialog().apply {
                this.listener = listener
                // Both are kept in plain fields, not in the fragment's arguments.
                this.date = date
            }
    }
}
