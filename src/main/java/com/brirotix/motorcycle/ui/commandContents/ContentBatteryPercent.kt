/*
 * Shows a two-button confirmation for the battery-percent query: the filled button calls
 * onConfirmClick with GET_BATTERY_PERCENT and a null argument, and the outlined button calls
 * onCancelClick.
 */
package com.brirotix.motorcycle.ui.commandContents

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.ui.components.DialogDualBtnConfirmation

@Composable
fun BatteryPercentDialogContent(
    title: String,
    onCancelClick: () -> Unit,
    onConfirmClick: (COMMON_COMMAND, String?) -> Unit,
) {
    DialogDualBtnConfirmation(
        caption = title,
        filledBtnText = stringResource(id = R.string.confirm),
        btn1Click = { onConfirmClick(COMMON_COMMAND.GET_BATTERY_PERCENT, null) },
        outlinedBtnText = stringResource(id = R.string.cancel),
        btn2Click = { onCancelClick() }
    )
}
