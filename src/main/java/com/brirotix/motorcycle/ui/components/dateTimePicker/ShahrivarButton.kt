/*
 * Shows one month label, built from an escaped Unicode literal, for a Jalali date picker.
 * monthTextColorFun picks the colour from month 6, the shared selected date and a flag showing
 * whether that month's first day lies outside the optional bounds.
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
 * Both date bounds are nullable, and a null one is skipped. jalali is held by the caller and only
 * read here.
 */
internal class ShahrivarButton(private val disableBeforeDate: JalaliCalendar?,
                               private val disableAfterDate: JalaliCalendar?,
                               private val textColorHighlight: Color,
                               private val textColor: Color,
                               private val textDisabledColor: Color,
                               private val fontSize: TextUnit,
                               private val fontFamily: FontFamily,
                               private val jalali: MutableState<JalaliCalendar>){
    /**
     * jalali.value is read in composition, so a new selected year triggers a fresh colour for this
     * label.
     */
    @Composable
    operator fun invoke(text: RowScope) {
        // The check converts day 1 of month 6 in the selected year to Gregorian millis. With
        // disableAfterDate on day 10 of month 6, day 1 is earlier, so the month stays enabled even
        // though most of its days exceed the bound.
        Text(
            "\u0634\u0647\u0631\u06cc\u0648\u0631",
            color = monthTextColorFun(
                6,
                jalali.value,
                ((disableBeforeDate!=null) && (JalaliCalendar(jalali.value.year,6,1).toGregorian().timeInMillis < disableBeforeDate.toGregorian().timeInMillis)) ||
                        ((disableAfterDate!=null) && (JalaliCalendar(jalali.value.year,6,1).toGregorian().timeInMillis >= disableAfterDate.toGregorian().timeInMillis)),
                textColorHighlight,
                textColor,
                textDisabledColor),
            fontSize = fontSize,
            fontFamily = fontFamily
        )
    }
}
