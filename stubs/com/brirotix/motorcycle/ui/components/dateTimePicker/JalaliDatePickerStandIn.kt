// Stand-in for the pieces of the Compose Jalali date-picker library (not served on Maven Central)
// that the app calls: JalaliDatePickerDialog, JalaliDatePickerSurfaceContent, monthTextColorFun.
// Written from their callers (CustomJalaliDatePicker, JalaliDatePickerDialogBody, the month
// buttons); dates go through ir.huri:JalaliCalendar.
package com.brirotix.motorcycle.ui.components.dateTimePicker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.gmail.hamedvakhide.compose_jalali_datepicker.util.FormatHelper
import ir.huri.jcal.JalaliCalendar
import java.util.Calendar

/** Shows the picker while openDialog is true; colours are passed on in the order the content takes them. */
@Composable
fun JalaliDatePickerDialog(
    openDialog: MutableState<Boolean>,
    selectedDate: JalaliCalendar = JalaliCalendar(),
    disableBeforeDate: JalaliCalendar = JalaliCalendar(1300, 1, 1),
    disableAfterDate: JalaliCalendar = JalaliCalendar(1500, 1, 1),
    calendarSelected: (JalaliCalendar) -> Unit = {},
    confirmAction: (JalaliCalendar) -> Unit = {},
    backgroundColor: Color = Color.White,
    dateTextColor: Color = Color.Black,
    weekTextColor: Color = Color.Gray,
    quarternaryColor: Color = Color.Black,
    dateRangeColor: Color = Color.Blue,
    yearBackgroundColor: Color = Color.Black,
    daysOfWeekBackgroundColor: Color = Color.Blue,
    calendarBackgroundColor: Color = Color.Blue,
    actionButtonColor: Color = Color.Blue,
    calendarButtonColor: Color = Color.Blue,
    actionIconColor: Color = Color.Blue,
    font: FontFamily = FontFamily.Default,
    fontSize: TextUnit = 12.sp
) {
    if (!openDialog.value) return
    Dialog(
        onDismissRequest = { openDialog.value = false },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        JalaliDatePickerDialogContent(
            openDialog, selectedDate, disableBeforeDate, disableAfterDate, calendarSelected, confirmAction,
            backgroundColor.value.toLong(), dateTextColor.value.toLong(), weekTextColor.value.toLong(),
            quarternaryColor.value.toLong(), dateRangeColor.value.toLong(), yearBackgroundColor.value.toLong(),
            daysOfWeekBackgroundColor.value.toLong(), calendarBackgroundColor.value.toLong(),
            actionButtonColor.value.toLong(), calendarButtonColor.value.toLong(), actionIconColor.value.toLong(),
            font, fontSize.value.toLong()
        )
    }
}

/** Month label colour: disabled, the shown month highlighted, or plain. */
internal fun monthTextColorFun(
    month: Int,
    jalali: JalaliCalendar,
    disabled: Boolean,
    textColorHighlight: Color,
    textColor: Color,
    textDisabledColor: Color
): Color = when {
    disabled -> textDisabledColor
    jalali.month == month -> textColorHighlight
    else -> textColor
}

private fun JalaliCalendar.millis() = toGregorian().timeInMillis

/** Month header with previous/next and a month chooser, the days of the shown month, and the buttons. */
@Composable
internal fun JalaliDatePickerSurfaceContent(
    initialDate: JalaliCalendar,
    disableBeforeDate: JalaliCalendar,
    disableAfterDate: JalaliCalendar,
    openDialog: MutableState<Boolean>,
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
    fun c(v: Long) = Color(v.toULong())
    val size = fontSize.toInt().sp
    val shown = remember { mutableStateOf(JalaliCalendar(initialDate.year, initialDate.month, 1)) }
    val selected = remember { mutableStateOf(initialDate) }
    val choosingMonth = remember { mutableStateOf(false) }
    fun disabled(day: JalaliCalendar) =
        day.millis() < disableBeforeDate.millis() || day.millis() >= disableAfterDate.millis()
    fun label(text: String, color: Color, modifier: Modifier = Modifier) =
        @Composable { Text(FormatHelper.toPersianNumber(text), modifier, color, size, fontFamily = fontFamily) }
    fun moveMonth(diff: Int) {
        val m = shown.value.month - 1 + diff
        shown.value = JalaliCalendar(shown.value.year + Math.floorDiv(m, 12), Math.floorMod(m, 12) + 1, 1)
    }

    Column(Modifier.background(c(backgroundColor)).padding(16.dp).width(300.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = { moveMonth(-1) }) { label("<", c(nextPreviousBtnColor))() }
            Box(Modifier.clickable { choosingMonth.value = !choosingMonth.value }) {
                label("${shown.value.monthString} ${shown.value.year}", c(dropDownColor))()
            }
            TextButton(onClick = { moveMonth(1) }) { label(">", c(nextPreviousBtnColor))() }
        }
        if (choosingMonth.value) {
            val hi = c(textColorHighlight); val tx = c(textColor); val dis = c(textDisabledColor)
            for (rowStart in listOf(1, 4, 7, 10)) Row(horizontalArrangement = Arrangement.SpaceEvenly) {
                for (m in rowStart until rowStart + 3) {
                    val first = JalaliCalendar(shown.value.year, m, 1)
                    val monthDisabled = first.millis() < disableBeforeDate.millis() || first.millis() >= disableAfterDate.millis()
                    Row(Modifier.width(90.dp).clickable(enabled = !monthDisabled) {
                        shown.value = first; choosingMonth.value = false
                    }, horizontalArrangement = Arrangement.Center) {
                        when (m) {
                            5 -> MordadButton(disableBeforeDate, disableAfterDate, hi, tx, dis, size, fontFamily, shown)(this)
                            6 -> ShahrivarButton(disableBeforeDate, disableAfterDate, hi, tx, dis, size, fontFamily, shown)(this)
                            7 -> MehrButton(disableBeforeDate, disableAfterDate, hi, tx, dis, size, fontFamily, shown)(this)
                            8 -> AbanButton(disableBeforeDate, disableAfterDate, hi, tx, dis, size, fontFamily, shown)(this)
                            11 -> BahmanButton(disableBeforeDate, disableAfterDate, hi, tx, dis, size, fontFamily, shown)(this)
                            12 -> EsfandButton(disableBeforeDate, disableAfterDate, hi, tx, dis, size, fontFamily, shown)(this)
                            else -> label(first.monthString, monthTextColorFun(m, shown.value, monthDisabled, hi, tx, dis))()
                        }
                    }
                }
            }
        } else {
            // Weeks start on Saturday: Saturday is column 0, Friday column 6.
            Row { for (d in listOf("ش", "ی", "د", "س", "چ", "پ", "ج")) Box(Modifier.size(40.dp), Alignment.Center) { label(d, c(dayOfWeekLabelColor))() } }
            val offset = shown.value.toGregorian().get(Calendar.DAY_OF_WEEK) % 7
            val length = shown.value.monthLength
            for (week in 0 until (offset + length + 6) / 7) Row {
                for (col in 0 until 7) {
                    val dayNo = week * 7 + col - offset + 1
                    Box(Modifier.size(40.dp), Alignment.Center) {
                        if (dayNo in 1..length) {
                            val day = JalaliCalendar(shown.value.year, shown.value.month, dayNo)
                            val off = disabled(day)
                            val isSelected = day == selected.value
                            Box(Modifier.clickable(enabled = !off) { selected.value = day; onSelectDay(day) }.padding(8.dp)) {
                                label(dayNo.toString(), when {
                                    off -> c(textDisabledColor)
                                    isSelected -> c(selectedIconColor)
                                    else -> c(textColor)
                                })()
                            }
                        }
                    }
                }
            }
        }
        Row(horizontalArrangement = Arrangement.SpaceBetween) {
            TextButton(onClick = {
                val today = JalaliCalendar()
                shown.value = JalaliCalendar(today.year, today.month, 1)
                if (!disabled(today)) { selected.value = today; onSelectDay(today) }
            }) { label("امروز", c(todayBtnColor))() }
            TextButton(onClick = { openDialog.value = false }) { label("انصراف", c(cancelBtnColor))() }
            TextButton(enabled = !disabled(selected.value), onClick = {
                openDialog.value = false
                onConfirm(selected.value)
            }) { label("تایید", c(confirmBtnColor))() }
        }
    }
}
