/*
 * Renders one month label of a Jalali picker, with its colour chosen by monthTextColorFun. The
 * inputs are month 5, the shared selected date and whether the first day of month 5 lies outside
 * the optional lower and upper bounds.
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
 * A null bound leaves that side of the range unlimited. jalali is shared state that only the
 * caller changes.
 */
internal class MordadButton(private val disableBeforeDate: JalaliCalendar?,
                          private val disableAfterDate: JalaliCalendar?,
                          private val textColorHighlight: Color,
                          private val textColor: Color,
                          private val textDisabledColor: Color,
                          private val fontSize: TextUnit,
                          private val fontFamily: FontFamily,
                          private val jalali: MutableState<JalaliCalendar>){
    /**
     * The label recolours whenever jalali.value changes, since the value is read here during
     * composition.
     */
    @Composable
    operator fun invoke(text: RowScope) {
        // The lower bound is exclusive of the month start and the upper bound inclusive. If
        // disableAfterDate is day 1 of month 5, the month is disabled; if disableBeforeDate is day
        // 1, it is not.
        Text(
            "مرداد",
            color = monthTextColorFun(
                5,
                jalali.value,
                ((disableBeforeDate!=null) && (JalaliCalendar(jalali.value.year,5,1).toGregorian().timeInMillis < disableBeforeDate.toGregorian().timeInMillis)) ||
                        ((disableAfterDate!=null) && (JalaliCalendar(jalali.value.year,5,1).toGregorian().timeInMillis >= disableAfterDate.toGregorian().timeInMillis)),
                textColorHighlight,
                textColor,
                textDisabledColor),
            fontSize = fontSize,
            fontFamily = fontFamily
        )
    }
}
