/*
 * Normalizes, compares and converts date-time strings, turning Gregorian GPS or UTC times into
 * Iranian-calendar strings with Farsi digits. utcToLocal feeds gpsDateTimeToLocal. That function
 * pads the fields, shifts the time by a minute offset in castFromFleetFormat, and converts the
 * date in englishToSortableFarsi. Both of those helpers read fixed character positions, so each
 * step's output layout must match what the next one slices. The string-level entry points catch
 * exceptions and fall back to the input, null, an empty string or -1. The last three functions
 * build a 14-digit stamp of the device's current Gregorian time.
 */
package com.brirotix.motorcycle.helper.dateTimeHelper

import android.util.Log
import com.brirotix.motorcycle.helper.toFarsiDigits
import java.util.Calendar

/**
 * Pads month, day, hour, minute and second to two digits; the year is left as given, so "1402/7/5
 * 8:3:9" becomes "1402/07/05 08:03:09". If any part is missing, the exception is logged and the
 * input is returned unchanged, because dt is only reassigned on the last line of the try.
 */
fun normalizeDateTime(dt: String): String? {
    var dt = dt
    try {
        val datetime =
            dt.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val date = datetime[0].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val tt =
            datetime[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val mm = if (date[1].length == 1) "0" + date[1] else date[1]
        val dd = if (date[2].length == 1) "0" + date[2] else date[2]
        val hh = if (tt[0].length == 1) "0" + tt[0] else tt[0]
        val mi = if (tt[1].length == 1) "0" + tt[1] else tt[1]
        val ss = if (tt[2].length == 1) "0" + tt[2] else tt[2]
        dt = date[0] + "/" + mm + "/" + dd + " " + hh + ":" + mi + ":" + ss
    } catch (e: Exception) {
        Log.e("NormalizeDateTime", e.toString())
    }
    return dt
}

fun gpsDateTimeToLocal(gpsDateTime: String, gmtOffset: Int): String? {
    var farsiDateTime: String? = null
    try {
        val datetime: Array<String?> =
            gpsDateTime.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val date: Array<String?> =
            datetime[0]!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (date[0]!!.length == 2) { // two-digit year gets the "20" century prefix
            date[0] = "20" + date[0]
        }
        var mm: String? = date[1]
        var dd: String? = date[2]
        if (date[1]!!.length == 1) // single-digit month and day get a leading zero
            mm = "0" + date[1]
        if (date[2]!!.length == 1)
            dd = "0" + date[2]
        val tt: Array<String?> =
            datetime[1]!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val hh = if (tt[0]!!.length == 1) "0" + tt[0] else tt[0]
        val mi = if (tt[1]!!.length == 1) "0" + tt[1] else tt[1]
        // Seconds are optional: "12:5" yields "05" minutes and "00" seconds.
        val ss = if (tt.size > 2) if (tt[2]!!.length == 1) "0" + tt[2] else tt[2] else "00"
        // Rebuilt with dashes and a space so castFromFleetFormat's fixed substring positions line
        // up with year, month, day, hour, minute and second.
        var tempGreg: String? = date[0] + "-" + mm + "-" + dd + " " + hh + ":" + mi + ":" + ss
        tempGreg = castFromFleetFormat(tempGreg!!, gmtOffset)
        // The Iranian conversion reads positions 0-4, 4-6, 6-8, 9-11, 11-13 and 13-15 of
        // castFromFleetFormat's output, so both functions rely on the same sortable layout.
        farsiDateTime = englishToSortableFarsi(tempGreg)
        // sortable form is "yyyyMMdd HHmmss"
        farsiDateTime = farsiDateTime.substring(0, 4) + "/" + farsiDateTime.substring(4, 6) + "/" +
                farsiDateTime.substring(6, 8) + " " + farsiDateTime.substring(9, 11) + ":" +
                farsiDateTime.substring(11, 13) + ":" + farsiDateTime.substring(13, 15)
    } catch (e: Exception) {
    }

    // Null when any parse or slice above failed, since farsiDateTime stays null until the
    // conversion completes.
    return farsiDateTime?.toFarsiDigits()
}

/**
 * gmtDiff is in minutes, so 210 shifts "2023-03-20 22:00:00" to 2023-03-21 01:30. Calendar rolls
 * the day, month and year over as needed. The seconds are passed through unchanged, because adding
 * minutes cannot alter them.
 */
fun castFromFleetFormat(date1: String, gmtDiff: Int): String {    //"yyyy-mm-DD HH:MM:ss"

    val year = Integer.parseInt(date1.substring(0, 4))
    val month = Integer.parseInt(date1.substring(5, 7))
    val day = Integer.parseInt(date1.substring(8, 10))
    val hour = Integer.parseInt(date1.substring(11, 13))
    val minute = Integer.parseInt(date1.substring(14, 16))
    val second = Integer.parseInt(date1.substring(17, 19))

    val now = Calendar.getInstance()
    now.set(year, month - 1, day, hour, minute, second)
    // Calendar months are zero-based, hence month - 1 above and + 1 below.
    now.add(Calendar.MINUTE, gmtDiff)

    val newYear = now.get(Calendar.YEAR).toString()
    val newMonth = (now.get(Calendar.MONTH) + 1).toString()
    val newDay = now.get(Calendar.DAY_OF_MONTH).toString()
    val newHour = now.get(Calendar.HOUR_OF_DAY).toString()
    val newMinute = now.get(Calendar.MINUTE).toString()
    return NZDate(false, newYear.toInt(),newMonth.toInt(),newDay.toInt(),newHour.toInt(),newMinute.toInt(),second).getSortableString()
}

/**
 * Expects the sortable Gregorian string from castFromFleetFormat. CalendarTool turns the date into
 * an Iranian one, and the time fields are copied through unchanged.
 */
fun englishToSortableFarsi(Date1: String): String {
    val tool = CalendarTool()
    val year = Integer.parseInt(Date1.substring(0, 4))
    val month = Integer.parseInt(Date1.substring(4, 6))
    val day = Integer.parseInt(Date1.substring(6, 8))
    val hour = Integer.parseInt(Date1.substring(9, 11))
    val minute = Integer.parseInt(Date1.substring(11, 13))
    val second = Integer.parseInt(Date1.substring(13, 15))

    tool.setGregorianDate(year, month, day)
    return NZDate(false, tool.iranianYear, tool.iranianMonth, tool.iranianDay, hour, minute, second).getSortableString()
}

/**
 * Accepts "yyyy-MM-dd time" or "MM-dd time", using the current year for the latter. It returns an
 * empty string when there is no space-separated time or the date has another number of parts.
 */
fun utcToLocal(utc: String, offset: Int): String {
    var s = ""
    try {
        var datetime: Array<String?> =
            utc.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (datetime.size > 1) {
            val time = datetime[1]
            val date = datetime[0]
            datetime =
                date!!.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var year = ""
            var month = ""
            var day = ""
            if (datetime.size == 2) { // month and day only, e.g. 11-29
                val cal = Calendar.getInstance()
                year = cal.get(Calendar.YEAR).toString()
                month = datetime[0]!!
                day = datetime[1]!!
            } else {
                if (datetime.size == 3) { // full date, e.g. 2020-11-29
                    year = datetime[0]!!
                    month = datetime[1]!!
                    day = datetime[2]!!
                }
            }
            if (!month.equals("", ignoreCase = true) && !day.equals(
                    "",
                    ignoreCase = true
                ) && !time!!.equals("", ignoreCase = true)
            ) {
                val date1 = "$year/$month/$day $time"
                val date = gpsDateTimeToLocal(date1, offset)
                // An empty string is kept when the conversion fails and gpsDateTimeToLocal returns
                // null.
                s = date ?: s
            }
        }
    } catch (e: Exception) {
    }
    return s.toFarsiDigits()
}

fun compareDateTime(date: String, lastDateTime: String): Int {
    // it may throw exception so must put in try catch
    // -1 : error or date is before last, 0: same , 1 date is after last
    var result = -1
    try {
        // The time comes from the last space-separated token. A string with no time therefore
        // fails on t2[1] and yields -1.
        val d1 = date.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val d2 = d1[0].split("/".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray() //yyyy mm DD
        val t2 =
            d1[d1.size - 1].split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray() //HH MM SS
        val year = Integer.parseInt(d2[0])
        val month = Integer.parseInt(d2[1])
        val day = Integer.parseInt(d2[2])
        val hour = Integer.parseInt(t2[0])
        val minute = Integer.parseInt(t2[1])
        val second = Integer.parseInt(t2[2])
        val l1 = lastDateTime.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val l2 = l1[0].split("/".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray() //yyyy mm DD
        val lt2 =
            l1[l1.size - 1].split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray() //HH MM SS
        val lastYear = Integer.parseInt(l2[0])
        val lastMonth = Integer.parseInt(l2[1])
        val lastDay = Integer.parseInt(l2[2])
        val lastHour = Integer.parseInt(lt2[0])
        val lastMinute = Integer.parseInt(lt2[1])
        val lastSecond = Integer.parseInt(lt2[2])
        // Fields are compared from most to least significant. For example, "1402/07/05 10:00:00"
        // against "1402/07/05 09:59:59" stops at the hour (10 > 9) and returns 1.
        return if (year > lastYear) 1
        else if (year < lastYear) -1
        else if (month > lastMonth) 1
        else if (month < lastMonth) -1
        else if (day > lastDay) 1
        else if (day < lastDay) -1
        else if (hour > lastHour) 1
        else if (hour < lastHour) -1
        else if (minute > lastMinute) 1
        else if (minute < lastMinute) -1
        else if (second > lastSecond) 1
        else if (second < lastSecond) -1
        else 0

    } catch (e: Exception) {
    }

    return result

}

/**
 * Reads the device's default time zone; the month is shifted from Calendar's zero-based value to
 * 1-12.
 */
private fun currentGregorianDT(): DateTime {
    val cal = Calendar.getInstance()
    return DateTime(
        cal.get(Calendar.YEAR),
        cal.get(Calendar.MONTH) + 1,
        cal.get(Calendar.DAY_OF_MONTH),
        cal.get(Calendar.HOUR_OF_DAY),
        cal.get(Calendar.MINUTE),
        cal.get(Calendar.SECOND)
    )
}


/**
 * For example, 2024-3-5 7:08:09 gives "20240305070809". padStart never truncates, so a year over
 * four digits lengthens the result.
 */
fun simpleFormatDT(dateTime: DateTime): String {
    // yyyyMMddHHmmss, each field zero-padded
    return dateTime.year.toString().padStart(4, '0') +
            dateTime.month.toString().padStart(2, '0') +
            dateTime.day.toString().padStart(2, '0') +
            dateTime.hour.toString().padStart(2, '0') +
            dateTime.minute.toString().padStart(2, '0') +
            dateTime.second.toString().padStart(2, '0')
}

/**
 * A 14-character stamp of the current local Gregorian time.
 */
fun curGregorianDtSimpleFormat(): String { return simpleFormatDT(currentGregorianDT()) }
