/*
 * Draws a single month label in a Jalali picker, coloured by monthTextColorFun. Its inputs are
 * month 11, the current value of the shared jalali state and whether that month falls outside
 * disableBeforeDate or disableAfterDate.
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
 * Null bounds switch off their side of the range check, and jalali is read here but never written.
 */
internal class BahmanButton(private val disableBeforeDate: JalaliCalendar?,
                          private val disableAfterDate: JalaliCalendar?,
                          private val textColorHighlight: Color,
                          private val textColor: Color,
                          private val textDisabledColor: Color,
                          private val fontSize: TextUnit,
                          private val fontFamily: FontFamily,
                          private val jalali: MutableState<JalaliCalendar>){
    /**
     * Because jalali.value is read during composition, a change to the selected year recolours
     * this label.
     */
    @Composable
    operator fun invoke(text: RowScope) {
        // Only the month's first day is tested. It is disabled if strictly earlier than
        // disableBeforeDate, or on or after disableAfterDate, both compared in epoch millis. For
        // example, a lower bound of day 2 of month 11 still disables the month.
        Text(
            "بهمن",
            color = monthTextColorFun(
                11,
                jalali.value,
                ((disableBeforeDate!=null) && (JalaliCalendar(jalali.value.year,11,1).toGregorian().timeInMillis < disableBeforeDate.toGregorian().timeInMillis)) ||
                        ((disableAfterDate!=null) && (JalaliCalendar(jalali.value.year,11,1).toGregorian().timeInMillis >= disableAfterDate.toGregorian().timeInMillis)),
                textColorHighlight,
                textColor,
                textDisabledColor),
            fontSize = fontSize,
            fontFamily = fontFamily
        )
    }
}
