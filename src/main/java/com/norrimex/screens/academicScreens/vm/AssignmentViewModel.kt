/*
 * Sends assignment create and update requests and hands back the server's answer through LiveData.
 * Each call first replaces assignmentsLiveData with a new MutableLiveData and returns it.
 * AssignmentCallback then writes into whatever assignmentsLiveData holds when the answer arrives,
 * so with two requests in flight both answers land in the newer LiveData.
 */
package com.norrimex.screens.academicScreens.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norrimex.api.ApiClient
import com.norrimex.api.responses.AssignmentResponse
import com.norrimex.api.services.AssignmentService
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AssignmentViewModel : ViewModel() {
    var assignmentsLiveData: MutableLiveData<AssignmentResponse>? = MutableLiveData()
    /**
     * Built on the first api() call and reused after that.
     */
    private val service: AssignmentService by lazy { ApiClient.createService(AssignmentService::class.java) }

    fun api(): AssignmentService = service

    /** Sends a new assignment (multipart, document optional); the answer arrives in the returned LiveData. */
    fun createAssignment(role: String, title: RequestBody, description: RequestBody, subject: RequestBody, teacher: RequestBody, section: RequestBody,
                         assignmentDate: RequestBody, submissionDate: RequestBody, status: RequestBody, document: MultipartBody.Part?): LiveData<AssignmentResponse> {
        // Replaced before enqueueing, so an observer of the returned LiveData does not get the
        // answer of an earlier, finished request.
        assignmentsLiveData = MutableLiveData()
        api().createAssignment(role, title, description, subject, teacher, section, assignmentDate, submissionDate, status, document).enqueue(AssignmentCallback(this))
        return assignmentsLiveData!!
    }

    /** Sends the edited assignment [id] (method "put", document optional); the answer arrives in the returned LiveData. */
    fun updateAssignment(id: Long, title: RequestBody, description: RequestBody, subject: RequestBody, teacher: RequestBody, section: RequestBody,
                         assignmentDate: RequestBody, submissionDate: RequestBody, status: RequestBody, method: RequestBody, document: MultipartBody.Part?): LiveData<AssignmentResponse> {
        // Same replacement as in createAssignment; method is sent as a form part along with the
        // other fields.
        assignmentsLiveData = MutableLiveData()
        api().updateAssignment(id, title, description, subject, teacher, section, assignmentDate, submissionDate, status, method, document).enqueue(AssignmentCallback(this))
        return assignmentsLiveData!!
    }

    /** Puts the answer, or a failure's message, into the view model's assignmentsLiveData. */
    class AssignmentCallback(private val vm: AssignmentViewModel) : Callback<AssignmentResponse> {
        override fun onResponse(call: Call<AssignmentResponse>, response: Response<AssignmentResponse>) {
            // body() is null for a non-2xx status or an empty body. In that case a response is
            // built from the HTTP status code and its message.
            vm.assignmentsLiveData?.value = response.body() ?: AssignmentResponse(response.code(), response.message())
        }

        override fun onFailure(call: Call<AssignmentResponse>, t: Throwable) {
            // Code 0 marks a call that got no HTTP answer at all; the message may be null.
            vm.assignmentsLiveData?.value = AssignmentResponse(0, t.message)
        }
    }
}
