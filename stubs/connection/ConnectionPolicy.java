// Stand-in for the old app's TCP link to the vendor's tracking server (that server can't be had
// here): called members only. No TCP connection is ever asked for.
package connection;

import android.content.Context;

public class ConnectionPolicy {
    public static boolean shouldConnect(Context context) {
        return false;
    }
}
