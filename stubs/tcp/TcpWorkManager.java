// Stand-in for the old app's TCP keep-alive to the vendor's tracking server (that server can't be
// had here): called members only. Starting it only logs.
package tcp;

import android.content.Context;
import android.util.Log;

public class TcpWorkManager {
    public static void start(Context context) {
        Log.i("TcpWorkManager", "no TCP server to connect to");
    }
}
