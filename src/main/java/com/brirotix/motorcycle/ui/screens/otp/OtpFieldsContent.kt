/*
 * Draws a four-box one-time-code entry row whose state lives entirely in MutableState holders
 * passed in by the caller. The class implements a composable function type, so an instance can be
 * placed directly as composable content. Each box stores at most one character, rebuilds the
 * joined code in otpCode on every accepted edit and then moves focus: forward after a digit, back
 * after a clear. The boxes share one FocusManager, and forward and back focus moves reach the
 * neighbouring box because the boxes are laid out in a single Row. The border of each box follows
 * its own focus flag and content.
 */
package com.brirotix.motorcycle.ui.screens.otp

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.theme.outlineHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * Row of four single-digit OTP boxes; every edit rebuilds the combined code in [otpCode]
 * and moves focus to the neighbouring box.
 */
class OtpFieldsContent(
    private val otp1IsFocused: MutableState<Boolean>,
    private val otp2IsFocused: MutableState<Boolean>,
    private val otp3IsFocused: MutableState<Boolean>,
    private val otp4IsFocused: MutableState<Boolean>,
    private val otpCode1: MutableState<String>,
    private val otpCode: MutableState<String>,
    private val otpCode2: MutableState<String>,
    private val otpCode3: MutableState<String>,
    private val otpCode4: MutableState<String>,
    private val focusManager: FocusManager,
) : @Composable () -> Unit {

    /**
     * The four boxes below follow one pattern and differ only in which state pair they read and
     * which focus move they make, so a change to one box usually has to be made in all four.
     */
    @Composable
    override fun invoke() {
        // At least 68dp tall and full width; the four 48dp boxes are centred horizontally and
        // separated by the theme's small spacing.
        Row(
            modifier = Modifier
                .heightIn(min = 68.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(
                space = MaterialTheme.spaceSize._sm,
                alignment = Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Box for the first digit; the border turns primary when the field is focused or
            // already holds a character, so filled boxes stay highlighted after focus leaves them.
            Box(
                modifier = Modifier
                    .width(48.dp)
                    .height(48.dp)
                    .border(
                        width = 1.dp,
                        color = if (otp1IsFocused.value || otpCode1.value
                                .isNotEmpty()
                        ) MaterialTheme.colorScheme.primary_ else MaterialTheme.colorScheme.outlineHigh,
                        shape = RoundedCornerShape(MaterialTheme.spaceSize._xs)
                    )
                    .onFocusChanged {
                        // Keeps otp1IsFocused in step with focus changes reported here, which
                        // drives the border colour above on the next recomposition.
                        otp1IsFocused.value = it.isFocused
                    },
                contentAlignment = Alignment.Center
            ) {
                // The length check in onValueChange drops any edit longer than one character. For
                // example, typing 7 into a box holding 5 yields "57", which is ignored, so the box
                // keeps 5 and focus does not move. A pasted "1234" is rejected the same way.
                BasicTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .wrapContentSize(Alignment.Center),
                    value = otpCode1.value,
                    onValueChange = { newValue ->
                        if (newValue.length <= 1) {
                            // What is stored is the result of toFarsiDigits, not the raw input, so
                            // otpCode and the displayed text both carry that form.
                            otpCode1.value = newValue.toFarsiDigits()
                            // Must run after the box's own value is assigned, otherwise the join
                            // would use the old digit. With boxes "1", "", "", "" and a 2 typed
                            // into box two, the result is "12". Empty boxes add nothing, so
                            // otpCode's length equals the count of filled boxes, not their
                            // positions.
                            otpCode.value =
                                otpCode1.value + otpCode2.value + otpCode3.value + otpCode4.value
                            // The first box has no previous box, so clearing it leaves focus where
                            // it is.
                            if (newValue.isNotEmpty()) {
                                // runCatching discards any exception from the focus move and
                                // ignores its result, so a failed move leaves the entered digit
                                // and otpCode as already updated.
                                runCatching {
                                    // Next moves to the following focusable in layout order, which
                                    // here is the second box.
                                    focusManager.moveFocus(FocusDirection.Next)
                                }
                            }
                        }
                    },
                    textStyle = MaterialTheme.typography.regular14.copy(
                        color = MaterialTheme.colorScheme.primary_,
                        textAlign = TextAlign.Center
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    maxLines = 1,
                    visualTransformation = VisualTransformation.None,
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary_)
                )
            }

            // Box for the second digit, with the same border rule driven by otp2IsFocused and
            // otpCode2.
            Box(
                modifier = Modifier
                    .width(48.dp)
                    .height(48.dp)
                    .border(
                        width = 1.dp,
                        color = if (otp2IsFocused.value || otpCode2.value
                                .isNotEmpty()
                        ) MaterialTheme.colorScheme.primary_ else MaterialTheme.colorScheme.outlineHigh,
                        shape = RoundedCornerShape(MaterialTheme.spaceSize._xs)
                    )
                    .onFocusChanged {
                        // Same focus-flag update as the first box, for the second box's border.
                        otp2IsFocused.value = it.isFocused
                    },
                contentAlignment = Alignment.Center
            ) {
                // The second box's field accepts the same single-character edits as the first, but
                // also steps back when cleared.
                BasicTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .wrapContentSize(Alignment.Center),
                    value = otpCode2.value,
                    onValueChange = { newValue ->
                        if (newValue.length <= 1) {
                            // Same toFarsiDigits step as the first box, applied to the second
                            // slot.
                            otpCode2.value = newValue.toFarsiDigits()
                            // Rebuilt from all four holders after otpCode2 changes, so clearing
                            // this box shortens the code. For example, "1234" becomes "134".
                            otpCode.value =
                                otpCode1.value + otpCode2.value + otpCode3.value + otpCode4.value

                            // The check uses the raw newValue, which is empty exactly when the
                            // user deleted the box's character.
                            if (newValue.isNotEmpty()) {
                                // Exceptions from the focus move are swallowed, as in the first
                                // box.
                                runCatching {
                                    // A digit entered here sends focus on to the third box.
                                    focusManager.moveFocus(FocusDirection.Next)
                                }
                            } else if (newValue.isEmpty()) {
                                // Reached only when the box was just cleared, since a non-empty
                                // value takes the branch above.
                                runCatching {
                                    // After a delete, focus returns to the first box so repeated
                                    // backspaces can walk left through the row.
                                    focusManager.moveFocus(FocusDirection.Previous)
                                }
                            }
                        }
                    },
                    textStyle = MaterialTheme.typography.regular14.copy(
                        color = MaterialTheme.colorScheme.primary_,
                        textAlign = TextAlign.Center
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    maxLines = 1,
                    visualTransformation = VisualTransformation.None,
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary_)
                )

            }
            // Box for the third digit, bordered from otp3IsFocused and otpCode3.
            Box(
                modifier = Modifier
                    .width(48.dp)
                    .height(48.dp)
                    .border(
                        width = 1.dp,
                        color = if (otp3IsFocused.value || otpCode3.value
                                .isNotEmpty()
                        ) MaterialTheme.colorScheme.primary_ else MaterialTheme.colorScheme.outlineHigh,
                        shape = RoundedCornerShape(MaterialTheme.spaceSize._xs)
                    )
                    .onFocusChanged {
                        // Mirrors the field's focus into otp3IsFocused for the border.
                        otp3IsFocused.value = it.isFocused
                    },
                contentAlignment = Alignment.Center
            ) {
                // Third field: the same one-character rule, with forward and back focus moves like
                // the second box.
                BasicTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .wrapContentSize(Alignment.Center),
                    value = otpCode3.value,
                    onValueChange = { newValue ->
                        if (newValue.length <= 1) {
                            // Stores the toFarsiDigits form of the accepted edit for the third
                            // slot.
                            otpCode3.value = newValue.toFarsiDigits()
                            // Joined code is rebuilt only after otpCode3 is assigned, as in the
                            // other boxes.
                            otpCode.value =
                                otpCode1.value + otpCode2.value + otpCode3.value + otpCode4.value

                            // A filled third box advances focus; a cleared one steps back.
                            if (newValue.isNotEmpty()) {
                                // Any failure of the forward move is discarded.
                                runCatching {
                                    // Moves to the fourth box.
                                    focusManager.moveFocus(FocusDirection.Next)
                                }
                            } else if (newValue.isEmpty()) {
                                // Only an emptied third box gets here.
                                runCatching {
                                    // Returns focus to the second box after a delete.
                                    focusManager.moveFocus(FocusDirection.Previous)
                                }
                            }
                        }
                    },
                    textStyle = MaterialTheme.typography.regular14.copy(
                        color = MaterialTheme.colorScheme.primary_,
                        textAlign = TextAlign.Center
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    maxLines = 1,
                    visualTransformation = VisualTransformation.None,
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary_)
                )

            }
            // Box for the last digit, bordered from otp4IsFocused and otpCode4.
            Box(
                modifier = Modifier
                    .width(48.dp)
                    .height(48.dp)
                    .border(
                        width = 1.dp,
                        color = if (otp4IsFocused.value ||
                            otpCode4.value.isNotEmpty()
                        ) MaterialTheme.colorScheme.primary_ else MaterialTheme.colorScheme.outlineHigh,
                        shape = RoundedCornerShape(MaterialTheme.spaceSize._xs),
                    )
                    .onFocusChanged {
                        // Mirrors the field's focus into otp4IsFocused; after clearFocus below it
                        // becomes false, and the border stays primary only because the box is
                        // filled.
                        otp4IsFocused.value = it.isFocused
                    },
                contentAlignment = Alignment.Center
            ) {
                // The last field is the only one that ends entry instead of moving on to another
                // box.
                BasicTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .wrapContentSize(Alignment.Center),
                    value = otpCode4.value,
                    onValueChange = { newValue ->
                        if (newValue.length <= 1) {
                            // Stores the toFarsiDigits form of the final digit.
                            otpCode4.value = newValue.toFarsiDigits()
                            // Once all four boxes are filled this join holds the full
                            // four-character code, which is available in otpCode by the time focus
                            // is cleared below.
                            otpCode.value =
                                otpCode1.value + otpCode2.value + otpCode3.value + otpCode4.value
                            // Emptiness is checked first here, unlike the other boxes, because the
                            // non-empty case clears focus instead of moving it.
                            if (newValue.isEmpty()) {
                                // The focus move is wrapped the same way as in the other boxes, so
                                // a failure is ignored.
                                runCatching {
                                    // Deleting the last digit returns focus to the third box.
                                    focusManager.moveFocus(FocusDirection.Previous)
                                }
                            } else {
                                // Last digit entered: release focus so the keyboard closes
                                runCatching {
                                    // Passing true forces focus to be cleared from the whole
                                    // hierarchy, not just moved to another box.
                                    focusManager.clearFocus(true)
                                }
                            }
                        }
                    },
                    textStyle = MaterialTheme.typography.regular14.copy(
                        color = MaterialTheme.colorScheme.primary_,
                        textAlign = TextAlign.Center
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    maxLines = 1,
                    visualTransformation = VisualTransformation.None,
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary_)
                )

            }
        }
    }
}
