package com.norrimex.api.responses

import com.norrimex.api.models.Role

class AdminResponse {
    /** A teacher's assignment whose submissions are not all checked. */
    class NotChecked(
        val teacher_id: Long = 0,
        val teacher: String? = null,
        val primary_mobile: String? = null,
        val title: String? = null,
        val subject: String? = null,
        val assignment_date: String? = null,
        val notchecked: Int = 0
    )

    class NotCheckedList(val data: List<NotChecked>? = null)

    /** Activities per day of the last seven days, oldest first. */
    class WeeklyActivityReport(val data: List<Item> = listOf()) {
        class Item(val date: String? = null, val cnt: Float = 0f)
    }

    /** The activities found, and the distinct actions and users of the date range. */
    class Activities(
        val data: List<Activity> = listOf(),
        val actions: List<String> = listOf(),
        val users: List<String> = listOf()
    )

    class Activity(
        val user: String? = null,
        val action: String? = null,
        val description: String? = null,
        val date: String? = null
    )

    class Member(val id: Long = 0, val full_name: String = "", val roles: List<Role> = listOf())

    class Members(val data: List<Member>? = null)
}
