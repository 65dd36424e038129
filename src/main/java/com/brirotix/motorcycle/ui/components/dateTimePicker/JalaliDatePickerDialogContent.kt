/*
 * Public entry point for the Jalali date picker dialog. It forces left-to-right layout, then
 * passes every argument unchanged to JalaliDatePickerDialogBody, which draws the backdrop and
 * surface.
 */
package com.brirotix.motorcycle.ui.components.dateTimePicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.LayoutDirection
import ir.huri.jcal.JalaliCalendar

/**
 * Takes the same parameters as the body. openDialog should be the state the caller uses to show
 * the dialog, because the body dismisses it by setting that state to false.
 */
@Composable
fun JalaliDatePickerDialogContent(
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
    // Overrides LocalLayoutDirection for the whole subtree, so rows and alignments in the picker
    // lay out left to right even when the app around it uses a right-to-left locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        // No argument is changed here. A new picker option must be added to this signature and
        // passed on in this call, as well as in the body.
        JalaliDatePickerDialogBody(
            openDialog = openDialog,
            initialDate = initialDate,
            disableBeforeDate = disableBeforeDate,
            disableAfterDate = disableAfterDate,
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
    }
}
