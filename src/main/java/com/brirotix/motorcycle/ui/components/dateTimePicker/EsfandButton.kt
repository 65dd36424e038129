/*
 * Shows one month label of a Jalali picker, whose colour comes from monthTextColorFun. It is given
 * month 12, the selected date held in shared state and a disabled flag built from the two optional
 * bounds and the first day of month 12.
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
 * disableBeforeDate and disableAfterDate may each be null, and then that side imposes no limit.
 * jalali belongs to the caller.
 */
internal class EsfandButton(private val disableBeforeDate: JalaliCalendar?,
                            private val disableAfterDate: JalaliCalendar?,
                            private val textColorHighlight: Color,
                            private val textColor: Color,
                            private val textDisabledColor: Color,
                            private val fontSize: TextUnit,
                            private val fontFamily: FontFamily,
                            private val jalali: MutableState<JalaliCalendar>){
    /**
     * The selected year, read from jalali.value during composition, decides which month 12 is
     * tested, so changing it recolours the label.
     */
    @Composable
    operator fun invoke(text: RowScope) {
        // The null checks short-circuit before toGregorian is called on a bound. When day 1 of
        // month 12 equals disableAfterDate exactly, the >= comparison marks the month disabled,
        // while an equal disableBeforeDate does not.
        Text(
            "اسفند",
            color = monthTextColorFun(
                12,
                jalali.value,
                ((disableBeforeDate!=null) && (JalaliCalendar(jalali.value.year,12,1).toGregorian().timeInMillis < disableBeforeDate.toGregorian().timeInMillis)) ||
                        ((disableAfterDate!=null) && (JalaliCalendar(jalali.value.year,12,1).toGregorian().timeInMillis >= disableAfterDate.toGregorian().timeInMillis)),
                textColorHighlight,
                textColor,
                textDisabledColor),
            fontSize = fontSize,
            fontFamily = fontFamily
        )
    }
}
