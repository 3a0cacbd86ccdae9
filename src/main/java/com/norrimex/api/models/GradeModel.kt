/*
 * A grade that crosses a Parcel as its JSON; its text form is its name.
 */
package com.norrimex.api.models

class GradeModel(val grade_id: Long = 0, val name: String = "") : JsonParcelable() {
    override fun toString() = name

    companion object {
        @JvmField
        val CREATOR = JsonCreator(GradeModel::class.java)
    }
}
