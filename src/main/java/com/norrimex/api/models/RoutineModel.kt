package com.norrimex.api.models

/** One period of a day's routine. */
class RoutineModel(
    val period: String? = null,
    val time: String? = null,
    val subject: String? = null,
    val grade: String? = null,
    val section: String? = null,
    val teacher: String? = null
)
