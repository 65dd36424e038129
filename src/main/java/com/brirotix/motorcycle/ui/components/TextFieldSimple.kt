/*
 * Draws a single-line outlined text field with a small spacer above it and an error line below,
 * all stacked in one column. The caller owns the text: the field shows valueTxt with its digits
 * run through toFarsiDigits, and every edit goes back through onValueChange. A local focus flag
 * drives the label's text, style and colour, hides the placeholder, and sets the error line's
 * colour. Focus can be requested once on entry, and the first focus event is kept from the
 * caller's onFocusChange.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.theme.errorText
import com.brirotix.motorcycle.ui.theme.error_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceLow
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * widthDp takes priority over fillWidthFraction and is passed as the minimum width to widthIn. If
 * both are null, no width modifier is added.
 */
@Composable
fun TextFieldSimple(
    valueTxt: String,
    onValueChange: (String) -> Unit,
    labelTxt: String = "",
    placeHolderTxt: String = "",
    errorTxt: String = "",
    fillWidthFraction: Float? = 1f, // مثلاً 0.7f برای ۷۰٪ عرض
    widthDp: Dp? = null, // عرض ثابت به Dp
    minHeight: Dp = 56.dp,
    contentPadding: PaddingValues? = null,
    textStyle: TextStyle = MaterialTheme.typography.regular14,
    errorStyle: TextStyle = MaterialTheme.typography.regular12,
    isLabelCompatibleWithPlaceHolder: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text, // قابلیت تنظیم کیبورد
    iconId: Int? = null, // شناسه آیکون (اختیاری)
    iconSize: Dp = MaterialTheme.iconSize._md,// اندازه آیکون
    iconTint: Color = MaterialTheme.colorScheme.onSurfaceMedium, // رنگ آیکون
    loadWithFocus: Boolean = false, // برای درخواست فوکوس اولیه
    onFocusChange: (Boolean) -> Unit = {}, // کال‌بک برای تغییر وضعیت فوکوس
    onIconClick: () -> Unit = {}, // کلیک روی آیکون
) {
    val focusManager = LocalFocusManager.current
    // This starts from loadWithFocus, so on the first frame the label and placeholder already
    // render as focused, before the request in LaunchedEffect takes effect.
    var isFocused by remember { mutableStateOf(loadWithFocus) }
    // Because this flag is saveable, it stays false after recreation, so once the first event has
    // been dropped, later focus events after a configuration change all reach onFocusChange.
    var skipFocusCallback by rememberSaveable { mutableStateOf(true) } // پرچم جلوگیری از فراخوانی onFocusChange در اولین تغییر فوکوس

    val focusRequester = remember { FocusRequester() }
    // The Unit key makes this run only once each time the field enters composition, so setting
    // loadWithFocus to true later does not request focus.
    LaunchedEffect(Unit) {
        if (loadWithFocus) {
            focusRequester.requestFocus()
        }
    }

    // Width is applied before padding, so contentPadding eats into the chosen width instead of
    // adding to it.
    Column(
        modifier = Modifier
            .height(IntrinsicSize.Min) // ارتفاع متناسب با محتوا
            .then(
                if (widthDp != null) Modifier.widthIn(widthDp) // عرض ثابت
                else if (fillWidthFraction != null) Modifier.fillMaxWidth(fillWidthFraction) // عرض درصدی
                else Modifier
            )
            .then(
                if (contentPadding != null) Modifier.padding(contentPadding)
                else Modifier
            ),
        verticalArrangement = Arrangement.Top,//از چپ به راست همان Start به سمت بالا همان Top که قابل تنظیم نیست
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._2xs))
        // The edit callback receives text built from the converted string, so any digits already
        // in the field come back to the caller as Farsi digits. The error border shows only while
        // the field is unfocused, because focusedBorderColor stays outlineHigh. Pressing Done
        // clears focus, which can then report false through onFocusChange.
        OutlinedTextField(
            value = valueTxt.toFarsiDigits(),
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth() // عرض کامل محتوای داخلی
                .heightIn(min = minHeight) // حداقل ارتفاع
                .focusRequester(focusRequester) // پشتیبانی از فوکوسر
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                    // The first focus event to arrive is dropped whatever its value, and only
                    // later changes reach the caller. isFocused is still updated for every event.
                    if (skipFocusCallback) {// اولین تغییر فوکوس به کال‌بک داده نمی‌شود
                        skipFocusCallback=false
                    } else {
                        onFocusChange(focusState.isFocused)
                    }

                },
            textStyle = textStyle,

            label = {
                Text(
                    text = if (isLabelCompatibleWithPlaceHolder && (valueTxt.isEmpty() && !isFocused)) placeHolderTxt
                    else labelTxt
                    ,
                    style = if (isLabelCompatibleWithPlaceHolder && (valueTxt.isEmpty() && !isFocused)) MaterialTheme.typography.regular14
                    else MaterialTheme.typography.regular12,
                    color = if (errorTxt.isEmpty()) MaterialTheme.colorScheme.primary_
                    else if (isLabelCompatibleWithPlaceHolder) {
                        // In placeholder mode with an error, an empty unfocused field keeps its
                        // label in primary_. For example, with errorTxt "Required" and valueTxt
                        // "", the label is standing in for the placeholder, so it is not shown in
                        // the error colour.
                        if (isFocused) MaterialTheme.colorScheme.primary_ else if (valueTxt.isEmpty()) MaterialTheme.colorScheme.primary_ else MaterialTheme.colorScheme.errorText
                    }

                    else {
                        // Without placeholder mode, an error turns the label to errorText only
                        // while the field is unfocused.
                        if (isFocused) MaterialTheme.colorScheme.primary_ else MaterialTheme.colorScheme.errorText
                    }
                )
            },

            placeholder = {
                Text(
                    text = if (isFocused) "" else placeHolderTxt,
                    style = MaterialTheme.typography.regular14,
                    color = MaterialTheme.colorScheme.onSurfaceLow
                )
            },

            trailingIcon = {
                if (iconId != null) {
                    // The click goes through onIconClick only. The icon has no contentDescription,
                    // so accessibility services get no label for this tap target.
                    Icon(
                        painter = painterResource(id = iconId),
                        contentDescription = null, // برای آیکون‌های تزئینی
                        modifier = Modifier
                            .size(iconSize)
                            .clickable { onIconClick() },
                        tint = iconTint
                    )
                }
            },
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = keyboardType),
            keyboardActions = KeyboardActions(
                onDone = { focusManager.clearFocus() }
            ),
            singleLine = true,
            shape = RoundedCornerShape(MaterialTheme.spaceSize._sm),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = MaterialTheme.colorScheme.onSurfaceHigh,
                unfocusedTextColor = MaterialTheme.colorScheme.onSurfaceHigh,
                cursorColor = MaterialTheme.colorScheme.primary_,
                focusedBorderColor = MaterialTheme.colorScheme.outlineHigh,
                unfocusedBorderColor = if (errorTxt.isNotEmpty()) MaterialTheme.colorScheme.error_ else MaterialTheme.colorScheme.outlineHigh,
            ),

        )
        // The error line is always laid out and only made invisible with alpha 0 when errorTxt is
        // empty. This keeps the column's height the same whether or not an error is shown. While
        // the field is focused, the message switches to primary_.
        Text(
            text = errorTxt,
            modifier = Modifier
                .padding(start = MaterialTheme.spaceSize._md)
                .alpha(if (errorTxt.isEmpty()) 0f else 1f),
            color = if (isFocused) MaterialTheme.colorScheme.primary_ else MaterialTheme.colorScheme.errorText,
            style = errorStyle
        )
    }
}
