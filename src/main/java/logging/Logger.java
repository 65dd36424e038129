package logging;

import android.util.Log;

/** Log lines of the old Java screens. */
public class Logger {
    public static void log(String message) {
        Log.d("Wizer", message);
    }
}
