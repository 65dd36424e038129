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
        title = title,
        btn1Text = stringResource(id = R.string.confirm),
        btn1Action = { onConfirmClick(COMMON_COMMAND.GET_BATTERY_PERCENT, null) },
        btn2Text = stringResource(id = R.string.cancel),
        btn2Action = { onCancelClick() }
    )
}
