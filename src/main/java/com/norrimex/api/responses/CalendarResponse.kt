package com.norrimex.api.responses

class CalendarResponse {
    /** The days of a Nepali month (saal, mahina). */
    class Calendar(val data: List<Day> = listOf())

    class Day(val date: String? = null, val holiday: Boolean = false, val event: String? = null)

    /** The events of a Nepali month. */
    class Events(val data: List<Event> = listOf())

    class Event(val date: String? = null, val title: String? = null)
}
