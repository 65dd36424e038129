/*
 * Renders a fixed month label whose colour comes from monthTextColorFun. That function is given
 * month 8, the shared selected date and a flag saying whether the month lies outside the optional
 * date bounds.
 */
package com.brirotix.motorcycle.ui.components.dateTimePicker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import ir.huri.jcal.JalaliCalendar

/**
 * Either bound may be null to leave that side open, and jalali is state held by the caller that
 * this label only reads.
 */
internal class AbanButton(private val disableBeforeDate: JalaliCalendar?,
                          private val disableAfterDate: JalaliCalendar?,
                          private val textColorHighlight: Color,
                          private val textColor: Color,
                          private val textDisabledColor: Color,
                          private val fontSize: TextUnit,
                          private val fontFamily: FontFamily,
                          private val jalali: MutableState<JalaliCalendar>){
    /**
     * Reading jalali.value here makes the label redraw when the shared date changes.
     */
    @Composable
    operator fun invoke(text: RowScope) {
        // The flag checks day 1 of month 8 in the selected year as Gregorian millis. A lower bound
        // on day 15 disables the whole month, and an upper bound equal to day 1 disables it too,
        // because that check uses >=.
        Text(
            "آبان",
            color = monthTextColorFun(
                8,
                jalali.value,
                ((disableBeforeDate!=null) && (JalaliCalendar(jalali.value.year,8,1).toGregorian().timeInMillis < disableBeforeDate.toGregorian().timeInMillis)) ||
                        ((disableAfterDate!=null) && (JalaliCalendar(jalali.value.year,8,1).toGregorian().timeInMillis >= disableAfterDate.toGregorian().timeInMillis)),
                textColorHighlight,
                textColor,
                textDisabledColor),
            fontSize = fontSize,
            fontFamily = fontFamily
        )
    }
}
