/*
 * Tests that the calendar view model loads a month's days and its events from a local stub server.
 * The session token is sent in the query with its spaces trimmed, not in an Authorization header.
 * A first round with a valid token fills both LiveData values. A second round with a refused token
 * must leave those exact objects in place. NetworkHelper keeps the token from one test to the
 * next, so it is cleared after each one.
 */
package com.norrimex.calendar

import android.os.Looper
import com.norrimex.api.ApiClient
import com.norrimex.helpers.NetworkHelper
import com.norrimex.nepalidatepicker.NepaliDateConverter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.SchoolServer

@RunWith(RobolectricTestRunner::class)
class CalendarViewModelTest {
    private val server = SchoolServer.start()

    @After fun stop() { server.stop(); NetworkHelper.sessionToken = null }

    /**
     * Idles the main looper at least once, then keeps idling in 20 ms steps until done returns
     * true or ms run out, so replies from background threads get posted and delivered; on timeout
     * it returns quietly and leaves the asserts to fail.
     */
    private fun idleUntil(ms: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        do { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } while (!done() && System.currentTimeMillis() < end)
    }

    @Test
    fun loadsTheMonthWithTheSessionTokenAndKeepsItWhenRefused() {
        ApiClient.baseUrl = server.url
        NetworkHelper.sessionToken = " teacher-token "
        val today = NepaliDateConverter().todayNepaliDate
        // The month goes in one-based and as text, while NepaliDateConverter months are
        // zero-based, as the daysInMonth call below shows.
        val (year, month) = "${today.year}" to "${today.month + 1}"
        val vm = CalendarViewModel()
        vm.loadCalendar(year, month)
        vm.loadEvents(year, month)
        idleUntil { vm.calendarData.value != null && vm.eventsData.value != null }

        val days = vm.calendarData.value!!.data
        assertEquals(NepaliDateConverter.daysInMonth(today.year, today.month), days.size)
        assertEquals("Science fair", days[today.day - 1].event)
        assertTrue(vm.eventsData.value!!.data.any { it.title == "Science fair" })
        // Both requests of the first round must carry the token with its surrounding spaces
        // removed and no Authorization header.
        server.hits.forEach { assertTrue(it.uri.endsWith("token=teacher-token")); assertFalse("Authorization" in it.headers) }

        val (calendar, events) = vm.calendarData.value to vm.eventsData.value
        NetworkHelper.sessionToken = "expired"
        vm.loadCalendar(year, month)
        vm.loadEvents(year, month)
        // Four hits are the two earlier requests plus the two refused ones.
        idleUntil { server.hits.size == 4 }
        idleUntil(300) { false } // the refusals reach the callbacks
        // assertSame checks identity, so even an equal object posted after a refusal would fail.
        assertSame(calendar, vm.calendarData.value)
        assertSame(events, vm.eventsData.value)
    }
}
