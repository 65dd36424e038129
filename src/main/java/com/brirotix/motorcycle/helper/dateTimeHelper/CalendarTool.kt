/*
 * Converts a Gregorian date to Jalali fields through JalaliCalendar and exposes them read-only.
 * The init block fills in today's date, and the three-argument constructor then overwrites it with
 * the given date.
 */
package com.brirotix.motorcycle.helper.dateTimeHelper

import ir.huri.jcal.JalaliCalendar
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Gregorian to Iranian (Jalali) date conversion, months 1-12 on both sides. A new tool holds
 * today's date.
 */
class CalendarTool() {
    /**
     * The setters are private, so only setGregorianDate changes the three fields.
     */
    var iranianYear = 0
        private set
    var iranianMonth = 0
        private set
    var iranianDay = 0
        private set

    init {
        val today = Calendar.getInstance()
        setGregorianDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
    }

    constructor(year: Int, month: Int, day: Int) : this() {
        setGregorianDate(year, month, day)
    }

    fun setGregorianDate(year: Int, month: Int, day: Int) {
        // GregorianCalendar takes months 0-11, hence month - 1, so March (3) is passed as 2.
        val jalali = JalaliCalendar(GregorianCalendar(year, month - 1, day))
        iranianYear = jalali.year
        iranianMonth = jalali.month
        iranianDay = jalali.day
    }

    /** "yyyy/M/d", e.g. "1403/1/5". */
    val iranianDate: String
        get() = "$iranianYear/$iranianMonth/$iranianDay"
}
