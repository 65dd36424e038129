// Stand-in for PersianMaterialDateTimePicker's date dialog (the library is not served by any
// registry): year, month and day pickers in the Persian calendar; OK reports the date with a
// 0-based month, as the library does.
package com.mohamadamin.persianmaterialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year, month, day;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    private static NumberPicker picker(LinearLayout row, int min, int max, int value) {
        NumberPicker p = new NumberPicker(row.getContext());
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
        row.addView(p);
        return p;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getActivity());
        final NumberPicker y = picker(row, year - 100, year + 100, year);
        final NumberPicker m = picker(row, 1, 12, month + 1);
        // In this stub the day runs from 1 to 31 whatever the month, so it can report dates that
        // do not exist. The library instead picks days from a month grid that lists only that
        // month's days.
        final NumberPicker d = picker(row, 1, 31, day);
        return new AlertDialog.Builder(getActivity()).setView(row)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onDateSet(this, y.getValue(), m.getValue() - 1, d.getValue()))
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
