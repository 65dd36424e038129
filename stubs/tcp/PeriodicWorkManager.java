// Stand-in for the old app's periodic TCP keep-alive work for the vendor's tracking server (that
// server can't be had here): called members only. Nothing is scheduled.
package tcp;

import android.content.Context;
import android.util.Log;

public class PeriodicWorkManager {
    public static void schedule(Context context) {
        Log.i("PeriodicWorkManager", "no TCP server to keep alive");
    }
}
