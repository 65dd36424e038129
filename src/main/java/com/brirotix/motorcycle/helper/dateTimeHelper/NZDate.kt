package com.brirotix.motorcycle.helper.dateTimeHelper

/**
 * A date and time in the sortable "yyyyMMdd_HHmmss" form that the helpers of this package slice by
 * position. isFa tells an Iranian (Jalali) date from a Gregorian one; the form is the same.
 */
class NZDate(
    val isFa: Boolean,
    val year: Int,
    val month: Int,
    val day: Int,
    val hour: Int,
    val minute: Int,
    val second: Int
) {
    /** For example 2024,3,7,14,5,9 gives "20240307_140509". */
    fun getSortableString(): String =
        "$year" + pad(month) + pad(day) + "_" + pad(hour) + pad(minute) + pad(second)

    private fun pad(n: Int) = n.toString().padStart(2, '0')
}
