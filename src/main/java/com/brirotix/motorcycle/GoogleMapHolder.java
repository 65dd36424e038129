package com.brirotix.motorcycle;

import android.os.Handler;

/** The handler of the old map screen's refresh loop, while one runs (cleared on a device change). */
public class GoogleMapHolder {
    public static Handler mapHandler;
}
