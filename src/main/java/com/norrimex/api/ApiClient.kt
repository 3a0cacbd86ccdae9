package com.norrimex.api

import com.norrimex.helpers.NetworkHelper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Creates the Retrofit services of the school server at [baseUrl], which MainActivity sets from its
 * setting before any screen opens. Every request goes through HeaderInterceptor.
 */
object ApiClient {
    @JvmField
    val instance: ApiClient = this

    /** Must end with "/". */
    @JvmField
    var baseUrl: String = ""

    /** Without an explicit token, batch and role, the signed-in user's session ones are sent. */
    @JvmStatic
    @JvmOverloads
    fun <S> createService(
        service: Class<S>,
        authToken: String? = NetworkHelper.sessionToken,
        batch: Long? = NetworkHelper.sessionBatch,
        role: String? = NetworkHelper.sessionRole
    ): S {
        val client = OkHttpClient.Builder().addInterceptor(HeaderInterceptor(authToken, batch, role)).build()
        return Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(service)
    }
}
