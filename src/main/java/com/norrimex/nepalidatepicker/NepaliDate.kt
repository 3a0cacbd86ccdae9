package com.norrimex.nepalidatepicker

/** A Bikram Sambat date: month 0-based (0 = Baisakh), day of month 1-based. */
data class NepaliDate(val year: Int = 0, val month: Int = 0, val day: Int = 0) : Comparable<NepaliDate> {
    override fun compareTo(other: NepaliDate): Int = compareValuesBy(this, other, { it.year }, { it.month }, { it.day })
}
