/*
 * Retrofit call that lists the grades of a role in a batch.
 */
package com.norrimex.api.services

import com.norrimex.api.models.GradeModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface AcademicService {
    /**
     * A null role or batch is left out of the query.
     */
    @GET("grades")
    fun grades(@Query("role") role: String?, @Query("batch") batch: Long?): Call<List<GradeModel>>
}
