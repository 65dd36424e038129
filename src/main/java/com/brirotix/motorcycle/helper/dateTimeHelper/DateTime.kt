package com.brirotix.motorcycle.helper.dateTimeHelper

/** A date and time of day, months 1-12. */
data class DateTime(val year: Int, val month: Int, val day: Int, val hour: Int, val minute: Int, val second: Int)
