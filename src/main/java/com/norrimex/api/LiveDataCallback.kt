package com.norrimex.api

import android.util.Log
import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Puts the body of an answer into target. Without a body, or when the call fails, target gets
 * [empty] if one is given, and is otherwise left as it was.
 */
open class LiveDataCallback<T>(private val target: MutableLiveData<in T>, private val empty: T? = null) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        (response.body() ?: empty)?.let { target.value = it }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        Log.e("ApiClient", t.message ?: "request failed")
        empty?.let { target.value = it }
    }
}
