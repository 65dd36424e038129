package com.brirotix.motorcycle.ui.components.dateTimePicker

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.DateTime

import ir.huri.jcal.JalaliCalendar

/**
 * Displays a custom date and time picker.
 *
 * This function provides a comprehensive date and time selection interface.
 * It handles the state for both date and time and shows the time picker
 * once a date has been confirmed.
 *
 * @param openDialog State to control the visibility of the date picker dialog.
 * @param onConfirm Lambda function called with the final selected [DateTime] and its string representation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomDateTimePicker(openDialog: MutableState<Boolean>, onConfirm: (date: DateTime, formattedDateTime: String) -> Unit) {

    // State to hold the combined DateTime object.
    val dateTimeState = remember {
        // Placeholder until both dialogs confirm. The date fields are set when the date is
        // confirmed and the time fields when the time is, and onConfirm runs only after both.
        mutableStateOf(
            DateTime(
                year = 0,
                month = 0,
                day = 0,
                hour = 0,
                minute = 0,
                second = 0,
            )
        )
    }

    // State to hold the formatted date string.
    val dateString = remember {
        // Set on date confirmation, before the time picker is opened, so the combined string
        // starts with the date, then a space, then the time.
        mutableStateOf("")
    }

    // State to hold the formatted time string.
    val timeString = remember {
        mutableStateOf("")
    }

    // State to control the visibility of the time picker.
    val displayTimePicker = remember {
        mutableStateOf(false)
    }

    // Day selection is ignored.
    val handelOnSelectDay = remember {
        { _: JalaliCalendar, _: String -> }
    }

    // Callback to handle confirmation from the date picker; opens the time picker.
    val handelOnConfirmDate = remember {
        { year: Int, month: Int, day: Int, dateStarndardFormat: String ->
            dateString.value = dateStarndardFormat
            // The date fields are set now; the time fields keep their values until the time is
            // confirmed.
            dateTimeState.value = dateTimeState.value.copy(year = year, month = month, day = day)
            // The time picker is opened only here, so a time is always picked after a date has
            // been set.
            displayTimePicker.value = true
        }
    }

    /**
     * Displays the Jalali (Persian) date picker dialog.
     */
    CustomJalaliDatePicker(
        openDialog = openDialog,
        onSelectDay = handelOnSelectDay,
        onConfirm = handelOnConfirmDate
    )

    /**
     * If the time picker needs to be displayed, show the custom time picker dialog.
     */
    if (displayTimePicker.value) {
        CustomTimePicker(
            openDialog = displayTimePicker,
            onConfirm = { timePickerState: TimePickerState, standardFormat: String ->
                timeString.value = standardFormat
                val datetime: String = "${dateString.value} ${timeString.value}"
                // Seconds are reset to zero because only hour and minute are picked.
                dateTimeState.value = dateTimeState.value.copy(
                    hour = timePickerState.hour,
                    minute = timePickerState.minute,
                    second = 0
                )
                onConfirm(dateTimeState.value, datetime)
            },
            // Dismissal only reads the time picker state.
            onDismiss = remember {
                { displayTimePicker.value }
            }
        )
    }
}
