package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.android.gms.measurement.internal.a_2

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.theme.getError_
import com.brirotix.motorcycle.ui.theme.getErrorText
import com.brirotix.motorcycle.ui.theme.getIconSize
import com.brirotix.motorcycle.ui.theme.getOnSurfaceHigh
import com.brirotix.motorcycle.ui.theme.getOnSurfaceLow
import com.brirotix.motorcycle.ui.theme.getOutlineHigh
import com.brirotix.motorcycle.ui.theme.getPrimary_
import com.brirotix.motorcycle.ui.theme.getRegular12
import com.brirotix.motorcycle.ui.theme.getRegular14
import com.brirotix.motorcycle.ui.theme.getSpaceSize

/**
 * Search field whose error state shows only through the label and unfocused border colors;
 * errorTxt is never rendered as text and isError stays false. The shown text goes through
 * toFarsiDigits, so onValueChange receives the edited display text rather than valueTxt itself.
 */
@Composable
fun TextFieldSearch(
    valueTxt: String,
    onValueChange: (String) -> Unit,
    labelTxt : String = "",
    placeHolderTxt : String = "",
    errorTxt: String = "",
    widthFraction: Float? = 1f,
    maxWidth: Dp? = null,
    minHeight: Dp = 56.dp,
    padding: PaddingValues? = null,
    textStyle: TextStyle = getRegular14(MaterialTheme.typography),
    labelStyle: TextStyle = getRegular12(MaterialTheme.typography),
    isLabelCompatibleWithPlaceHolder: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    leadingIconId: Int? = R.drawable.search,
    leadingIconSize: Dp = getIconSize(MaterialTheme).md,
    leadingIconTint: Color = getOnSurfaceLow(MaterialTheme.colorScheme),
    onFocusChange: (Boolean) -> Unit = {},
    onIconClick: () -> Unit = {},
) {
    // Used by the Done action. Clearing focus there also makes onFocusChanged report false.
    val focusManager = LocalFocusManager.current
    // Kept with plain remember because the focus callback sets it again after recreation.
    var isFocused by remember { mutableStateOf(false) }
    // Saveable, so after recreation this stays false and the first focus event is forwarded.
    var isInitialFocusPending by rememberSaveable { mutableStateOf(true) }

    // Determine label color
    val labelColor = when {
        // With no error text the label never takes the error color, whatever the focus or content.
        errorTxt.isEmpty() -> Color(a_2.b(MaterialTheme, currentComposer, 0, currentComposer, 0).toULong())
        // In placeholder mode an empty, unfocused label slot shows the placeholder, so it must not
        // look like an error.
        isLabelCompatibleWithPlaceHolder -> {
            when {
                isFocused -> Color(a_2.b(MaterialTheme, currentComposer, 0, currentComposer, 0).toULong())
                // Empty and unfocused means the slot holds placeholder text, not the label.
                valueTxt.isEmpty() -> Color(a_2.b(MaterialTheme, currentComposer, 0, currentComposer, 0).toULong())
                else -> getErrorText(MaterialTheme.colorScheme)
            }
        }
        else -> when {
            // While focused, the error color is dropped from the label even though errorTxt is
            // set.
            isFocused -> Color(a_2.b(MaterialTheme, currentComposer, 0, currentComposer, 0).toULong())
            else -> getErrorText(MaterialTheme.colorScheme)
        }

    }

    val modifier = Modifier
        .height(IntrinsicSize.Min) // Makes all inner components have the same height
        .then(
            when {
                // maxWidth takes precedence over widthFraction. When both are null the width
                // follows the content.
                maxWidth != null -> Modifier.widthIn(min = maxWidth)
                widthFraction != null -> Modifier.fillMaxWidth(widthFraction)
                else -> Modifier
            }
        )
        .then(
            if (padding != null) Modifier.padding(padding)
            else Modifier
        )

    // Main container
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // TextField
        OutlinedTextField(
            value = toFarsiDigits(valueTxt),
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = minHeight)
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                    // The first focus event only clears the pending flag
                    if (isInitialFocusPending) {
                        // Compose reports the initial focus state when the modifier attaches.
                        // Skipping it keeps onFocusChange from firing on first composition.
                        isInitialFocusPending = false
                    } else
                        onFocusChange(focusState.isFocused)
                },
            readOnly = false,
            textStyle = textStyle,
            label = {
                val isLabelVisible = !isLabelCompatibleWithPlaceHolder || isFocused || valueTxt.isNotEmpty()
            // Show label if:
            // 1. Not compatible with placeholder OR
            // 2. Field is focused OR
            // 3. Has content
            Text(
                text = if (isLabelVisible) labelTxt else placeHolderTxt,
                style = if (isLabelVisible) getRegular12(MaterialTheme.typography)
                else getRegular14(MaterialTheme.typography),
                color = labelColor,
            )
        },
            placeholder = {
                Text(
                    text =  if (isFocused) "" else placeHolderTxt,
                    style = getRegular14(MaterialTheme.typography),
                    color =  getOnSurfaceLow(MaterialTheme.colorScheme),
                )
                      },
            leadingIcon = {
                if (leadingIconId != null) {
                    // The click target is the icon's own size, and onIconClick can only fire when
                    // leadingIconId is non-null.
                    Icon(
                        painter = painterResource(id = leadingIconId),
                        contentDescription = null,
                        modifier = Modifier.size(leadingIconSize).clickable(onClick = onIconClick),
                        tint = leadingIconTint
                    )
                }
            },
            trailingIcon = {},
            isError = false,
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = keyboardType
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                }
            ),
            singleLine = true,
            shape = RoundedCornerShape(getSpaceSize(MaterialTheme).sm),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor =  getOnSurfaceHigh(MaterialTheme.colorScheme),
                unfocusedTextColor =  getOnSurfaceHigh(MaterialTheme.colorScheme),

                cursorColor =  getPrimary_(MaterialTheme.colorScheme),
                focusedBorderColor = getOutlineHigh(MaterialTheme.colorScheme),
                unfocusedBorderColor = if (errorTxt.isNotEmpty() )
                     getError_(MaterialTheme.colorScheme) else  getOutlineHigh(MaterialTheme.colorScheme)
            )
        )

    }
}
