package com.norrimex.api.models

/** Dates are Nepali "yyyy-MM-dd"; the four counts are texts shown as they are. */
class AssignmentModel(
    val id: Long = 0,
    val title: String? = null,
    val description: String? = null,
    val document: String? = null,
    val assigned_date: String? = null,
    val assignment_date: String? = null,
    val submission_date: String? = null,
    val complete: String? = null,
    val partialcomplete: String? = null,
    val notdone: String? = null,
    val notchecked: String? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(AssignmentModel::class.java)
    }
}
