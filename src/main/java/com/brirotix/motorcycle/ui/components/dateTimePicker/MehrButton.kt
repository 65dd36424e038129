/*
 * Produces one month label for a Jalali date picker and hands month 7, the shared selected date
 * and an out-of-range flag to monthTextColorFun. The color that function returns becomes the
 * label's text colour.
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
 * Bounds are optional and compared only when non-null. The label reads jalali but leaves updating
 * it to the caller.
 */
internal class MehrButton(private val disableBeforeDate: JalaliCalendar?,
                          private val disableAfterDate: JalaliCalendar?,
                          private val textColorHighlight: Color,
                          private val textColor: Color,
                          private val textDisabledColor: Color,
                          private val fontSize: TextUnit,
                          private val fontFamily: FontFamily,
                          private val jalali: MutableState<JalaliCalendar>){
    /**
     * Each read of jalali.value subscribes this label to changes of the shared date.
     */
    @Composable
    operator fun invoke(text: RowScope) {
        // The range test uses day 1 of month 7 in the selected year, in Gregorian millis. With
        // disableBeforeDate on day 20 of month 7, day 1 is earlier, so the month counts as
        // disabled even though later days are allowed.
        Text(
            "مهر",
            color = monthTextColorFun(
                7,
                jalali.value,
                ((disableBeforeDate!=null) && (JalaliCalendar(jalali.value.year,7,1).toGregorian().timeInMillis < disableBeforeDate.toGregorian().timeInMillis)) ||
                        ((disableAfterDate!=null) && (JalaliCalendar(jalali.value.year,7,1).toGregorian().timeInMillis >= disableAfterDate.toGregorian().timeInMillis)),
                textColorHighlight,
                textColor,
                textDisabledColor),
            fontSize = fontSize,
            fontFamily = fontFamily
        )
    }
}
