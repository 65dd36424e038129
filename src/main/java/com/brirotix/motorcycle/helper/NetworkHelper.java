package com.brirotix.motorcycle.helper;

import android.content.Context;

import util.NetworkUtils;

/**
 * Tells a screen whether the network is up. The screens name the two answers in several ways:
 * online calls onOnline, onSuccess and onConnected; offline calls onOffline, onNotOnline,
 * onFailure and onDisconnected.
 */
public class NetworkHelper {

    public interface NetworkCallback {
        default void onOnline(Context context) {}
        default void onSuccess(Context context) {}
        default void onConnected(Context context) {}
        default void onOffline(Context context) {}
        default void onNotOnline(Context context) {}
        default void onFailure(Context context) {}
        default void onDisconnected(Context context) {}
    }

    public static void checkOnline(Context context, NetworkCallback callback) {
        if (NetworkUtils.isOnline(context)) {
            callback.onOnline(context);
            callback.onSuccess(context);
            callback.onConnected(context);
        } else {
            callback.onOffline(context);
            callback.onNotOnline(context);
            callback.onFailure(context);
            callback.onDisconnected(context);
        }
    }

    public static void checkConnection(Context context, NetworkCallback callback) {
        checkOnline(context, callback);
    }
}
