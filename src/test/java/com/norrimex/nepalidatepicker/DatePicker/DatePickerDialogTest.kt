/*
 * Opens the Nepali DatePickerDialog in a real fragment activity with a min and a max date, then
 * finds its three number wheels. It checks that a start date past the max is clamped to the max
 * and that the wheel ranges follow the limits. It also checks that the OK button reports the
 * chosen date together with the dialog's tag. Months are zero-based, so 2 is Asar and 5 is the max
 * date's month.
 */
package com.norrimex.nepalidatepicker.DatePicker

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.norrimex.gupsedu.R
import com.norrimex.nepalidatepicker.NepaliDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

@RunWith(RobolectricTestRunner::class)
class DatePickerDialogTest {
    /**
     * Collects every NumberPicker under a view depth-first in child order; the test destructures
     * the first three as year, month and day.
     */
    private fun pickers(view: View): List<NumberPicker> = when (view) {
        is NumberPicker -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pickers(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun reportsThePickWithItsTagKeptBetweenMinAndMax() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: Pair<String?, NepaliDate>? = null
        val listener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                picked = view.tag to NepaliDate(year, monthOfYear, dayOfMonth)
            }
        }
        val dialog = DatePickerDialog.newInstance(listener, 2081, 11, 31)
        dialog.setMinDate(NepaliDate(2081, 2, 10))
        dialog.setMaxDate(NepaliDate(2081, 5, 26))
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DatePickerTheme)
        // The fragment tag "to" is what the listener later reads back as view.tag.
        dialog.show(activity.supportFragmentManager, "to")
        shadowOf(getMainLooper()).idle()
        val alert = dialog.dialog as AlertDialog
        val (year, month, day) = pickers(alert.window!!.decorView)
        // Opened past the max date, it shows the max date and the wheels end there.
        assertEquals(listOf(2081, 5, 26), listOf(year.value, month.value, day.value))
        // The year wheel ends at 2081 because both limits share that year; the month wheel spans 2
        // to 5, and the day wheel ends at the max day, 26.
        assertEquals(listOf(2081, 2, 5, 26), listOf(year.maxValue, month.minValue, month.maxValue, day.maxValue))

        // Turning to the min date's month (Asar, 31 days) starts the days at the min date's day.
        ReflectionHelpers.callInstanceMethod<Any?>(month, "setValueInternal",
            from(Int::class.javaPrimitiveType, 2), from(Boolean::class.javaPrimitiveType, true))
        // setValue does not notify listeners, so the hidden setValueInternal is called with notify
        // set to true above, acting like a user's turn; the day keeps 26 because it lies within
        // 10..31.
        assertEquals(listOf(10, 31, 26), listOf(day.minValue, day.maxValue, day.value))

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        // The reported date is the new month with the day 26 kept from the wheel.
        assertEquals("to" to NepaliDate(2081, 2, 26), picked)
    }
}
