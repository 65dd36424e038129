package util;

import android.content.Context;

import com.brirotix.motorcycle.data.remote.CheckConnection;

/**
 * Network checks of the old Java screens: a Wi-Fi or cellular network is up (CheckConnection).
 */
public class NetworkUtils {

    public static boolean isOnline(Context context) {
        return CheckConnection.INSTANCE.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    public static boolean isConnected(Context context) {
        return isOnline(context);
    }
}
