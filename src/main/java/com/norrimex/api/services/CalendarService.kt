/*
 * Retrofit calls for the days and the events of a Nepali month, both chosen by year (saal) and
 * month (mahina).
 */
package com.norrimex.api.services

import com.norrimex.api.responses.CalendarResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface CalendarService {
    /**
     * The token is sent in the URL's query string.
     */
    @GET("calendar")
    fun fetchCalendar(@Query("saal") saal: String, @Query("mahina") mahina: String, @Query("token") token: String): Call<CalendarResponse.Calendar>

    @GET("events")
    fun fetchEvents(@Query("saal") saal: String, @Query("mahina") mahina: String, @Query("token") token: String): Call<CalendarResponse.Events>
}
