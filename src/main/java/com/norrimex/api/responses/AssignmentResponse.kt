package com.norrimex.api.responses

import com.norrimex.api.models.AssignmentModel

/** A list of assignments, or the answer to a create or update (code 201 on success). */
class AssignmentResponse(
    val code: Int = 0,
    val message: String? = null,
    val data: ArrayList<AssignmentModel>? = null
)
