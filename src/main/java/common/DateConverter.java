package common;

import java.util.GregorianCalendar;

import ir.huri.jcal.JalaliCalendar;

/** A Jalali (Persian) date: setDate takes year, month 1-12 and a day that may run past the month. */
public class DateConverter {
    private JalaliCalendar date = new JalaliCalendar();

    public void setDate(int year, int month, int day) {
        GregorianCalendar g = new JalaliCalendar(year, month, 1).toGregorian();
        g.add(GregorianCalendar.DATE, day - 1);
        date = new JalaliCalendar(g);
    }

    public int getYear() {
        return date.getYear();
    }

    public int getMonth() {
        return date.getMonth();
    }

    public int getDay() {
        return date.getDay();
    }

    public String getWeekDayName() {
        return date.getDayOfWeekString();
    }
}
