package com.norrimex.api.models

/** A subject with the child's assignments in it. */
class SubjectAssignmentModel(val name: String = "", val assignments: ArrayList<AssignmentModel> = ArrayList())
