// Stand-in for PersianMaterialDateTimePicker's time picker view (the library is not served by
// any registry): hour and minute pickers in a row.
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class RadialPickerLayout extends LinearLayout {
    final NumberPicker hours;
    final NumberPicker minutes;

    public RadialPickerLayout(Context context, int hour, int minute, boolean is24HourMode) {
        super(context);
        hours = new NumberPicker(context);
        hours.setMinValue(0);
        hours.setMaxValue(23);
        hours.setValue(hour);
        minutes = new NumberPicker(context);
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        minutes.setValue(minute);
        addView(hours);
        addView(minutes);
    }

    public int getHours() {
        return hours.getValue();
    }

    public int getMinutes() {
        return minutes.getValue();
    }
}
