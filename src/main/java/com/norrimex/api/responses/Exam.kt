package com.norrimex.api.responses

class Exam {
    /** The answer to a save (performance analysis, marks). */
    class PASaveResponse(val code: Int = 0, val message: String? = null)
}
