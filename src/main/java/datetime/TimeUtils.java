package datetime;

import java.util.Locale;

/** Zero padding and order of the picker's "y/m/d H:m" or "y/m/d-HH:mm" date-time texts. */
public class TimeUtils {
    public static String zeroPad(int value, int width) {
        return String.format(Locale.US, "%0" + width + "d", value);
    }

    /** Negative, zero or positive as first is before, equal to or after second. */
    public static int compareDateTime(String first, String second) {
        String[] a = first.trim().split("[/ :-]+");
        String[] b = second.trim().split("[/ :-]+");
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int c = Integer.compare(Integer.parseInt(a[i]), Integer.parseInt(b[i]));
            if (c != 0)
                return c;
        }
        return Integer.compare(a.length, b.length);
    }
}
