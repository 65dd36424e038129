/*
 * Shows a modal 24-hour time picker while the caller's shared openDialog flag is true, and starts
 * it at the device's current hour and minute. The caller owns that MutableState. Every exit path
 * sets the flag to false, which removes the dialog on the next recomposition. Cancel calls
 * onDismiss before closing, and Confirm passes the picker state and an "HH:mm:ss" string to
 * onConfirm before closing. A dismiss request or an outside tap closes the dialog without calling
 * either callback.
 */
package com.brirotix.motorcycle.ui.components.dateTimePicker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.TimePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.overlayBlack
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular12
import java.util.Calendar

@ExperimentalMaterial3Api
@Composable
fun CustomTimePicker(
    openDialog: MutableState<Boolean>,
    onConfirm: (TimePickerState, String) -> Unit,
    onDismiss: () -> Unit
) {
    // While the flag is false nothing is composed, so the remembered picker state leaves
    // composition and each reopening starts again from the current time.
    if (openDialog.value) {
        // A back press or platform dismiss only clears the flag, so onDismiss is not called on
        // this path, unlike Cancel.
        Dialog(onDismissRequest = { closeDialog(openDialog) }) {
            // The full-screen box takes taps around the card and closes the dialog with no ripple,
            // because indication is null.
            Box(modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { closeDialog(openDialog) }
                ),
                contentAlignment = Alignment.Center
            ) {
                Surface(
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                    ,
                    shape = MaterialTheme.shapes.large,
                    tonalElevation = AlertDialogDefaults.TonalElevation
                ) {
                    // Calendar is read again on each recomposition, but rememberTimePickerState
                    // keeps only its first values. For example, opening at 14:05 starts the dial
                    // at 14:05 and later changes stay put.
                    val calendar =Calendar.getInstance()

                    // With is24Hour set, hour runs 0 to 23 and there is no AM/PM toggle, which the
                    // formatted string relies on.
                    val stateTime = rememberTimePickerState(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], is24Hour = true)


                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp)
                    ) {



                        TimePicker(
                            state = stateTime,
                            colors = TimePickerDefaults.colors(
                                clockDialColor = MaterialTheme.colorScheme.overlayBlack,
                                clockDialSelectedContentColor = MaterialTheme.colorScheme.onSurfaceHigh,
                                clockDialUnselectedContentColor = MaterialTheme.colorScheme.onSurfaceHigh,
                                selectorColor = MaterialTheme.colorScheme.primary_,
                                timeSelectorSelectedContainerColor = MaterialTheme.colorScheme.overlayBlack,
                                timeSelectorUnselectedContainerColor = MaterialTheme.colorScheme.overlayBlack,
                                timeSelectorSelectedContentColor = MaterialTheme.colorScheme.onSurfaceHigh,
                                timeSelectorUnselectedContentColor = MaterialTheme.colorScheme.onSurfaceHigh
                            )
                        )

                        Spacer(modifier= Modifier.height(24.dp))

                        // Three weighted slots split the width 0.4/0.3/0.3. The empty first slot
                        // pushes Cancel and Confirm into the right 60%, each centred in its own
                        // 30%.
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()){
                            Row(horizontalArrangement = Arrangement.Center,  verticalAlignment = Alignment.Top, modifier = Modifier.weight(.4f)){
                            }
                            Row(horizontalArrangement = Arrangement.Center,  verticalAlignment = Alignment.Top, modifier = Modifier.weight(.3f)){
                                Text(
                                    color = MaterialTheme.colorScheme.primary_,
                                    text = stringResource(R.string.cancel),
                                    modifier = Modifier.clickable(onClick = { dismissAndClose(openDialog, onDismiss)}),
                                    style = MaterialTheme.typography.regular12
                                )
                            }
                            Row(horizontalArrangement = Arrangement.Center,  verticalAlignment = Alignment.Top, modifier = Modifier.weight(.3f)){
                                Text(
                                    color = MaterialTheme.colorScheme.primary_,
                                    text = stringResource(R.string.confirm),
                                    modifier = Modifier.clickable(onClick = { confirmTime(stateTime, onConfirm, openDialog)}),
                                    style = MaterialTheme.typography.regular12
                                )
                            }

                        }

                    }
                }
            }
        }
    }
}


/**
 * Shared by the dismiss request and the outside tap. It clears the flag only and calls neither
 * callback.
 */
private fun closeDialog(openDialog: MutableState<Boolean>){
    openDialog.value = false
}

private fun dismissAndClose(openDialog: MutableState<Boolean>,onDismiss: () -> Unit){
    // The callback runs while the flag is still true, and the dialog closes afterwards.
    onDismiss()
    openDialog.value = false
}

@OptIn(ExperimentalMaterial3Api::class)
private fun confirmTime(stateTime :TimePickerState, onConfirm: (TimePickerState, String) -> Unit, openDialog: MutableState<Boolean>){
    // Seconds are always zero, so hour 9 and minute 5 give "09:05:00". String.format uses the
    // default locale, so the result is passed through toEnglishDigits before it reaches the
    // caller.
    val time = String.format("%02d:%02d:%02d", stateTime.hour, stateTime.minute, 0).toEnglishDigits()
    // The caller receives both the live state and the string, and the dialog is still open while
    // onConfirm runs.
    onConfirm(stateTime, time)
    openDialog.value = false
}
