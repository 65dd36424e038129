/*
 * Parses date-time strings from GPS and fleet sources, shifts them by a GMT offset given in
 * minutes, converts Gregorian dates to the Iranian calendar, formats the current time or epoch
 * milliseconds as compact or slash-separated strings, and compares two date-time strings field by
 * field. UTCtoLocal feeds GPSDateTimeToLocal, which pads fields into the fixed layout
 * CastFromFleetFormat reads by position; its shifted result goes through EnToSortableFa for the
 * calendar change and is then sliced back into "yyyy/MM/dd HH:mm:ss" with Farsi digits. Two
 * conversion routes exist: CalendarTool in the display path and JalaliCalendar in the explicit
 * converters. No state is shared; each call takes a fresh Calendar.
 */
package com.brirotix.motorcycle.business.commonHelper.dateTimeHelper

import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import ir.huri.jcal.JalaliCalendar
import java.util.Calendar
import java.util.GregorianCalendar
import kotlin.text.Regex

val AUTOSTART_CHECK_TIMEINTERVAL_DAY = 14


//2020-09-09 20:58:22
fun CastFromFleetFormat(Date1:String, GMTDiff:Int):String
{
    // Fields are read by fixed character positions of "yyyy-MM-dd HH:mm:ss", so separators are
    // never checked, but single-digit fields shift every offset; a non-digit slot throws
    // NumberFormatException.
    val Y = Date1.substring(0,4).toInt()
    val M = Date1.substring(5,7).toInt()
    val D = Date1.substring(8,10).toInt()
    val H = Date1.substring(11,13).toInt()
    val m = Date1.substring(14,16).toInt()
    val s = Date1.substring(17,19).toInt()
    // getInstance starts from the current moment, and set() replaces only the listed fields, so
    // the milliseconds of the current moment remain.
    val c = Calendar.getInstance()
    // Calendar months are zero-based, hence M-1 here and +1 when reading back.
    c.set(Y,(M-1) ,D ,H,m,s)
    // Adding minutes rolls over hours, days, months and years; for example "2020-12-31 23:00:00"
    // with GMTDiff 210 becomes 2021-01-01 02:30.
    c.add(Calendar.MINUTE,GMTDiff)
    val nzDate = NZDate(false, c.get(Calendar.YEAR),(c.get(Calendar.MONTH)+1),c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),s)
    return nzDate.GetSortableString()
}

fun EnToSortableFa(Date1:String): String {
    val ct = CalendarTool()
    // Reads a 15-character "yyyyMMdd?HHmmss" layout, skipping index 8; only the date is moved to
    // the Iranian calendar, and the time passes through unchanged.
    val Y = Date1.substring(0,4).toInt()
    val M = Date1.substring(4,6).toInt()
    val D = Date1.substring(6,8).toInt()
    val H = Date1.substring(9,11).toInt()
    val m = Date1.substring(11,13).toInt()
    val s = Date1.substring(13,15).toInt()
    ct.setGregorianDate(Y,M,D)
    return NZDate(false, ct.iranianYear,ct.iranianMonth,ct.iranianDay,H,m,s).GetSortableString()
}

//14/10/20 04:26:00
fun GPSDateTimeToLocal(gpsDateTime: String, GMTDiff: Int): String?
{
    // Stays null if anything throws before EnToSortableFa returns, so null is returned; if the
    // later slicing throws, the unsliced compact string is returned instead.
    var res: String? = null
    try
    {
        var DT = gpsDateTime.split(" ").dropLastWhile {
            it.isEmpty()
        }.toTypedArray()
        val D = DT[0].split("/").dropLastWhile {
            it.isEmpty()
        }.toTypedArray()
        // The first slash field is taken as the year, and a two-digit year gets "20" prepended, so
        // "14/10/20 04:26:00" reads as 2014-10-20 04:26:00.
        val Dy = if (D[0].length == 2) {
            ("20" + D[0])
        } else {
            (D[0])
        }
        val Dm = if (D[1].length == 1) {
            ("0" + D[1])
        } else {
            (D[1])
        }
        val Dd = if (D[2].length == 1) {
            ("0" + D[2])
        } else {
            (D[2])
        }
        val T = DT[1].split(":").dropLastWhile {
            it.isEmpty()
        }.toTypedArray()
        val Th = if (T[0].length == 1) {
            ("0" + T[0])
        } else {
            (T[0])
        }
        val Tm = if (T[1].length == 1) {
            ("0" + T[1])
        } else {
            (T[1])
        }
        // Seconds are optional; "4:26" becomes 04:26:00.
        val Ts = if (T.size > 2) {
            if (T[2].length == 1) {
                ("0" + T[2])
            } else {
                (T[2])
            }
        } else {
            ("00")
        }
        // Zero-padding above is what keeps every field at the fixed offsets CastFromFleetFormat
        // reads.
        var UTC_DT = "$Dy-$Dm-$Dd $Th:$Tm:$Ts"
        val local = CastFromFleetFormat(UTC_DT, GMTDiff)
        res = EnToSortableFa(local)
        // Slices the compact sortable value into "yyyy/MM/dd HH:mm:ss".
        val yyyy = res.substring(0, 4)
        val MM = res.substring(4, 6)
        val dd = res.substring(6, 8)
        val h = res.substring(9, 11)
        val mm = res.substring(11, 13)
        val ss = res.substring(13, 15)
        res = "$yyyy/$MM/$dd $h:$mm:$ss"
    }
    catch(e:Exception)
    {
        // malformed input: keep whatever was computed so far
    }
    return if(res != null) {
        res.toFarsiDigits()
    } else {
        res
    }
}

/**
 * Elapsed time since an epoch-millisecond instant, in the chosen unit; integer division truncates,
 * and a future instant gives a negative value.
 */
fun GetDifferenceFromNow(time: Long, diffBy: DateTimeType?): Int {
    var diff = 0.toLong()
    diff = when (diffBy) {
        DateTimeType.Second -> {
            (System.currentTimeMillis() - time) / 1000
        }
        DateTimeType.Minute -> {
            (System.currentTimeMillis() - time) / (1000 * 60)
        }
        DateTimeType.Hour -> {
            (System.currentTimeMillis() - time) / (1000 * 60 * 60)
        }
        DateTimeType.Day -> {
            (System.currentTimeMillis() - time) / (1000 * 60 * 60 * 24)
        }
        // A month counts as 30 days; the toLong comes before the multiplication because 86,400,000
        // × 30 exceeds Int range.
        DateTimeType.Month -> {
            (System.currentTimeMillis() - time) / ((1000 * 60 * 60 * 24).toLong() * 30)
        }
        // With no unit, the raw millisecond difference is returned.
        null -> {
            System.currentTimeMillis()
            System.currentTimeMillis() - time
        }
    }
    // toInt keeps only the low 32 bits, so a millisecond difference beyond about 24.8 days wraps
    // around.
    return diff.toInt()
}

fun UTCtoLocal(utc: String, gmtDiff: Int): String {
    var res = ""
    try
    {
        val parts = utc.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
        if (parts.size > 1) {
            val datePart = parts[0]
            val timePart = parts[1]
            val datePartArray = datePart.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
            var y = ""
            var MM = ""
            var dd = ""
            // A two-part date such as "09-09 20:58:22" takes the year from the device clock.
            if (datePartArray.size == 2) {
                y = Calendar.getInstance().get(Calendar.YEAR).toString()
                MM = datePartArray[0]
                dd = datePartArray[1]
            } else if (datePartArray.size == 3) {
                y = datePartArray[0]
                MM = datePartArray[1]
                dd = datePartArray[2]
            }
            // With one part or more than three parts, MM and dd stay empty, and the result is
            // empty.
            if (!MM.equals("", true) && !dd.equals("", true) && !timePart.equals("", true)) {
                // Rejoins the pieces with slashes to match the layout GPSDateTimeToLocal splits
                // on.
                val localDT = GPSDateTimeToLocal(y + "/" + MM + "/" + dd + " " + timePart, gmtDiff)
                if (localDT != null) {
                    res = localDT
                }
            }
        }
    }
    catch (e:Exception) {
        // malformed input yields an empty result
    }

    return res.toFarsiDigits()

}

// return 1: newDate > lastDate
// return 0: newDate = lastDate
// return -1: newDate < lastDate
// date format: yyyy/MM/dd HH:mm:ss
fun compareDateTime(date: String, lastDateTime: String): Int = try {
    // Starts at -1, so every branch where the new value is smaller falls through to -1.
    var res = -1
    val sNE = date.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
    val sNDate = sNE[0].split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
    // The date comes from the first space-separated piece and the time from the last.
    val sNTime = sNE[sNE.size - 1].split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
    val newDateYYYY = sNDate[0].toInt()
    val newDateMM = sNDate[1].toInt()
    val newDateDD = sNDate[2].toInt()
    val newTimeHH = sNTime[0].toInt()
    val newTimeMin = sNTime[1].toInt()
    // Seconds are required; a missing field throws, and the catch returns -1, the same as
    // "earlier".
    val newTimeSS = sNTime[2].toInt()
    val sLE = lastDateTime.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
    val sLDate = sLE[0].split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
    val sLTime = sLE[sLE.size - 1].split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
    val lastDateYYYY = sLDate[0].toInt()
    val lastDateMM = sLDate[1].toInt()
    val lastDateDD = sLDate[2].toInt()
    val lastTimeHH = sLTime[0].toInt()
    val lastTimeMin = sLTime[1].toInt()
    val lastTimeSS = sLTime[2].toInt()
    // The cascade compares from the most significant field down: "1399/05/01 10:00:00" against
    // "1399/04/30 23:59:59" gives 1 at the month step.
    if (newDateYYYY > lastDateYYYY) {
        res = 1
    } else if (newDateYYYY == lastDateYYYY) {
        if (newDateMM > lastDateMM) {
            res = 1
        } else if (newDateMM == lastDateMM) {
            if (newDateDD > lastDateDD) {
                res = 1
            } else if (newDateDD == lastDateDD) {
                if (newTimeHH > lastTimeHH) {
                    res = 1
                } else if (newTimeHH == lastTimeHH) {
                    if (newTimeMin > lastTimeMin) {
                        res = 1
                    } else if (newTimeMin == lastTimeMin) {
                        if (newTimeSS > lastTimeSS) {
                            res = 1
                        } else if (newTimeSS == lastTimeSS) {
                            res = 0
                        }
                    }
                }
            }
        }
    }
    res
} catch (e: Exception) {
    -1
}

fun compareDateTimeWithoutSecond(date: String, lastDateTime: String): Int { return try { var res = -1
    // An empty previous value counts as older, so any new value wins.
    if ("" == lastDateTime) {
        return 1
    }
    // Accepts "-" between date and time, as in "1399/05/01-10:20"; when there is no dash, it
    // splits on a space.
    var sNEArray = date.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
    if (sNEArray.size <= 1) {
        sNEArray = date.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
    }
    val sNDate = sNEArray[0].split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
    // The time must be the second piece; any seconds are ignored, so times equal to the minute
    // compare as 0.
    val sNTime = sNEArray[1].split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
    val newDateYYYY = sNDate[0].toInt()
    val newDateMM = sNDate[1].toInt()
    val newDateDD = sNDate[2].toInt()
    val newTimeHH = sNTime[0].toInt()
    val newTimeMin = sNTime[1].toInt()
    var lastEventEntryTime = lastDateTime.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
    if (lastEventEntryTime.size <= 1) {
        lastEventEntryTime = lastDateTime.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
    }
    val sLDate = lastEventEntryTime[0].split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
    val sLTime = lastEventEntryTime[1].split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
    val lastDateYYYY = sLDate[0].toInt()
    val lastDateMM = sLDate[1].toInt()
    val lastDateDD = sLDate[2].toInt()
    val lastTimeHH = sLTime[0].toInt()
    val lastTimeMin = sLTime[1].toInt()
    if (newDateYYYY > lastDateYYYY) {
        res = 1
    } else if (newDateYYYY == lastDateYYYY) {
        if (newDateMM > lastDateMM) {
            res = 1
        } else if (newDateMM == lastDateMM) {
            if (newDateDD > lastDateDD) {
                res = 1
            } else if (newDateDD == lastDateDD) {
                if (newTimeHH > lastTimeHH) {
                    res = 1
                } else if (newTimeHH == lastTimeHH) {
                    if (newTimeMin > lastTimeMin) {
                        res = 1
                    } else if (newTimeMin == lastTimeMin) {
                        res = 0
                    }
                }
            }
        }
    }
    res
} catch (e:Exception) {
    -1
} }

/**
 * Produces the 14-character "yyyyMMddHHmmss" layout with no separator, in the device's default
 * time zone.
 */
fun curGregorianDtSimpleFormat() = simpleFormatDT(currentGregorianDT())
//-- current gregorian date and time --------------------------------------------------------------
private fun currentGregorianDT(): DateTime {
    val c = Calendar.getInstance()
    return DateTime(
        c.get(Calendar.YEAR),
        c.get(Calendar.MONTH) + 1,
        c.get(Calendar.DAY_OF_MONTH),
        c.get(Calendar.HOUR_OF_DAY),
        c.get(Calendar.MINUTE),
        c.get(Calendar.SECOND)
    )
}

/**
 * Same compact layout as curGregorianDtSimpleFormat, but for a given instant; format uses the
 * default locale, whose digits may be non-ASCII, hence toEnglishDigits.
 */
fun getGregorianDtSimpleFormat(timeMillies: Long): String {
    val c = Calendar.getInstance().apply { timeInMillis = timeMillies }
    val hour = c.get(Calendar.HOUR_OF_DAY)
    val min = c.get(Calendar.MINUTE)
    val sec = c.get(Calendar.SECOND)
    val timeStr = "%02d%02d%02d".format(hour, min, sec)

    val year = c.get(Calendar.YEAR)
    val month = c.get(Calendar.MONTH) + 1
    val day = c.get(Calendar.DAY_OF_MONTH)
    val dateStr = "%04d%02d%02d".format(year, month, day)

    return "$dateStr$timeStr".toEnglishDigits()
}

/**
 * The time is taken from the Gregorian calendar in the default zone, while only the date is passed
 * through CalendarTool to get the Iranian year, month and day.
 */
fun getPersianDtSlashFormat(timeMillies: Long): String {
    val c = Calendar.getInstance().apply { timeInMillis = timeMillies }
    val hour = c.get(Calendar.HOUR_OF_DAY)
    val min = c.get(Calendar.MINUTE)
    val sec = c.get(Calendar.SECOND)
    val timeStr = "%02d:%02d:%02d".format(hour, min, sec)

    val year = c.get(Calendar.YEAR)
    val month = c.get(Calendar.MONTH) + 1
    val day = c.get(Calendar.DAY_OF_MONTH)
    val calendarTool = CalendarTool(year, month, day)
    val dateStr = "%04d/%02d/%02d".format(
        calendarTool.iranianYear,
        calendarTool.iranianMonth,
        calendarTool.iranianDay
    )

    return "$dateStr $timeStr".toEnglishDigits()
}

//-- Gregorian date to Jalali (Persian/Shamsi) --------------------------------------------------
fun gregorianToJalali(gregorianDate: Date): Date {
    // Date months are 1-based, while GregorianCalendar months are zero-based, hence the -1.
    val c = GregorianCalendar(
        gregorianDate.year,
        gregorianDate.month - 1,
        gregorianDate.day
    )
    val jc: JalaliCalendar = JalaliCalendar(c)
    return Date(jc.year, jc.month, jc.day)
}

fun gregorianToJalaliString(gregorianDtString: String, separatorOut: String = "/"): String? {
    // Takes the first three digit runs as year, month and day, so "2020-09-09 20:58:22" uses 2020,
    // 9 and 9 and ignores the time; fewer than three runs give null, and a run too long for Int
    // throws.
    val arr = Regex("\\d+").findAll(gregorianDtString).map{ it.value.toInt() }.toList()
    return if (arr.size >= 3) {
        val jDate = gregorianToJalali(Date(arr[0], arr[1], arr[2]))
        "%04d%s%02d%s%02d".format(jDate.year, separatorOut, jDate.month, separatorOut, jDate.day).toEnglishDigits()
    } else null
}

//-- Jalali (Persian/Shamsi) date to Gregorian --------------------------------------------------
fun jalaliToGregorian(jalaliDate: Date): Date {
    val jalaliCalendar = JalaliCalendar(jalaliDate.year, jalaliDate.month, jalaliDate.day)
    // The result is a GregorianCalendar with zero-based months, hence +1, while JalaliCalendar
    // months pass through 1-based.
    val gc = jalaliCalendar.toGregorian()
    return Date(
        gc.get(Calendar.YEAR),
        gc.get(Calendar.MONTH) + 1,
        gc.get(Calendar.DAY_OF_MONTH)
    )
}

fun jalaliToGregorianString(jalaliDtString: String, separatorOut: String = "/"): String? {
    // Same digit-run parsing as gregorianToJalaliString, in the opposite direction.
    val arr = Regex("\\d+").findAll(jalaliDtString).map{ it.value.toInt() }.toList()
    return if (arr.size >= 3) {
        val gDate = jalaliToGregorian(Date(arr[0], arr[1], arr[2]))
        "%04d%s%02d%s%02d".format(gDate.year, separatorOut, gDate.month, separatorOut, gDate.day).toEnglishDigits()
    } else null
}
//-----------------------------------------------------------------------------------------------
fun simpleFormatDT(dateTime: DateTime) =
    "${dateTime.year}".padStart(4, '0') +
            "${dateTime.month}".padStart(2, '0') +
            "${dateTime.day}".padStart(2, '0') +
            "${dateTime.hour}".padStart(2, '0') +
            "${dateTime.minute}".padStart(2, '0') +
            "${dateTime.second}".padStart(2, '0')
