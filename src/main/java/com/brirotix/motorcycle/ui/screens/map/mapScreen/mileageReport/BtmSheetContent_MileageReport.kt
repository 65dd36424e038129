/*
 * Renders a bottom-sheet body where the user picks a start and an end date-time for a mileage
 * report, then either cancels or confirms. Both date fields share one CustomDateTimePicker, and
 * two flags record which field opened it so the picked value lands in the right field. Values are
 * held with English digits and shown with Farsi digits and spacing. On confirm, the pair goes
 * through compareDateTime and is either passed to onConfirm or rejected with an error snackbar.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.mileageReport

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.applyFarsiSpace
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.compareDateTime
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.DualButton
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.components.TextFieldReadOnly
import com.brirotix.motorcycle.ui.components.dateTimePicker.CustomDateTimePicker
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.regular16
import com.brirotix.motorcycle.ui.theme.spaceSize

import kotlinx.coroutines.CoroutineScope

/**
 * The snackbarHostState, scope and context parameters are used only to show the invalid-range
 * snackbar, and onConfirm receives the two stored strings unchanged.
 */
@Composable
internal fun BtmSheetContent_MileageReport(
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    onCancel: () -> Unit,
    onConfirm: (fromDate: String, toDate: String) -> Unit
) {
    // Captured here so the tap handler on the sheet can clear focus.
    val focusManager: FocusManager = LocalFocusManager.current
    // Both date strings start empty and keep English digits; only the displayed text is converted
    // to Farsi.
    var fromDateTime: String by remember { mutableStateOf("") }
    var toDateTime: String by remember { mutableStateOf("") }
    // These flags tell the shared picker which field to fill; each icon click sets one and clears
    // the other, so at most one is true.
    var isFromPickerOpen: Boolean by remember { mutableStateOf(false) }
    var isToPickerOpen: Boolean by remember { mutableStateOf(false) }
    // Kept as a MutableState object, not a delegated var, because the state itself is handed to
    // CustomDateTimePicker as openDialog.
    val isDateTimePickerOpen = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.surface)
            .pointerInput(Unit) {
                // Tapping anywhere on the sheet's background drops focus from whichever field
                // holds it.
                detectTapGestures(
                    onTap = { focusManager.clearFocus() }
                )
            }
    ) {
        // One picker instance serves both fields; its first callback argument is ignored and only
        // the formatted string is kept. If neither flag is set, the picked value is discarded.
        CustomDateTimePicker(
            openDialog = isDateTimePickerOpen,
            onConfirm = { _, dateTimeString ->
                isDateTimePickerOpen.value = false
                // The picked value goes to whichever field opened the picker
                if (isFromPickerOpen) {
                    // The flag is reset before storing, so the next picker result needs a fresh
                    // icon click to be routed.
                    isFromPickerOpen = false
                    fromDateTime = dateTimeString
                } else if (isToPickerOpen) {
                    isToPickerOpen = false
                    toDateTime = dateTimeString
                }
            }
        )
        Text(
            text = stringResource(R.string.mileageTile),
            color = MaterialTheme.colorScheme.onSurfaceHigh,
            style = MaterialTheme.typography.regular16
        )
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._xs))
        Text(
            text = stringResource(R.string.mileageRepSelectDt),
            color = MaterialTheme.colorScheme.onSurfaceMedium,
            style = MaterialTheme.typography.regular14
        )

        // Each field shows its value with Farsi digits and spacing and converts edits back to
        // English digits. Its calendar icon marks that field as the target and then opens the
        // picker.
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._xs))
        /*-------------------------------- From Date --------------------------------*/
        TextFieldReadOnly(
            valueTxt = fromDateTime.toFarsiDigits().applyFarsiSpace(),
            onValueChange = { fromDateTime = it.toEnglishDigits() },
            labelTxt = stringResource(R.string.fromDateTime),
            placeHolderTxt = stringResource(R.string.fromDateTime),
            errorTxt = "",
            iconId = R.drawable.calendar,
            iconSize = MaterialTheme.iconSize._md,
            onIconClick = {
                isFromPickerOpen = true
                isToPickerOpen = false
                isDateTimePickerOpen.value = true
            }
        )

        /*-------------------------------- To Date --------------------------------*/
        TextFieldReadOnly(
            valueTxt = toDateTime.toFarsiDigits().applyFarsiSpace(),
            onValueChange = { toDateTime = it.toEnglishDigits() },
            labelTxt = stringResource(R.string.toDateTime),
            placeHolderTxt = stringResource(R.string.toDateTime),
            errorTxt = "",
            iconId = R.drawable.calendar,
            iconSize = MaterialTheme.iconSize._md,
            onIconClick = {
                isFromPickerOpen = false
                isToPickerOpen = true
                isDateTimePickerOpen.value = true
            },
        )

        /*-------------------------------- Operational Buttons --------------------------------*/
        val generalClearAction: () -> Unit = {
            if (compareDateTime(fromDateTime, toDateTime) >= 0) {
                // A zero or positive result from compareDateTime shows the error and skips
                // onConfirm; only a negative result confirms. Empty fields are passed to the
                // comparison as they are.
                CustomSnackBar.show(snackbarHostState, scope, context.getString(R.string.invalidDateTime), SnackBarIcon.ERROR)
            } else onConfirm(fromDateTime, toDateTime)
        }

        // The cancel callback goes to one button and the validated confirm action to the other.
        DualButton(
            true,
            onCancel,
            generalClearAction
        )
    }
}
