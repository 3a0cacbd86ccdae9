/*
 * Gson shape of a child's attendance and assignment summaries; a missing part stays null.
 */
package com.norrimex.api.responses

/** A child's attendance and assignment summaries. */
class GuardianResponse(
    val summaryAttendance: SummaryAttendance? = null,
    val summaryAssignment: SummaryAssignment? = null
) {
    /**
     * Day counts per attendance kind, parsed as floats and 0 when absent.
     */
    class SummaryAttendance(val present: Float = 0f, val absent: Float = 0f, val late: Float = 0f, val leave: Float = 0f)

    class SummaryAssignment(val completed: Float = 0f, val remaining: Float = 0f)
}
