package ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows one toast at a time for the old Java screens: the toast handed in (the one a screen showed
 * last) is cancelled before the new one shows, and the new one is returned for the next call.
 */
public class ToastHelper {

    public static Toast showToast(Context context, Toast previous, String message, boolean longDuration, boolean centered) {
        cancel(context, previous);
        Toast toast = Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (centered)
            toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    public static Toast show(Context context, Toast previous, String message, boolean longDuration, boolean centered) {
        return showToast(context, previous, message, longDuration, centered);
    }

    public static void cancel(Context context, Toast toast) {
        if (toast != null)
            toast.cancel();
    }
}
