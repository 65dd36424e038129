package com.brirotix.commonhelper;

import android.content.Context;
import android.widget.Toast;

/** A short message shown as a toast. */
public class MessageUtils {
    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
