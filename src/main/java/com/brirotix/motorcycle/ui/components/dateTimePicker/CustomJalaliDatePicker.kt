package com.brirotix.motorcycle.ui.components.dateTimePicker

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.ui.theme.disableText
import com.brirotix.motorcycle.ui.theme.fontSize
import com.brirotix.motorcycle.ui.theme.font_iransans
import com.brirotix.motorcycle.ui.theme.onPrimaryContainer_2
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.primary_

import ir.huri.jcal.JalaliCalendar

/**
 * Displays a custom Jalali (Persian) date picker dialog.
 *
 * This composable uses the `JalaliDatePickerDialog` component to present a date
 * selection interface for users familiar with the Jalali calendar.
 *
 * @param openDialog State to control the visibility of the date picker dialog.
 * @param onSelectDay Lambda function called with the calendar object and a formatted string (yyyy/MM/dd in English) when a day is selected.
 * @param onConfirm Lambda function called with the year, month, day, and standard format string upon confirmation.
 */
@Composable
fun CustomJalaliDatePicker(
    openDialog: MutableState<Boolean>,
    onSelectDay: (calendar: JalaliCalendar, selectedDay: String) -> Unit,
    onConfirm: (year: Int, month: Int, day: Int, dateStandardFormat: String) -> Unit
) {

    // Get an instance of tomorrow's date in the Jalali calendar.
    val tomorrow = JalaliCalendar().tomorrow
    // Define colors for various parts of the date picker based on the current Material Theme.
    val backgroundColor = MaterialTheme.colorScheme.background
    // Each dialog colour slot gets its own local even where values repeat (onSurfaceHigh twice,
    // primary_ six times). Changing one of these lines recolours only the slot it is passed to.
    val onSurfaceHigh = MaterialTheme.colorScheme.onSurfaceHigh
    val disableText = MaterialTheme.colorScheme.disableText
    val onPrimaryContainer = MaterialTheme.colorScheme.onPrimaryContainer_2
    val primary = MaterialTheme.colorScheme.primary_
    val onSurfaceHigh1 = MaterialTheme.colorScheme.onSurfaceHigh
    val primary1 = MaterialTheme.colorScheme.primary_
    val primary2 = MaterialTheme.colorScheme.primary_
    val primary3 = MaterialTheme.colorScheme.primary_
    val primary4 = MaterialTheme.colorScheme.primary_
    val primary5 = MaterialTheme.colorScheme.primary_
    // Set the font for the date picker.
    val iransansFont = font_iransans
    // Get the font size.
    val size = MaterialTheme.fontSize._xs

    // Memoize the callback to avoid unnecessary re-compositions.
    val handelOnSelectDay = remember(onSelectDay) {
        { calendar: JalaliCalendar ->
            // Format the date string as yyyy/MM/dd and convert digits to English.
            val date = String.format("%04d/%02d/%02d", calendar.year, calendar.month, calendar.day)
            // String.format uses the default locale, which can produce non-Latin digits.
            // Converting gives English digits, so year 1403, month 7, day 5 always becomes
            // "1403/07/05".
            val englishDigitDate = date.toEnglishDigits()
            onSelectDay(calendar, englishDigitDate)
        }
    }

    // Memoize the confirmation callback.
    val handelOnConfirm = remember(onConfirm) {
        { calendar: JalaliCalendar ->
            // Format the date and convert digits to English.
            val date = String.format("%04d/%02d/%02d", calendar.year, calendar.month, calendar.day)
            // Same pattern as the selection callback, so the selected and confirmed strings match
            // for the same day. Keep the two formats in step.
            val englishDigitDate = date.toEnglishDigits()
            // The numeric fields are passed straight from the calendar, not parsed back from the
            // formatted string.
            onConfirm(calendar.year, calendar.month, calendar.day, englishDigitDate)
        }
    }
    /**
     * The main date picker dialog component.
     * It is configured with specific colors and fonts for the app's design.
     */
    JalaliDatePickerDialog(
        openDialog = openDialog,
        selectedDate = tomorrow, // Default date is tomorrow
        calendarSelected = handelOnSelectDay, // Callback for when a day is clicked
        confirmAction = handelOnConfirm, // Callback for when the day is confirmed
        backgroundColor = backgroundColor,
        dateTextColor = onSurfaceHigh,
        weekTextColor = disableText,
        quarternaryColor = onPrimaryContainer,
        dateRangeColor = primary,
        yearBackgroundColor = onSurfaceHigh1,
        daysOfWeekBackgroundColor = primary1,
        calendarBackgroundColor = primary2,
        actionButtonColor = primary3,
        calendarButtonColor = primary4,
        actionIconColor = primary5,
        font = iransansFont,
        fontSize = size
    )
}
