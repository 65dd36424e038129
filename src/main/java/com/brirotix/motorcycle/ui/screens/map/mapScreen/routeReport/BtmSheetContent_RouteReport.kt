/*
 * Renders the bottom-sheet form for requesting a route report and passes the chosen filters to the
 * caller through one of two confirm callbacks. All input lives in remembered Compose state: a mode
 * that switches between preset recent-minute chips and a manual from/to date-time range, plus two
 * optional numeric fields. One shared date-time picker serves both range fields, and a pair of
 * flags records which field its result belongs to. On confirm, the numeric text is parsed to
 * nullable Ints and the manual range is checked with compareDateTime before being passed on. A
 * range that is out of order shows an error snackbar instead.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.applyFarsiSpace
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.compareDateTime
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.components.CustomButton_choosableIcon
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.DashLineHorizontal
import com.brirotix.motorcycle.ui.components.DualButton
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.components.TextFieldReadOnly
import com.brirotix.motorcycle.ui.components.TextFieldSimple
import com.brirotix.motorcycle.ui.components.dateTimePicker.CustomDateTimePicker
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.regular16
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.ui.theme.surface5
import kotlinx.coroutines.CoroutineScope

/**
 * FlowRow is an experimental layout API, hence the opt-in. At most one confirm callback fires per
 * press: onConfirmRecentMinutes in preset mode, or onConfirmUserPreferenceDt in manual mode once
 * the range checks out.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BtmSheetContent_RouteReport(
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    onCancel: () -> Unit,
    onConfirmRecentMinutes: (
        lastIntervalInMin: Int?,
        maxSpeed: Int?,
        stopDuration: Int?
    ) -> Unit,
    onConfirmUserPreferenceDt: (
        fromDateTime: String?,
        toDateTime: String?,
        maxSpeed: Int?,
        stopDuration: Int?,
    ) -> Unit,
) {
    // Preset selected by default; its value is what gets sent as lastIntervalInMin when confirming
    // in RECENT_MINUTES mode.
    var selectTimeInterval by remember { mutableStateOf(TimeIntervalOptions.Last_120min) }
    // Captured here because the snackbar message is read inside the confirm lambda, where
    // stringResource cannot be called.
    val context = LocalContext.current


    // Both numeric fields hold English-digit text; an empty string means the filter is left out
    // and becomes null on confirm.
    var overSpeedValue by remember { mutableStateOf("") } // 80
    var minStopDuration by remember { mutableStateOf("") } // 60

    // Used by the tap detector on the Column to drop focus from the text fields.
    val focusManager = LocalFocusManager.current

    // Chooses which half of the form is shown and which callback confirm uses. The hidden mode's
    // state is kept, so switching back restores earlier input.
    var timeIntervalType by remember { mutableStateOf(TimeIntervalType.RECENT_MINUTES) }


    // Form fields
    var fromDateTime by remember { mutableStateOf("") } // 1404/07/01 15:55:25
    // Stored with English digits; converted to Farsi digits and spacing only for display.
    var toDateTime by remember { mutableStateOf("") } // 1404/07/02 14:20:25

    // User preference date-picker
    var showFromPicker by remember { mutableStateOf(false) }
    // The calendar icons set one of these flags and clear the other, so the picker's single result
    // is routed to exactly one field.
    var showToPicker by remember { mutableStateOf(false) }
    // Kept as a MutableState object, not a delegated var, because the same object is handed to
    // CustomDateTimePicker as openDialog and shared with it.
    var showDateTimePicker = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(MaterialTheme.spaceSize._md)
            .pointerInput(Unit) {
                // Keyed on Unit, so the detector is installed once and not restarted on
                // recomposition. Tapping blank form area clears focus from the fields.
                detectTapGestures {
                    focusManager.clearFocus()
                }
            }
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Declared once, outside the mode branches, so both range fields share it.
        CustomDateTimePicker(
            openDialog = showDateTimePicker,
            onConfirm = { _, dateTimeString ->
                showDateTimePicker.value = false
                if (showFromPicker) {
                    // If neither flag is set, the picked value is dropped. Clearing the flag means
                    // a later pick only lands in a field after its icon is tapped again.
                    showFromPicker = false
                    fromDateTime = dateTimeString
                } else if (showToPicker) {
                    showToPicker = false
                    toDateTime = dateTimeString
                }
            },
        )


        Text(
            text = stringResource(id = R.string.routeRepTitle),
            style = MaterialTheme.typography.regular16,
            color = MaterialTheme.colorScheme.onSurfaceHigh
        )

        // Only the active mode's controls are composed. The numeric fields and buttons below are
        // shared by both modes.
        if (timeIntervalType == TimeIntervalType.RECENT_MINUTES) {

            Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._sm),
                verticalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._sm),
            ) {
                // One chip per TimeIntervalOptions entry, in declaration order. The selected chip
                // gets the surface5 background and the rest stay transparent.
                TimeIntervalOptions.entries.forEach { option ->
                    val isSelected = selectTimeInterval == option

                    CustomButton_choosableIcon(
                        null,
                        40.dp,
                        null,
                        40.dp,
                        text = option.getTitle(context),
                        MaterialTheme.typography.regular14,
                        buttonColors = ButtonDefaults.buttonColors(
                            containerColor = if (isSelected) MaterialTheme.colorScheme.surface5 else Color.Transparent,
                            disabledContainerColor = Color.Transparent,
                        ),
                        onclick = {
                            selectTimeInterval = option
                        },
                    )
                }
            }

            Spacer(modifier = Modifier.size(MaterialTheme.spaceSize._md))

            Row(
                modifier = Modifier.clickable {
                    // Switches to the manual range; selectTimeInterval keeps its value for when
                    // the user returns.
                    timeIntervalType = TimeIntervalType.USER_PREFERENCE
                },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.time_circle),
                    contentDescription = "",
                    modifier = Modifier.size(MaterialTheme.iconSize._sm),
                    tint = MaterialTheme.colorScheme.primary_
                )
                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))
                Text(
                    text = stringResource(id = R.string.selective_timeInterval),
                    style = MaterialTheme.typography.regular14,
                    color = MaterialTheme.colorScheme.primary_
                )
            }


        } else if (timeIntervalType == TimeIntervalType.USER_PREFERENCE) {

            // Each range field shows its stored value with Farsi digits. Its calendar icon raises
            // its own flag, clears the other one and opens the shared picker.
            Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._xs))


            // From ---->
            TextFieldReadOnly(
                valueTxt = fromDateTime.toFarsiDigits().applyFarsiSpace(),
                onValueChange = { fromDateTime = it.toEnglishDigits() },
                labelTxt = stringResource(R.string.fromDateTime),
                placeHolderTxt = stringResource(R.string.fromDateTime),
                "",
                iconId = R.drawable.calendar,
                iconSize = MaterialTheme.iconSize._md,
                onIconClick = {
                    showFromPicker = true
                    showToPicker = false
                    showDateTimePicker.value = true
                },
            )

            // To ---->
            TextFieldReadOnly(
                valueTxt = toDateTime.toFarsiDigits().applyFarsiSpace(),
                onValueChange = { toDateTime = it.toEnglishDigits() },
                labelTxt = stringResource(R.string.toDateTime),
                placeHolderTxt = stringResource(R.string.toDateTime),
                "",
                iconId = R.drawable.calendar,
                iconSize = MaterialTheme.iconSize._md,
                onIconClick = {
                    showToPicker = true
                    showFromPicker = false
                    showDateTimePicker.value = true
                },
            )

            Row(
                modifier = Modifier.clickable {
                    // Returns to the preset chips; the entered range is kept.
                    timeIntervalType = TimeIntervalType.RECENT_MINUTES
                },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.time_circle),
                    contentDescription = "",
                    modifier = Modifier.size(MaterialTheme.iconSize._sm),
                    tint = MaterialTheme.colorScheme.primary_
                )
                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))
                Text(
                    text = stringResource(id = R.string.defined_timeInterval),
                    style = MaterialTheme.typography.regular14,
                    color = MaterialTheme.colorScheme.primary_
                )
            }
        }

        Spacer(modifier = Modifier.size(MaterialTheme.spaceSize._md))

        DashLineHorizontal(color = MaterialTheme.colorScheme.outlineLow)

        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._lg))

        Text(
            text = stringResource(id = R.string.moreOptionsToShow),
            style = MaterialTheme.typography.regular14,
            color = MaterialTheme.colorScheme.onSurfaceHigh
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._sm))

        // ======== Text Fields ========

        TextFieldSimple(
            valueTxt = overSpeedValue.toFarsiDigits(),
            onValueChange = {
                val english = it.toEnglishDigits()
                val isDigitsOnly = english.all { c -> c.isDigit() }
                val isLessThan4digit = english.length <= 3
                if (isDigitsOnly && isLessThan4digit) {
                    // Accepts an edit only if, after digit conversion, it is all digits and at
                    // most 3 characters. For example, "120" is kept, while "1200" or "12a" is
                    // ignored and the old value stays. An empty string passes, because all() is
                    // true on empty text, which lets the field be cleared.
                    overSpeedValue = english
                }
            },
            labelTxt = stringResource(R.string.overSpeedTitle),
            placeHolderTxt = stringResource(R.string.overSpeedTitle),
            "",
            keyboardType = KeyboardType.Number,
            onFocusChange = {},
        )

        TextFieldSimple(
            valueTxt = minStopDuration.toFarsiDigits(),
            onValueChange = {
                val english = it.toEnglishDigits()
                val isDigitsOnly = english.all { c -> c.isDigit() }
                if (isDigitsOnly) {
                    // Same digit filter but with no length cap, so the text can exceed the Int
                    // range. The confirm step handles that case.
                    minStopDuration = english
                }
            },
            labelTxt = stringResource(R.string.stopDurationTitle),
            placeHolderTxt = stringResource(R.string.stopDurationTitle),
            "",
            keyboardType = KeyboardType.Number,
            onFocusChange = {},
        )

        // The confirm lambda builds the optional filters first, then dispatches on
        // timeIntervalType.
        DualButton(
            true, // todo add validation to enable or disable Positive button
            onCancel,
            {
                // The input filter limits this text to at most 3 digits, so toInt cannot overflow;
                // the largest possible value is 999.
                val tmpOverSpeed = if (overSpeedValue.isEmpty()) null else overSpeedValue.toInt()
                // Text too long for an Int is clamped rather than rejected. For example,
                // "99999999999" becomes Int.MAX_VALUE, while "60" becomes 60.
                val tmpMinStopDuration = if (minStopDuration.isNotEmpty()) (minStopDuration.toIntOrNull() ?: Int.MAX_VALUE) else null

                // ------ User select from predefined values ------
                if (timeIntervalType == TimeIntervalType.RECENT_MINUTES) {
                    // Neither date string is checked in this branch.
                    onConfirmRecentMinutes(
                        selectTimeInterval.value,
                        tmpOverSpeed,
                        tmpMinStopDuration
                    )
                }


                // ------ User has selected date & time manually ------
                else {
                    // ------------- Validations ----------------
                    // todo need validation
                    // result>0: mean fromDt is after toDt
                    val result = compareDateTime(fromDateTime, toDateTime)


                    // Equal times give 0 and are rejected too, so the range must be strictly
                    // increasing. Empty date strings are also passed through compareDateTime here.
                    if (result >= 0) {
                        // Invalid date
                        val msg = context.getString(R.string.invalidDateTime)
                        // The error is only shown through the snackbar; no callback runs, so the
                        // sheet stays open with its input intact.
                        CustomSnackBar.show(
                            snackbarHostState,
                            scope,
                            msg,
                            SnackBarIcon.ERROR,
                        )
                    } else {
                        // Both strings are passed as stored, with English digits.
                        onConfirmUserPreferenceDt(
                            fromDateTime,
                            toDateTime,
                            tmpOverSpeed,
                            tmpMinStopDuration,
                        )
                    }
                }
            }
        )
    }
}
