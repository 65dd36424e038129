/*
 * Draws an outlined input with a floating label, placeholder, clear icon and an error line beneath
 * it, all stacked in one column. The value is controlled from outside: the field shows valueTxt
 * after passing it through toFarsiDigits, and every edit, including a tap on the clear icon, goes
 * out through onValueChange. A focus flag kept inside the composable decides the label's wording,
 * size and color and the error line's color. Keyboard type, line mode, sizing and text styles come
 * from the parameters.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.theme.error_
import com.brirotix.motorcycle.ui.theme.errorText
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
 * The composable never stores the typed text itself, so the caller must pass each value it
 * receives from onValueChange back in as valueTxt, or typing and clearing change nothing on
 * screen. When width is non-null it takes precedence over fraction.
 */
@Composable
fun TextField_withClearIcon(
    valueTxt: String,
    onValueChange: (String) -> Unit,
    labelTxt: String,
    placeHolderTxt: String,
    errorTxt: String,
    fraction: Float = 1.0f,
    width: Dp? = null,
    extraFloat: Float,
    singleLine: Boolean = true,
    paddingValues: PaddingValues? = null,
    valueStyle: TextStyle = MaterialTheme.typography.regular14,
    labelStyle: TextStyle = MaterialTheme.typography.regular12,
    isLabelCompatibleWithPlaceHolder: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Number
) {
    // Used by the Done keyboard action to clear focus, which drives isFocus back to false through
    // onFocusChanged.
    val focusManager = LocalFocusManager.current
    // Remembered so it survives recomposition; it is updated only by the field's onFocusChanged
    // callback.
    var isFocus by remember { mutableStateOf(false) }
    var textFiledValue by remember { mutableStateOf(valueTxt) }
    var isEdited by remember { mutableStateOf(false) }
    // IntrinsicSize.Min sizes the column to its children's minimum intrinsic height. Without width
    // the column takes a share of the parent, for example fraction 0.5f gives half the available
    // width; with width it is at least that wide and may grow. Padding is chained after the width
    // modifier, so it sits inside that width.
    Column(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .then(if (width != null) Modifier.widthIn(min = width) else Modifier.fillMaxWidth(fraction))
            .then(if (paddingValues != null) Modifier.padding(paddingValues) else Modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(
            modifier = Modifier.height(MaterialTheme.spaceSize._2xs)
        )

        // Because value is the converted string, onValueChange receives text built from the
        // converted form, not from valueTxt as given. When isLabelCompatibleWithPlaceHolder is set
        // and the field is unfocused and empty, the label shows placeHolderTxt in regular14, so it
        // reads as a placeholder. In every other case it shows labelTxt in regular12.
        OutlinedTextField(
            value = valueTxt.toFarsiDigits(),
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                // extraFloat is the field's minimum height in dp
                .heightIn(min = extraFloat.dp)
                .onFocusChanged { focusState -> isFocus = focusState.isFocused },
            textStyle = valueStyle,
            label = {
                Text(
                    text = if (isLabelCompatibleWithPlaceHolder && !isFocus && valueTxt.isEmpty())
                        placeHolderTxt else labelTxt,
                    color = if (errorTxt.isEmpty()) {
                        // With no error, the label is always secondary whatever the focus or
                        // content.
                        MaterialTheme.colorScheme.secondary
                    } else {
                        // In placeholder mode, an empty unfocused field keeps the label secondary
                        // even with an error, because the label is then standing in for the
                        // placeholder.
                        if (isLabelCompatibleWithPlaceHolder) {
                            if (isFocus) {
                                MaterialTheme.colorScheme.secondary
                            } else {
                                // Error color applies only when unfocused and holding text; for
                                // example, errorTxt "x" with valueTxt "" stays secondary, and with
                                // valueTxt "5" turns errorText.
                                if (valueTxt.isEmpty()) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.errorText
                            }
                        } else {
                            // In normal mode any error colors the label errorText while unfocused;
                            // gaining focus switches it back to secondary.
                            if (isFocus) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.errorText
                        }
                    },
                    style = if (isLabelCompatibleWithPlaceHolder && !isFocus && valueTxt.isEmpty())
                        MaterialTheme.typography.regular14 else MaterialTheme.typography.regular12
                )
            },
            placeholder = {
                Text(
                    text = placeHolderTxt,
                    color = MaterialTheme.colorScheme.onSurfaceLow,
                    style = MaterialTheme.typography.regular14,
                    
                )
            },
            trailingIcon = {
                if (valueTxt.isNotEmpty())
                    Icon(
                        imageVector = Icons.Outlined.Cancel,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurfaceMedium,
                        modifier = Modifier
                            .size(MaterialTheme.iconSize._md)
                            .clickable { onValueChange("") }
                    )
            },
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = keyboardType
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                }
            ),
            singleLine = singleLine,
            shape = RoundedCornerShape(MaterialTheme.spaceSize.sm),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = MaterialTheme.colorScheme.onSurfaceHigh,
                unfocusedTextColor = MaterialTheme.colorScheme.onSurfaceHigh,

                cursorColor = MaterialTheme.colorScheme.primary_,
                focusedBorderColor = MaterialTheme.colorScheme.outlineHigh,
                unfocusedBorderColor = if (errorTxt.isEmpty()) MaterialTheme.colorScheme.outlineHigh else MaterialTheme.colorScheme.error_
            )

        )
        // The error line is always laid out and only hidden through alpha 0 when errorTxt is
        // empty, so its height stays reserved and the field does not shift when an error appears.
        // While the field has focus the message is drawn in secondary rather than errorText.
        Text(
            modifier = Modifier
                .padding(start = MaterialTheme.spaceSize.md)
                .alpha(
                    when (errorTxt.isEmpty()) {
                        true -> 0f
                        false -> 1f
                    }
                ),
            text = errorTxt,
            style = labelStyle,
            color = if (isFocus) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.errorText
        )
    }

}
