package utils;

import java.util.Locale;

/** Time helpers of the old Java screens. */
public class TimeUtils {

    public enum Unit {
        Second(1000L), Minute(60 * 1000L), Hour(60 * 60 * 1000L), Day(24 * 60 * 60 * 1000L);

        private final long millis;

        Unit(long millis) {
            this.millis = millis;
        }
    }

    /** Whole units from a time in milliseconds until now. */
    public static long elapsed(long since, Unit unit) {
        return (System.currentTimeMillis() - since) / unit.millis;
    }

    /** The number with leading zeros up to the given width, e.g. zeroPad(7, 2) is "07". */
    public static String zeroPad(int value, int width) {
        return String.format(Locale.US, "%0" + width + "d", value);
    }

    /**
     * Compares two date-times written as numbers in the order year, month, day, hour, minute
     * (second), whatever separates them ("1402/3/7 9:05", "1402/3/8-00:00"): -1, 0 or 1.
     */
    public static int compareDateTime(String first, String second) {
        String[] a = first.trim().split("\\D+");
        String[] b = second.trim().split("\\D+");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int diff = Long.compare(Long.parseLong(a[i]), Long.parseLong(b[i]));
            if (diff != 0)
                return diff;
        }
        return Integer.compare(a.length, b.length);
    }
}
