// Stand-in for PersianMaterialDateTimePicker's PersianCalendar (the library is not served by any
// registry): a Gregorian calendar that also reads and moves in the Persian (Jalali) calendar,
// converting with ir.huri:JalaliCalendar. Persian months are 0-based when read, 1-based when set.
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;

import ir.huri.jcal.JalaliCalendar;

public class PersianCalendar extends GregorianCalendar {

    private JalaliCalendar jalali() {
        return new JalaliCalendar(new GregorianCalendar(get(YEAR), get(MONTH), get(DAY_OF_MONTH)));
    }

    public int getPersianYear() {
        return jalali().getYear();
    }

    public int getPersianMonth() {
        return jalali().getMonth() - 1;
    }

    public int getPersianDay() {
        return jalali().getDay();
    }

    /** Sets the Persian date (month 1-based); a day outside the month rolls into the next or last. */
    public void setPersianDate(int year, int month, int day) {
        GregorianCalendar g = new JalaliCalendar(year, month, 1).toGregorian();
        g.add(DATE, day - 1);
        set(g.get(YEAR), g.get(MONTH), g.get(DAY_OF_MONTH));
    }

    /** Moves by whole Persian years or months, or by any other Calendar field. */
    public void addPersianDate(int field, int amount) {
        if (field != YEAR && field != MONTH) {
            add(field, amount);
            return;
        }
        JalaliCalendar j = jalali();
        int months = j.getYear() * 12 + j.getMonth() - 1 + (field == YEAR ? amount * 12 : amount);
        int year = months / 12;
        int month = months % 12 + 1;
        int length = new JalaliCalendar(year, month, 1).getMonthLength();
        setPersianDate(year, month, Math.min(j.getDay(), length));
    }

}
