/*
 * A guardian's child as parsed by Gson; it crosses a Parcel as its JSON string, so the nested
 * academic and teacher parts travel inside it.
 */
package com.norrimex.api.models

/** A guardian's child. */
class ChildrenModel(
    val id: Long? = null,
    val full_name: String? = null,
    val profile_image: String? = null,
    val academic: Academic? = null
) : JsonParcelable() {
    class Academic(
        val enroll_code: String? = null,
        val grade: String? = null,
        val section: String? = null,
        val class_teacher: Teacher? = null
    )

    class Teacher(val name: String? = null)

    companion object {
        /**
         * Android reads this static field to rebuild the child from that JSON.
         */
        @JvmField
        val CREATOR = JsonCreator(ChildrenModel::class.java)
    }
}
