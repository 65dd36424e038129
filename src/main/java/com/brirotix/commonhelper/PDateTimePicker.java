/*
 * Lets the user choose a from/to date-time range on the Persian calendar and returns it to the
 * caller. onCreate pre-fills the range as yesterday to today at the current clock time. Each date
 * button opens a date picker, then a time picker; the picked values overwrite whichever end
 * `target` selects. If the time picker closes without a time, midnight is used instead. OK checks
 * that the range is ordered before returning both a compact numeric key and the shown text for
 * each end.
 */
package com.brirotix.commonhelper;

import com.brirotix.motorcycle.R;
import common.DateConverter;

import ui.ToastHelper;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import datetime.TimeUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;

import java.text.DecimalFormat;
import java.util.Calendar;

public class PDateTimePicker extends Activity
    implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, View.OnClickListener {

  /**
   * 0 routes the next pick to the "from" end and 1 to the "to" end; onClick sets it before opening
   * a date picker.
   */
  private int target = 0;
  /**
   * The Display fields hold the text shown on screen, and the Result fields hold digit keys made
   * of date, time and a seconds suffix.
   */
  private String fromDisplay;
  private String toDisplay;
  private String fromResult;
  private String toResult;
  DateConverter jalaliDate = new DateConverter();
  /**
   * Scratch date parts read back from jalaliDate, shared by onCreate, onDateSet, onTimeSet and
   * buildDateKey.
   */
  int year;
  int month;
  int day;
  String dayName;
  /**
   * Date text from onDateSet, with the time appended by onTimeSet or applyDefaultTime.
   */
  private String pickedText;

  private PDateTimePicker activity;
  private PersianCalendar calendar;
  private DecimalFormat twoDigitFormat;
  Toast toast;
  private Calendar selectedCalendar;
  private Calendar now;
  /**
   * Captured once in onCreate, so the pre-filled times and the time picker's starting time stay at
   * the moment the screen opened.
   */
  private Calendar timeNow;
  private TimePickerDialog timePickerDialog;

  private TextView fromText;
  private TextView toText;
  Button fromButton;
  Button toButton;
  Button okButton;
  Button cancelButton;

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    applyDefaultTime();
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    applyDefaultTime();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();

    now = Calendar.getInstance();
    now.setTimeInMillis(System.currentTimeMillis());
    twoDigitFormat = new DecimalFormat("00");

    calendar = new PersianCalendar();
    timeNow = Calendar.getInstance();

    // Moves the calendar back one day for the "from" text; the later +1 restores today for the
    // "to" text.
    calendar.addPersianDate(Calendar.DAY_OF_MONTH, -1);
    fromText.setText(
        calendar.getPersianYear()
            + "/"
            + (calendar.getPersianMonth() + 1)
            + "/"
            + calendar.getPersianDay()
            + " "
            + timeNow.get(Calendar.HOUR_OF_DAY)
            + ":"
            + timeNow.get(Calendar.MINUTE));
    calendar.addPersianDate(Calendar.DAY_OF_MONTH, 1);
    toText.setText(
        calendar.getPersianYear()
            + "/"
            + (calendar.getPersianMonth() + 1)
            + "/"
            + calendar.getPersianDay()
            + " "
            + timeNow.get(Calendar.HOUR_OF_DAY)
            + ":"
            + timeNow.get(Calendar.MINUTE));

    fromDisplay = fromText.getText().toString();

    // Passes the current day minus one so the "from" key matches yesterday's pre-filled text.
    setJalaliDate(calendar.getPersianYear(), calendar.getPersianMonth() + 1, calendar.getPersianDay() - 1);
    // The "00" suffix makes "from" start at second zero, and "to" uses "59" to cover its whole
    // minute. For example, year 1402, month 5, day 9 and 7:03 give "14020509070300".
    fromResult =
        year
            + TimeUtils.zeroPad(month, 2)
            + TimeUtils.zeroPad(day, 2)
            + TimeUtils.zeroPad(timeNow.get(Calendar.HOUR_OF_DAY), 2)
            + TimeUtils.zeroPad(timeNow.get(Calendar.MINUTE), 2)
            + "00";

    setJalaliDate(calendar.getPersianYear(), calendar.getPersianMonth() + 1, calendar.getPersianDay());
    toResult =
        year
            + TimeUtils.zeroPad(month, 2)
            + TimeUtils.zeroPad(day, 2)
            + TimeUtils.zeroPad(timeNow.get(Calendar.HOUR_OF_DAY), 2)
            + TimeUtils.zeroPad(timeNow.get(Calendar.MINUTE), 2)
            + "59";

    toDisplay = toText.getText().toString();
  }

  @Override
  public void onDateSet(DatePickerDialog view, int year, int month, int day) {
    // Months come from the picker zero-based, matching the +1 applied to getPersianMonth
    // elsewhere.
    month = month + 1;
    pickedText =
        year
            + "/"
            + month
            + "/"
            + day;

    jalaliDate.setDate(year, month, day);
    this.year = jalaliDate.getYear();
    this.month = jalaliDate.getMonth();
    this.day = jalaliDate.getDay();
    this.dayName = jalaliDate.getWeekDayName();

    // The calendar is moved to the picked date so selectedCalendar can copy its instant.
    calendar.setPersianDate(year, month, day);

    selectedCalendar = Calendar.getInstance();
    selectedCalendar.setTimeInMillis(calendar.getTimeInMillis());
    // The date is only half of a pick; the range is updated only after the time picker closes.
    showTimePicker();
  }

  @Override
  public void onTimeSet(RadialPickerLayout v, int h, int m) {
    pickedText =
        pickedText
            + "-"
            + String.format("%02d", Integer.valueOf(h))
            + ":"
            + String.format("%02d", Integer.valueOf(m));
    // The dismiss listener is this activity from showTimePicker and null here, once a time has
    // been picked.
    timePickerDialog.setOnDismissListener(null);
    if (target == 0) {
      fromText.setText(pickedText);
      fromDisplay = pickedText;
      fromResult =
          year + TimeUtils.zeroPad(month, 2) + TimeUtils.zeroPad(day, 2) + TimeUtils.zeroPad(h, 2) + TimeUtils.zeroPad(m, 2) + "00";
    } else {
      toText.setText(pickedText);
      toDisplay = pickedText;
      toResult =
          year + TimeUtils.zeroPad(month, 2) + TimeUtils.zeroPad(day, 2) + TimeUtils.zeroPad(h, 2) + TimeUtils.zeroPad(m, 2) + "59";
    }
  }

  private void setJalaliDate(int year, int month, int day) {
    jalaliDate.setDate(year, month, day);
    this.year = jalaliDate.getYear();
    this.month = jalaliDate.getMonth();
    this.day = jalaliDate.getDay();
    this.dayName = jalaliDate.getWeekDayName();
  }

  private String buildDateKey() {
    return year
        + TimeUtils.zeroPad(month, 2)
        + TimeUtils.zeroPad(day, 2);
  }

  // Used when the time picker is closed without picking a time.
  private void applyDefaultTime() {
    if (target == 0) {
      fromText.setText(pickedText + "-00:00");
      fromDisplay = pickedText + "-00:00";
      fromResult = buildDateKey() + "000000";
    } else {
      toText.setText(pickedText + "-00:00");
      toDisplay = pickedText + "-00:00";
      toResult = buildDateKey() + "000059";
    }
  }

  /**
   * Opens in 24-hour mode at the onCreate clock time. This activity handles the set, dismiss and
   * cancel callbacks.
   */
  public void showTimePicker() {
    timePickerDialog =
        TimePickerDialog.newInstance(
            this,
            timeNow.get(Calendar.HOUR_OF_DAY),
            timeNow.get(Calendar.MINUTE),
            true);
    timePickerDialog.show(getFragmentManager(), "timepickerdialog");
    // Listeners are attached on each call because onTimeSet clears the dismiss listener after
    // every successful pick.
    timePickerDialog.setOnDismissListener(this);
    timePickerDialog.setOnCancelListener(this);
  }

  public void initViews() {
    // Must run before the findViewById calls, or they find no views.
    setContentView(R.layout.dateTimePicker);
    activity = this;

    TextView fromLabel = (TextView) findViewById(R.id.fromLabel);
    this.fromText = (TextView) findViewById(R.id.fromText);
    TextView toLabel = (TextView) findViewById(R.id.toLabel);
    this.toText = (TextView) findViewById(R.id.toText);
    fromButton = (Button) findViewById(R.id.fromButton);
    fromButton.setOnClickListener(this);
    toButton = (Button) findViewById(R.id.toButton);
    toButton.setOnClickListener(this);
    okButton = (Button) findViewById(R.id.okButton);
    okButton.setOnClickListener(this);
    cancelButton = (Button) findViewById(R.id.cancelButton);
    cancelButton.setOnClickListener(this);

    FontHelper.FontType titleFont = FontHelper.FontType.IRANSANS_FANUM;
    FontHelper.setFont(this, fromLabel, titleFont);
    FontHelper.setFont(this, toLabel, titleFont);
    FontHelper.setFont(this, fromText, titleFont);
    FontHelper.setFont(this, toText, titleFont);
    FontHelper.setFont(this, fromButton, titleFont);
    FontHelper.setFont(this, toButton, titleFont);
    FontHelper.setFont(this, cancelButton, FontHelper.FontType.IRANSANS_BOLD);
    FontHelper.setFont(this, okButton, FontHelper.FontType.IRANSANS_BOLD);
  }

  @Override
  public void onClick(View view) {
    PersianCalendar now;
    // Both date buttons open the picker at today's date and differ only in the target they set.
    if (view.equals(fromButton)) {
      target = 0;
      now = new PersianCalendar();
      DatePickerDialog.newInstance(
              PDateTimePicker.this,
              now.getPersianYear(),
              now.getPersianMonth(),
              now.getPersianDay())
          .show(getFragmentManager(), "Datepickerdialog");
    } else if (view.equals(toButton)) {
      target = 1;
      now = new PersianCalendar();
      DatePickerDialog.newInstance(
              PDateTimePicker.this,
              now.getPersianYear(),
              now.getPersianMonth(),
              now.getPersianDay())
          .show(getFragmentManager(), "Datepickerdialog");
    } else if (view.equals(okButton)) {

      Intent result = new Intent();
      // An equal or reversed range is rejected, since only a "from" strictly before "to" passes.
      // The comparison uses the display strings, not the numeric keys.
      if (TimeUtils.compareDateTime(fromDisplay, toDisplay) >= 0) {
        toast = ToastHelper.show(this, toast, "\u0644\u0637\u0641\u0627\u064b \u0628\u0627\u0632\u0647 \u0632\u0645\u0627\u0646\u06cc \u0631\u0627 \u0628\u0647 \u0635\u0648\u0631\u062a \u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f", false, false);

        // Returns without setting a result or finishing, so the user can correct the range.
        return;
      } else {
        // The caller gets the digit keys under From/To and the shown text under pFrom/pTo.
        result.putExtra("From", fromResult);
        result.putExtra("To", toResult);
        result.putExtra("pFrom", fromDisplay);
        result.putExtra("pTo", toDisplay);
        setResult(RESULT_OK, result);
      }
      finish();
    } else if (view.equals(cancelButton)) {
      // Cancel sends no extras, so the caller should read the range only when the result code is
      // RESULT_OK.
      setResult(RESULT_CANCELED);
      finish();
    }
  }
}
