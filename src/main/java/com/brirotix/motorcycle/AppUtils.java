package com.brirotix.motorcycle;

import android.app.Activity;
import android.widget.EditText;

/** Checks of the report filter fields: each is empty or a whole number of at most three digits. */
public class AppUtils {
    public static boolean validateOverSpeed(EditText field, Activity activity) {
        return validateNumber(field);
    }

    public static boolean validateStopDuration(EditText field, Activity activity) {
        return validateNumber(field);
    }

    private static boolean validateNumber(EditText field) {
        String text = field.getText().toString().trim();
        if (text.isEmpty() || text.matches("\\d{1,3}"))
            return true;
        field.setError(field.getHint());
        field.requestFocus();
        return false;
    }
}
