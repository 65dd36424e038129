/*
 * Presents the door command as a choice between two buttons rather than a confirm/cancel pair: the
 * unlock button sends DOOR_OPEN and the lock button sends DOOR_CLOSE, each with a null argument.
 */
package com.brirotix.motorcycle.ui.commandContents

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.ui.components.DialogDualButton

@Composable
fun DoorDialogContent(
    title: String,
    onCancelClick: () -> Unit,
    onConfirmClick: (COMMON_COMMAND, String?) -> Unit,
) {
    // The context resolves both button labels and is also passed to DialogDualButton.
    val context = LocalContext.current
    DialogDualButton(
        context = context,
        title = title,
        firstButtonText = context.getString(R.string.doorOpenCommand),
        firstButtonIcon = R.drawable.unlock,
        onFirstButtonClick = { onConfirmClick(COMMON_COMMAND.DOOR_OPEN, null) },
        secondButtonText = context.getString(R.string.doorCloseCommand),
        secondButtonIcon = R.drawable.lock,
        onSecondButtonClick = { onConfirmClick(COMMON_COMMAND.DOOR_CLOSE, null) },
    )

}
