// Stand-in for PersianMaterialDateTimePicker's time dialog (the library is not served by any
// registry): OK reports the time before the dialog closes; closing also reaches the dismiss and
// cancel listeners the caller set.
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private int hour, minute;
    private boolean is24HourMode;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnCancelListener onCancelListener;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hour = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener l) {
        onDismissListener = l;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener l) {
        onCancelListener = l;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // is24HourMode reaches the stub's pickers, which always offer hours 0 to 23, while the
        // library's clock face shows 12 hours with AM and PM when it is false.
        final RadialPickerLayout layout = new RadialPickerLayout(getActivity(), hour, minute, is24HourMode);
        return new AlertDialog.Builder(getActivity()).setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onTimeSet(layout, layout.getHours(), layout.getMinutes()))
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) onCancelListener.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }
}
