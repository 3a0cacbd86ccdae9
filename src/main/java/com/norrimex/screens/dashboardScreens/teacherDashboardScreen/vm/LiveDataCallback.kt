package com.norrimex.screens.dashboardScreens.teacherDashboardScreen.vm

import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Puts the body of a successful answer into target; failures and error answers leave it unchanged.
 */
open class LiveDataCallback<T>(private val target: MutableLiveData<in T>) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        response.body()?.let { target.value = it }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        println("Request failed: ${t.message}")
    }
}
