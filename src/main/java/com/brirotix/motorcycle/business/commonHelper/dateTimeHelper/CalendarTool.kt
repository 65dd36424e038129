/*
 * Brings the helper package's CalendarTool and DateTime into this package, beside a plain date
 * record and a date-time unit enum.
 */
package com.brirotix.motorcycle.business.commonHelper.dateTimeHelper

typealias CalendarTool = com.brirotix.motorcycle.helper.dateTimeHelper.CalendarTool
typealias DateTime = com.brirotix.motorcycle.helper.dateTimeHelper.DateTime

/** A calendar date, months 1-12. */
data class Date(val year: Int, val month: Int, val day: Int)

enum class DateTimeType { Second, Minute, Hour, Day, Month }
