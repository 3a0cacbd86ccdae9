/*
 * A subject that crosses a Parcel as its JSON; its text form is its name, or "" without one.
 */
package com.norrimex.api.models

class SubjectModel(val id: Long = 0, val name: String? = null) : JsonParcelable() {
    override fun toString() = name ?: ""

    companion object {
        @JvmField
        val CREATOR = JsonCreator(SubjectModel::class.java)
    }
}
