package com.brirotix.motorcycle.helper;

/** Values shared by the old Java screens while the app runs. */
public class AppConstants {
    /** Id of the configuration the server is running for the device being added. */
    public static int configProgressId;
    /** Seconds the configuration screen waits for the server. */
    public static int timeoutSeconds = 120;
    /** Server token of the logged-in client. */
    public static String token = "";
    public static String welcomeMessage = "";
    /** Minutes between two last-check SMS to a device. */
    public static final int LAST_CHECK_INTERVAL = 30;
}
