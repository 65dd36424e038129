/*
 * An activity that picks a from/to date-time range on the Persian calendar. Each select button
 * opens a date dialog and then a time dialog, and selectionIndex decides which side the callbacks
 * write. Each side keeps two things: a display string shown in its TextView, and a compact value
 * built from DateConverter's year, month and day plus hour, minute and seconds ("00" for from,
 * "59" for to). Accept checks that from is before to and validates the over-speed and
 * stop-duration fields, then returns the values with RESULT_OK. Dismiss returns RESULT_CANCELED.
 */
package com.brirotix.motorcycle.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirotix.commonhelper.FontHelper;
import com.brirotix.motorcycle.AppUtils;
import com.brirotix.motorcycle.R;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.text.DecimalFormat;
import java.util.Calendar;

import common.DateConverter;
import ui.ToastHelper;
import utils.TimeUtils;

public class PDateTimePicker extends Activity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, View.OnClickListener {
    private TimePickerDialog timePickerDialog;
    private PersianCalendar persianDate;
    int year, month, day;
    String dayName;
    private Calendar nowCalendar, timeCalendar;
    Toast toast;
    private TextView fromDateView, toDateView;
    private DecimalFormat timeFormat;
    private String selectedDateTime, fromValue, toValue;
    private String fromDisplay;
    private String toDisplay;
    private Calendar selectedCalendar;
    /**
     * A value of 0 means the from side and any other value means the to side. It is set by onClick
     * before a date dialog opens and is read by every later dialog callback.
     */
    private int selectionIndex = 0;
    private PDateTimePicker self;
    Button fromSelectButton, toSelectButton, acceptButton, dismissButton;
    DateConverter calendarHelper = new DateConverter();
    EditText overSpeedField;
    EditText stopDurField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        timeFormat = new DecimalFormat("00");
        persianDate = new PersianCalendar();
        timeCalendar = Calendar.getInstance();
        // persianDate is moved back one day for the from text and forward again for the to text.
        // By default, from is yesterday and to is today, both at the current hour and minute. This
        // text is not zero-padded, so hour 9 minute 5 shows as "9:5".
        persianDate.addPersianDate(Calendar.DATE, -1);
        fromDateView.setText(persianDate.getPersianYear() + "/" + (persianDate.getPersianMonth() + 1) + "/" + persianDate.getPersianDay() +
                " " + timeCalendar.get(Calendar.HOUR_OF_DAY) + ":" + timeCalendar.get(Calendar.MINUTE));

        persianDate.addPersianDate(Calendar.DATE, 1);
        toDateView.setText(persianDate.getPersianYear() + "/" + (persianDate.getPersianMonth() + 1) + "/" + persianDate.getPersianDay() +
                " " + timeCalendar.get(Calendar.HOUR_OF_DAY) + ":" + timeCalendar.get(Calendar.MINUTE));

        fromDisplay = fromDateView.getText().toString();
        // The same back-and-forward step feeds yesterday into setPersianDate for fromValue, then
        // today for toValue, and leaves persianDate on today.
        persianDate.addPersianDate(Calendar.DATE, -1);
        setPersianDate(persianDate.getPersianYear(), (persianDate.getPersianMonth() + 1), persianDate.getPersianDay());
        persianDate.addPersianDate(Calendar.DATE, 1);

        // Month, day, hour and minute are padded to two digits. For example, hour 9 minute 5 ends
        // fromValue with "090500"; the same time ends toValue with "090559".
        fromValue = year + TimeUtils.zeroPad(month, 2) + TimeUtils.zeroPad(day, 2) + TimeUtils.zeroPad(timeCalendar.get(Calendar.HOUR_OF_DAY), 2)
                + TimeUtils.zeroPad(timeCalendar.get(Calendar.MINUTE), 2) + "00";
        setPersianDate(persianDate.getPersianYear(), (persianDate.getPersianMonth() + 1), persianDate.getPersianDay());
        toValue = year + TimeUtils.zeroPad(month, 2) + TimeUtils.zeroPad(day, 2) + TimeUtils.zeroPad(timeCalendar.get(Calendar.HOUR_OF_DAY), 2)
                + TimeUtils.zeroPad(timeCalendar.get(Calendar.MINUTE), 2) + "59";
        toDisplay = toDateView.getText().toString();
    }

    /**
     * Reads the year, month and day fields set by the last setPersianDate call, so it must run
     * after the chosen date has been converted.
     */
    private String buildDatePart() {
        return year + TimeUtils.zeroPad(month, 2) + TimeUtils.zeroPad(day, 2);
    }

    /**
     * Runs when the time dialog closes without a chosen time and gives the selected date the time
     * 00:00. The display gets a "-00:00" suffix, the from value ends in "000000" and the to value
     * in "000059".
     */
    private void applyDefaultTime() {
        if (selectionIndex == 0) {
            fromDateView.setText(selectedDateTime + "-00:00");
            fromDisplay = selectedDateTime + "-00:00";
            fromValue = buildDatePart() + "000000";
        } else {
            toDateView.setText(selectedDateTime + "-00:00");
            toDisplay = selectedDateTime + "-00:00";
            toValue = buildDatePart() + "000059";
        }
    }

    /**
     * Converts the given Persian year, 1-based month and day through DateConverter. It caches the
     * resulting year, month, day and weekday name in fields that buildDatePart and onCreate read.
     */
    private void setPersianDate(int eyear, int emonth, int eday) {
        calendarHelper.setDate(eyear, emonth, eday);
        year = calendarHelper.getYear();
        month = calendarHelper.getMonth();
        day = calendarHelper.getDay();
        dayName = calendarHelper.getWeekDayName();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The dialog's month is 0-based, so 1 is added for both the display text and the
        // conversion. persianDate and selectedCalendar then move to the chosen day, and the time
        // dialog opens for the same side.
        selectedDateTime = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
        setPersianDate(year, monthOfYear + 1, dayOfMonth);

        persianDate.setPersianDate(year, monthOfYear + 1, dayOfMonth);
        selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTimeInMillis(persianDate.getTimeInMillis());
        showTimePicker();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // The display becomes the date plus a padded time; for example, hour 9 minute 5 appends
        // "-09:05" to "year/month/day".
        selectedDateTime = selectedDateTime + "-" + TimeUtils.zeroPad(hourOfDay, 2) + ":" + TimeUtils.zeroPad(minute, 2);
        // a chosen time must not be reset by the dismiss callback
        timePickerDialog.setOnDismissListener(null);
        if (selectionIndex == 0) {
            this.fromDateView.setText(this.selectedDateTime);
            fromDisplay = selectedDateTime;
            fromValue = buildDatePart() + TimeUtils.zeroPad(hourOfDay, 2) + TimeUtils.zeroPad(minute, 2) + "00";
        } else {
            this.toDateView.setText(this.selectedDateTime);
            toDisplay = selectedDateTime;
            toValue = buildDatePart() + TimeUtils.zeroPad(hourOfDay, 2) + TimeUtils.zeroPad(minute, 2) + "59";
        }
    }

    /**
     * Shows Time picker
     */
    public void showTimePicker() {
        // timeCalendar is read once in onCreate, so the dialog opens at the activity's start time
        // in 24-hour mode, not at the current time.
        timePickerDialog = TimePickerDialog.newInstance(
                PDateTimePicker.this,
                timeCalendar.get(Calendar.HOUR_OF_DAY),
                timeCalendar.get(Calendar.MINUTE),
                true);

        timePickerDialog.show(getFragmentManager(), "timepickerdialog");
        timePickerDialog.setOnDismissListener(PDateTimePicker.this);
        timePickerDialog.setOnCancelListener(PDateTimePicker.this);
    }

    public void initViews() {
        setContentView(R.layout.activity_persiandatetimepicker);
        self = this;
        TextView fromLabel = findViewById(R.id.txtFromlbl);
        fromDateView = findViewById(R.id.txtFromDate);
        TextView toLabel = findViewById(R.id.txtTolbl);
        toDateView = findViewById(R.id.txtToDate);
        fromSelectButton = findViewById(R.id.btnFromSelect);
        fromSelectButton.setOnClickListener(this);
        toSelectButton = findViewById(R.id.btnToSelect);
        toSelectButton.setOnClickListener(this);
        acceptButton = findViewById(R.id.btnAccept);
        acceptButton.setOnClickListener(this);
        dismissButton = findViewById(R.id.btnDismiss);
        dismissButton.setOnClickListener(this);
        overSpeedField = findViewById(R.id.txtOverSpeed);
        stopDurField = findViewById(R.id.txtStopDur);
        FontHelper.setFont(PDateTimePicker.this, fromLabel, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(PDateTimePicker.this, toLabel, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(PDateTimePicker.this, fromDateView, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(PDateTimePicker.this, toDateView, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(PDateTimePicker.this, fromSelectButton, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(PDateTimePicker.this, toSelectButton, FontHelper.FontType.IRANSANS_FANUM);
        FontHelper.setFont(PDateTimePicker.this, dismissButton, FontHelper.FontType.IRANSANS_BOLD);
        FontHelper.setFont(PDateTimePicker.this, acceptButton, FontHelper.FontType.IRANSANS_BOLD);
    }

    /**
     * If both the cancel and dismiss callbacks fire, applyDefaultTime runs twice, which only
     * writes the same values again.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        applyDefaultTime();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        applyDefaultTime();
    }

    @Override
    public void onClick(View view) {
        boolean canContinue = true;
        if (view.equals(fromSelectButton)) {
            this.selectionIndex = 0;
            PersianCalendar dialog = new PersianCalendar();
            // The date dialog always opens on today's Persian date, whatever value this side
            // already holds.
            DatePickerDialog.newInstance(PDateTimePicker.this, dialog.getPersianYear(), dialog.getPersianMonth(), dialog.getPersianDay()).show(PDateTimePicker.this.getFragmentManager(), "Datepickerdialog");
        } else if (view.equals(toSelectButton)) {
            this.selectionIndex = 1;
            PersianCalendar dialog = new PersianCalendar();
            DatePickerDialog.newInstance(PDateTimePicker.this, dialog.getPersianYear(), dialog.getPersianMonth(), dialog.getPersianDay()).show(PDateTimePicker.this.getFragmentManager(), "Datepickerdialog");
        } else if (view.equals(this.acceptButton)) {
            Intent intent = new Intent();
            // compareDateTime is given the display strings, not the compact values. A result of 0
            // or more (from equal to or after to) shows an error toast and keeps the activity
            // open. The field checks run only after the range passes, and the first failing check
            // stops the rest.
            if (TimeUtils.compareDateTime(fromDisplay, toDisplay) >= 0) {
                toast = ToastHelper.showToast(PDateTimePicker.this, toast, "\u0644\u0637\u0641\u0627\u064b \u0628\u0627\u0632\u0647 \u0632\u0645\u0627\u0646\u06cc \u0631\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", false, false);
                canContinue = false;
            } else if (!AppUtils.validateOverSpeed(overSpeedField, PDateTimePicker.this))
                canContinue = false;
            else if (!AppUtils.validateStopDuration(stopDurField, PDateTimePicker.this))
                canContinue = false;
            if (canContinue) {
                // From and To carry the compact values; pFrom and pTo carry the display strings.
                intent.putExtra("From", fromValue);
                intent.putExtra("To", toValue);
                intent.putExtra("pFrom", fromDisplay);
                intent.putExtra("pTo", toDisplay);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (view.equals(this.dismissButton)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
