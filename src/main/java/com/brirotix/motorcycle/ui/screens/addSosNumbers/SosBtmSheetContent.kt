/*
 * Renders the form for entering one SOS phone number, used both to add a new number and to edit an
 * existing one. What the user types is converted to ASCII digits and kept in saveable state, while
 * the field shows a Farsi-digit copy of it. Validation runs on each keystroke and again when the
 * field loses focus, and writes its message into a second saveable state that the field displays.
 * Confirm is enabled only while isValidMobileNumber accepts the stored digits, and it calls the
 * add or edit callback depending on whether an initial phone was given.
 */
package com.brirotix.motorcycle.ui.screens.addSosNumbers

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.isValidMobileNumber
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.components.CustomButtonFilled
import com.brirotix.motorcycle.ui.components.CustomButtonOutlined
import com.brirotix.motorcycle.ui.components.TextFieldSimple
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * A null or empty initialPhone puts the sheet in add mode; any other value puts it in edit mode.
 */
@Composable
fun SosBtmSheetContent(
    initialPhone: String? = null,
    onCancel: () -> Unit,
    onConfirmAdd: (String) -> Unit,
    onConfirmEdit: (originalPhone: String, newPhone: String) -> Unit
) {
    // initialPhone is read only when the state is first created, so a later change to the argument
    // does not reset what the user has typed.
    val phoneNumberState = rememberSaveable { androidx.compose.runtime.mutableStateOf(initialPhone ?: "") }
    // An empty string means no error is shown.
    val phoneNumberError = rememberSaveable { androidx.compose.runtime.mutableStateOf("") }
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current

    // The display text is rebuilt on each recomposition from the ASCII digits, and falls back to
    // empty text if the conversion gives null.
    val showPersianPhoneNumberState = phoneNumberState.value.toFarsiDigits() ?: ""

    Column(
        modifier = Modifier
            .padding(MaterialTheme.spaceSize.md)
            .pointerInput(Unit) { detectTapGestures(onTap = { focusManager.clearFocus() }) }
    ) {
        TextFieldSimple(
            valueTxt = showPersianPhoneNumberState,
            onValueChange = { str ->
                val englishDigitsOfText = str.toEnglishDigits()
                if (englishDigitsOfText.all { it.isDigit() }) {
                    if (englishDigitsOfText.length <= 11) {
                        phoneNumberState.value = englishDigitsOfText
                        // The old message is cleared first so that a corrected entry loses it.
                        phoneNumberError.value = ""
                        // The keystroke check looks only at the prefix: "0" and "0912" pass, while
                        // "9" and "08" get the format error; a short number is not flagged until
                        // blur.
                        if (englishDigitsOfText.isEmpty()) {
                            phoneNumberError.value = context.getString(R.string.requiredToFill)
                        } else if ((englishDigitsOfText.length == 1 && !englishDigitsOfText.startsWith(
                                "0"
                            ))
                            || (englishDigitsOfText.length > 1 && !englishDigitsOfText.startsWith("09"))
                        ) {
                            phoneNumberError.value =
                                context.getString(R.string.incorrectPhoneNoFormat)
                        }
                    }
                }
            },
            labelTxt = stringResource(R.string.phoneNumber),
            placeHolderTxt = stringResource(R.string.phoneNumber),
            errorTxt = phoneNumberError.value,
            keyboardType = KeyboardType.Number,
            onFocusChange = {
                if (!it) {
                    // On blur, an empty value gets the required message, and a value accepted by
                    // isValidMobileNumber keeps whatever error is already shown.
                    if (phoneNumberState.value.isEmpty()) {
                        phoneNumberError.value = context.getString(R.string.requiredToFill)
                    } else if (!isValidMobileNumber(phoneNumberState.value)) {
                        // A wrong prefix gets the format message; any other rejected value, such
                        // as "0912345", is reported as having fewer than 11 digits.
                        phoneNumberError.value =
                            if ((phoneNumberState.value.length == 1 && !phoneNumberState.value.startsWith(
                                    "0"
                                ))
                                || (phoneNumberState.value.length > 1 && !phoneNumberState.value.startsWith(
                                    "09"
                                ))
                            ) {
                                context.getString(R.string.incorrectPhoneNoFormat)
                            } else {
                                context.getString(R.string.phoneNoLessThan11Digits)
                            }
                    }
                }
            }
        )

        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.xlg))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.md)
        ) {
            // Cancel only forwards to onCancel and does not reset the typed value.
            CustomButtonOutlined(
                modifier = Modifier.weight(0.5f),
                text = stringResource(R.string.cancel),
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(
                    start = MaterialTheme.spaceSize.md,
                    top = MaterialTheme.spaceSize.xs,
                    end = MaterialTheme.spaceSize.md,
                    bottom = MaterialTheme.spaceSize.xs
                ),
                onClick = onCancel
            )

            CustomButtonFilled(
                modifier = Modifier.weight(0.5f),
                text = stringResource(R.string.confirm),
                textStyle = MaterialTheme.typography.medium14,
                contentPadding = PaddingValues(
                    start = MaterialTheme.spaceSize.md,
                    top = MaterialTheme.spaceSize.xs,
                    end = MaterialTheme.spaceSize.md,
                    bottom = MaterialTheme.spaceSize.xs
                ),
                enabled = isValidMobileNumber(phoneNumberState.value),
                onClick = {
                    if (isValidMobileNumber(phoneNumberState.value)) {
                        // The value is checked again here even though the button is disabled when
                        // invalid. An empty initialPhone counts as add mode, the same as null.
                        if (initialPhone == null || initialPhone.isEmpty()) {
                            onConfirmAdd(phoneNumberState.value)
                        } else {
                            // The unchanged initialPhone is passed together with the edited value,
                            // so the caller gets both the old and the new number.
                            onConfirmEdit(initialPhone, phoneNumberState.value)
                        }
                    }
                }
            )
        }
    }
}
