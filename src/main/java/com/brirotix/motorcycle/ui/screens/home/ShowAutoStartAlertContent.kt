/*
 * Shows a two-button confirmation dialog headed by the dear_user string, with the caller's message
 * and note, and routes each button to the caller's callbacks.
 */
package com.brirotix.motorcycle.ui.screens.home

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.components.DialogDualBtnConfirmation

import kotlin.jvm.internal.Ref

@Composable
internal fun ColumnScope.ShowAutoStartAlertContent(
    context: Context,
    message: String,
    message2: String,
    filledBtnTxt: Ref.ObjectRef<String>,
    commonCallback: () -> Unit,
    settingCallback: () -> Unit,
    outlinedBtnTxt: Ref.ObjectRef<String>,
    showCloseBtn: Ref.BooleanRef
) {
    // The button texts are read from their Refs at composition. showCloseBtn is read at click
    // time. The filled button runs commonCallback, then settingCallback. The outlined button runs
    // commonCallback only while showCloseBtn is false.
    DialogDualBtnConfirmation(
        caption = context.resources.getString(R.string.dear_user),
        description = message,
        note = message2,
        filledBtnText = filledBtnTxt.element,
        btn1Click = {
            commonCallback()
            settingCallback()
        },
        outlinedBtnText = outlinedBtnTxt.element,
        btn2Click = {
            if (!showCloseBtn.element)
                commonCallback()
        }
    )
}
