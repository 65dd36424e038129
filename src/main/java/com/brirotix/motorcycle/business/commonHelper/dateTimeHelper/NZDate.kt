/*
 * Holds a date-time as separate fields and converts between three text shapes: a sortable
 * yyyyMMdd_HHmmss string, a slash-separated fleet string and a short display string. The companion
 * methods read these strings at fixed character offsets, so every input must match the exact
 * layout, with a four-digit year at positions 0 to 3 and the underscore at position 8 skipped.
 * Calendar instances do the arithmetic for time differences and offset shifts, while CalendarTool
 * supplies the converted date part for the Fa methods. GetNowDiffString feeds the current sortable
 * time into GetDateDiffString, which uses NumberHelper to spell out the count.
 */
package com.brirotix.motorcycle.business.commonHelper.dateTimeHelper

import android.content.Context
import java.util.Calendar
import java.util.Locale

/**
 * Fields are mutable and never range-checked, so a month of 13 or a day of 0 is kept and printed
 * as given.
 */
class NZDate(
    var isFa: Boolean,
    var year: Int,
    var month: Int,
    var day: Int,
    var hour: Int,
    var minute: Int,
    var second: Int
) {
    /**
     * Six-argument form for callers without seconds; second is set to 0, so GetSortableString ends
     * in 00.
     */
    constructor(isFa: Boolean, year: Int, month: Int, day: Int, hour: Int, minute: Int) : this(
        isFa,
        year,
        month,
        day,
        hour,
        minute,
        0
    ) {
    }

    /**
     * Pads month, day, hour, minute and second to two digits and joins the date and time halves
     * with an underscore, e.g. 2024,3,5,9,7,2 gives 20240305_090702. The year is not padded, so
     * the fixed offsets used by the parsers below line up only for four-digit years.
     */
    fun GetSortableString(): String {
        val sMonth = FormatLength(month.toLong(), 2)
        val sDay = FormatLength(day.toLong(), 2)
        val sH = FormatLength(hour.toLong(), 2)
        val sM = FormatLength(minute.toLong(), 2)
        val sS = FormatLength(second.toLong(), 2)
        return "$year$sMonth${sDay}_$sH$sM$sS"
    }

    companion object {
        /**
         * Builds a format such as %02d; Locale.US keeps the digits ASCII so the fixed-offset
         * parsers can read them back. The width is a minimum, so 7 with l=2 gives 07 while 123
         * stays 123.
         */
        fun FormatLength(n: Long, l: Int): String {
            val fmt = "%0" + l + "d"
            return String.format(Locale.US, fmt, n)
        }

        /**
         * Returns Date2 minus Date1 in whole seconds, note the argument order. Both strings are
         * set on Calendar objects in the default time zone with milliseconds cleared, e.g. Date1
         * 20240101_000000 and Date2 20240101_000130 give 90. A short or non-numeric string makes
         * it return 0, the same as for equal times.
         */
        fun GetDateDiffSecond(Date2: String, Date1: String): Long {
            val Y1: Int
            try {
                Y1 = Date1.substring(0, 4).toInt()
                // Calendar months are zero-based, hence the minus one.
                val m1 = Date1.substring(4, 6).toInt() - 1
                val d1 = Date1.substring(6, 8).toInt()
                val h1 = Date1.substring(9, 11).toInt()
                val MI1 = Date1.substring(11, 13).toInt()
                val s1 = Date1.substring(13, 15).toInt()
                val Y2 = Date2.substring(0, 4).toInt()
                val M2 = Date2.substring(4, 6).toInt() - 1
                val d2 = Date2.substring(6, 8).toInt()
                val h2 = Date2.substring(9, 11).toInt()
                val MI2 = Date2.substring(11, 13).toInt()
                val s2 = Date2.substring(13, 15).toInt()
                val calendar2 = Calendar.getInstance()
                calendar2[Y2, M2, d2, h2, MI2] = s2
                calendar2[Calendar.MILLISECOND] = 0
                val calendar1 = Calendar.getInstance()
                calendar1[Y1, m1, d1, h1, MI1] = s1
                calendar1[Calendar.MILLISECOND] = 0
                return (calendar2.timeInMillis - calendar1.timeInMillis) / 1000
            } catch (x: Exception) {
                return 0
            }
        }

        /**
         * Subtracts each field on its own, without borrowing, and picks the first positive one
         * from year down to minute; seconds are ignored. For example Date1 20231215_1000 and Date2
         * 20240110_0900 give y=1 and the year phrase, although m and d are negative. If no field
         * is positive, including when Date1 is later, the fixed fallback phrase is returned; a
         * parse error gives an empty string.
         */
        fun GetDateDiffString(Date1: String, Date2: String, context: Context): String {
            var str: String
            try {
                str = ""
                val Y1 = Date1.substring(0, 4).toInt()
                val M1 = Date1.substring(4, 6).toInt()
                val d1 = Date1.substring(6, 8).toInt()
                val h1 = Date1.substring(9, 11).toInt()
                val MI1 = Date1.substring(11, 13).toInt()
                val Y2 = Date2.substring(0, 4).toInt()
                val M2 = Date2.substring(4, 6).toInt()
                val d2 = Date2.substring(6, 8).toInt()
                val h2 = Date2.substring(9, 11).toInt()
                val MI2 = Date2.substring(11, 13).toInt()
                val y = Y2 - Y1
                val m = M2 - M1
                val d = d2 - d1
                val h = h2 - h1
                val mi = MI2 - MI1
                // Each branch passes only a positive count, so NumberHelper never gets zero or a
                // negative value from here.
                if (y > 0) {
                    str = NumberHelper.GetNumberText(y, context) + "  سال قبل"
                } else if (m > 0) {
                    str = " حدود " + NumberHelper.GetNumberText(m, context) + " ماه قبل"
                } else if (d > 0) {
                    str = NumberHelper.GetNumberText(d, context) + " روز پیش"
                } else if (h > 0) {
                    str = NumberHelper.GetNumberText(h, context) + " ساعت پیش"
                } else if (mi > 0) {
                    str = NumberHelper.GetNumberText(mi, context) + "دقیقه پیش"
                } else {

                    str = "چند لحظه پیش"
                }

            } catch (x: Exception) {
                return ""
            }
            return str
        }

        /**
         * Date1 must be a Gregorian sortable string, because the current time it is compared with
         * comes from GetNowSortableEn.
         */
        fun GetNowDiffString(Date1: String, context: Context): String {
            return GetDateDiffString(Date1, GetNowSortableEn(), context)
        }

        /**
         * Calendar.MONTH is zero-based, so one is added to store a month in 1 to 12.
         */
        fun GetNowSortableEn(): String {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            return NZDate(
                false,
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH] + 1,
                calendar[Calendar.DATE],
                calendar[Calendar.HOUR_OF_DAY],
                calendar[Calendar.MINUTE],
                calendar[Calendar.SECOND]
            ).GetSortableString()
        }

        /**
         * The date part comes from CalendarTool, given the Gregorian year, the zero-based month
         * and the day minus one, while hour, minute and second are taken straight from the
         * Gregorian calendar.
         */
        fun GetNowSortableFa(): String {
            val ct = CalendarTool()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            ct.setGregorianDate(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DATE] - 1
            )
            return NZDate(
                true,
                ct.iranianYear,
                ct.iranianMonth + 1,
                ct.iranianDay,
                calendar[Calendar.HOUR_OF_DAY],
                calendar[Calendar.MINUTE],
                calendar[Calendar.SECOND]
            ).GetSortableString()
        }

        /**
         * Drops seconds and leading zeros, e.g. 20240305_090702 gives 2024-3-5 9:7. Only
         * NumberFormatException is caught and turned into an empty string.
         */
        fun SortableToVisual(SortableDate: String): String {
            return try {
                val year = SortableDate.substring(0, 4).toInt()
                val month = SortableDate.substring(4, 6).toInt()
                val day = SortableDate.substring(6, 8).toInt()
                val hour = SortableDate.substring(9, 11).toInt()
                val minute = SortableDate.substring(11, 13).toInt()
                year.toString() + "-" + month + "-" + day + " " + hour + ":" + minute
            } catch (nFE: NumberFormatException) {
                ""
            }
        }

        /**
         * gmtdiff is in hours; it becomes whole minutes truncated toward zero, so 3.5 adds 210
         * minutes and -0.75 subtracts 45. Calendar.add carries across day, month and year borders
         * and seconds are dropped, so 20240131_233000 with 1.0 gives 2024/2/1 0:30:0.000.
         */
        fun CastToFleetFormat(Date1: String, gmtdiff: Double): String {
            val y1 =
                Date1.substring(0, 4).toInt() //yyyyMMdd_HHmmss 20110501_132534
            val m1 = Date1.substring(4, 6).toInt()
            val dd1 = Date1.substring(6, 8).toInt()
            val h1 = Date1.substring(9, 11).toInt()
            val mi1 = Date1.substring(11, 13).toInt() // output: yyyy/M/d H:m:0.000
            val calendar2 = Calendar.getInstance()
            calendar2[y1, m1 - 1, dd1, h1, mi1] = 0
            calendar2.add(Calendar.MINUTE, (gmtdiff * 60).toInt())
            return calendar2[Calendar.YEAR].toString() + "/" + (calendar2[Calendar.MONTH] + 1) +
                    "/" + calendar2[Calendar.DATE] + " " + calendar2[Calendar.HOUR_OF_DAY] +
                    ":" + calendar2[Calendar.MINUTE] + ":0.000"
        }

        /**
         * gmtDiff here is already in minutes, unlike the hours taken by CastToFleetFormat. The
         * input must be zero-padded to fit these offsets, which the unpadded fleet output above
         * does not. Adding whole minutes leaves seconds unchanged, so s1 is copied straight in,
         * e.g. 2024/01/31 23:30:15 with 60 gives 20240201_003015.
         */
        fun CastFromFleetFormat(Date1: String, gmtDiff: Int): String {
            val y1 = Date1.substring(0, 4).toInt() //yyyy/MM/dd HH:mm:ss
            val m1 = Date1.substring(5, 7).toInt()
            val dd1 = Date1.substring(8, 10).toInt()
            val h1 = Date1.substring(11, 13).toInt()
            val mi1 = Date1.substring(14, 16).toInt()
            val s1 = Date1.substring(17, 19).toInt()
            val calendar2 = Calendar.getInstance()
            calendar2[y1, m1 - 1, dd1, h1, mi1] = s1
            calendar2.add(Calendar.MINUTE, gmtDiff)
            val y2 = calendar2[Calendar.YEAR]
            val m2 = calendar2[Calendar.MONTH] + 1
            val dd2 = calendar2[Calendar.DATE]
            val h2 = calendar2[Calendar.HOUR_OF_DAY]
            val mi2 = calendar2[Calendar.MINUTE]
            val dateFormatted = NZDate(false, y2, m2, dd2, h2, mi2, s1)
            return dateFormatted.GetSortableString()
        }

        /**
         * Same parsing with no shift: the fields are only re-laid in sortable form, e.g.
         * 2024/01/31 23:30:15 gives 20240131_233015.
         */
        fun CastFromFleetFormat(Date1: String): String {
            val y1 = Date1.substring(0, 4).toInt() //yyyy/MM/dd HH:mm:ss
            val m1 = Date1.substring(5, 7).toInt()
            val dd1 = Date1.substring(8, 10).toInt()
            val h1 = Date1.substring(11, 13).toInt()
            val mi1 = Date1.substring(14, 16).toInt()
            val s1 = Date1.substring(17, 19).toInt()
            val dateFormatted = NZDate(false, y1, m1, dd1, h1, mi1, s1)
            return dateFormatted.GetSortableString()
        }

        /**
         * Copies the fields with no time zone shift and no leading zeros; seconds are always
         * written as 0.000.
         */
        fun CastToFleetFormat(Date1: String): String {
//yyyyMMdd_HHmmss 20110501_132534
            val y = Date1.substring(0, 4).toInt()
            val m = Date1.substring(4, 6).toInt()
            val dd = Date1.substring(6, 8).toInt()
            val h = Date1.substring(9, 11).toInt()
            val mi = Date1.substring(11, 13).toInt()
            // output: yyyy/M/d H:m:0.000
            return "$y/$m/$dd $h:$mi:0.000"
        }

        /**
         * Hour, minute and second pass through unchanged; only year, month and day are replaced by
         * the iranian fields of CalendarTool, which is given the month and day exactly as written
         * in the string.
         */
        fun EnToSortableFa(Date1: String): String {
            val iT = CalendarTool()
            val y1 = Date1.substring(0, 4).toInt()
            val m1 = Date1.substring(4, 6).toInt()
            val dd1 = Date1.substring(6, 8).toInt()
            val h1 = Date1.substring(9, 11).toInt()
            val mi1 = Date1.substring(11, 13).toInt()
            val s1 = Date1.substring(13, 15).toInt()
            iT.setGregorianDate(y1, m1, dd1)
            return NZDate(
                false,
                iT.iranianYear,
                iT.iranianMonth,
                iT.iranianDay,
                h1,
                mi1,
                s1
            ).GetSortableString()
        }
    }
}
