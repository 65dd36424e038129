/*
 * Draws a backdrop that fills its space and closes the date picker when tapped, and centres a
 * dialog-styled surface holding the picker content. Dismissal works only through the shared
 * openDialog flag. The backdrop writes false into it, and the same state object is passed down to
 * the surface content. Every date bound, callback, colour and font argument is passed unchanged to
 * JalaliDatePickerSurfaceContent.
 */
package com.brirotix.motorcycle.ui.components.dateTimePicker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import ir.huri.jcal.JalaliCalendar

/**
 * Internal to the module, so callers reach it through JalaliDatePickerDialogContent, which sets
 * the layout direction first. Its only state is the backdrop's interaction source and dismiss
 * lambda.
 */
@Composable
internal fun JalaliDatePickerDialogBody(
    openDialog: MutableState<Boolean>,
    initialDate: JalaliCalendar,
    disableBeforeDate: JalaliCalendar,
    disableAfterDate: JalaliCalendar,
    onSelectDay: (JalaliCalendar) -> Unit,
    onConfirm: (JalaliCalendar) -> Unit,
    backgroundColor: Long,
    textColor: Long,
    textDisabledColor: Long,
    selectedIconColor: Long,
    textColorHighlight: Long,
    dropDownColor: Long,
    dayOfWeekLabelColor: Long,
    confirmBtnColor: Long,
    cancelBtnColor: Long,
    todayBtnColor: Long,
    nextPreviousBtnColor: Long,
    fontFamily: FontFamily,
    fontSize: Long
) {
    // Remembered so the same interaction source survives recomposition. It is paired with a null
    // indication below, so the backdrop shows no ripple or press highlight.
    val interactionSource = remember { MutableInteractionSource() }
    // Tapping outside the surface closes the dialog
    val onDismissRequest = remember(openDialog) { { openDialog.value = false } }
    // fillMaxSize makes the backdrop cover all the space the caller gives it, so a tap that misses
    // the surface lands here. contentAlignment centres the surface.
    Box(
        Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onDismissRequest
            ),
        contentAlignment = Alignment.Center
    ) {
        // Sized to its content rather than to the backdrop. The large shape and
        // AlertDialogDefaults tonal elevation give it a standard dialog look.
        Surface(
            modifier = Modifier.wrapContentWidth().wrapContentHeight(),
            shape = MaterialTheme.shapes.large,
            tonalElevation = AlertDialogDefaults.TonalElevation,
            content = {
                JalaliDatePickerSurfaceContent(
                    initialDate = initialDate,
                    disableBeforeDate = disableBeforeDate,
                    disableAfterDate = disableAfterDate,
                    openDialog = openDialog,
                    onSelectDay = onSelectDay,
                    onConfirm = onConfirm,
                    backgroundColor = backgroundColor,
                    textColor = textColor,
                    textDisabledColor = textDisabledColor,
                    selectedIconColor = selectedIconColor,
                    textColorHighlight = textColorHighlight,
                    dropDownColor = dropDownColor,
                    dayOfWeekLabelColor = dayOfWeekLabelColor,
                    confirmBtnColor = confirmBtnColor,
                    cancelBtnColor = cancelBtnColor,
                    todayBtnColor = todayBtnColor,
                    nextPreviousBtnColor = nextPreviousBtnColor,
                    fontFamily = fontFamily,
                    fontSize = fontSize
                )
            },
        )
    }
}
