/*
 * Draws a confirmation prompt: a caption above a Yes button and a Cancel button, in two forms.
 * ConfirmContent lays these out in a plain column with rounded top corners. DialogConfirm wraps
 * them in a card with a close icon and can also compose a Dialog window. Yes and Cancel only
 * forward to the caller's onConfirmation and onCancellation. DialogConfirm hides itself only
 * through its remembered openDialog flag, which the close icon and the Dialog's dismiss callback
 * clear before calling onDismissRequest.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * Renders the caption and the two buttons with no card or window around them. The caller decides
 * where this sits and when it goes away, because neither button changes any state here.
 */
@Composable
fun ConfirmContent(
    caption: String,
    onConfirmation: () -> Unit = {},
    onCancellation: () -> Unit = {}
) {
    // Remembered so the flag survives recomposition. It starts true, so the block below is shown
    // on the first composition.
    val openDialog = remember { mutableStateOf(true) }

    if (openDialog.value) {
        // Only the two top corners are rounded by spaceSize.lg; the 0.dp radii keep the bottom
        // corners square. Clip is applied before background and padding, so the padding lies
        // inside the clipped shape.
        Column(
            modifier = Modifier
                .wrapContentSize(align = Alignment.Center)
                .clip(
                    RoundedCornerShape(
                        MaterialTheme.spaceSize.lg,
                        MaterialTheme.spaceSize.lg, 0.dp, 0.dp
                    )
                )
                .background(Color.Transparent)
                .padding(MaterialTheme.spaceSize.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = caption,
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.regular14
                )
            }
            // This xs spacer adds to the md top padding of the row below, so the gap between
            // caption and buttons is xs plus md.
            Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.xs))

            // The row is at least 44.dp tall, and its md top padding counts inside that minimum.
            // spacedBy puts an md gap between the two buttons.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .padding(top = MaterialTheme.spaceSize.md),
                horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.md),
                verticalAlignment = Alignment.Top
            ) {

                // Both buttons carry weight 0.5f, so after the gap they split the rest of the row
                // equally. For example, a 300.dp row with a 16.dp gap gives each button 142.dp.
                // Yes calls onConfirmation directly.
                CustomButtonOutlined(
                    modifier = Modifier
                        .weight(0.5f),
                    text = stringResource(id = R.string.yes),
                    textStyle = MaterialTheme.typography.medium14,
                    contentPadding = PaddingValues(
                        start = MaterialTheme.spaceSize.md,
                        top = MaterialTheme.spaceSize.xs,
                        end = MaterialTheme.spaceSize.md,
                        bottom = MaterialTheme.spaceSize.xs,
                    ),
                    onClick = onConfirmation
                )
                // Cancel uses the filled style and calls onCancellation directly. Like Yes, it
                // hides nothing here.
                CustomButtonFilled(
                    modifier = Modifier
                        .weight(0.5f),
                    text = stringResource(id = R.string.cancel),
                    textStyle = MaterialTheme.typography.medium14,
                    contentPadding = PaddingValues(
                        start = MaterialTheme.spaceSize.md,
                        top = MaterialTheme.spaceSize.xs,
                        end = MaterialTheme.spaceSize.md,
                        bottom = MaterialTheme.spaceSize.xs
                    ),

                    onClick = onCancellation
                )
            }
        }
    }
}

/**
 * Same caption-and-buttons layout inside a Card, plus a close icon. When useDialog is true, a
 * Dialog is composed as well.
 */
@Composable
fun DialogConfirm(
    useDialog:Boolean,
    caption: String,
    onDismissRequest: () -> Unit = {},
    onConfirmation: () -> Unit = {},
    onCancellation: () -> Unit = {},
) {
    // Starts true and is set false only by the close icon or the Dialog's dismiss callback.
    // Because the flag is remembered, once it is false the card and the Dialog stay gone for as
    // long as this call site remains in composition, even if the caller keeps passing the same
    // arguments.
    val openDialog = remember { mutableStateOf(true) }

    if (openDialog.value) {
        // Unlike ConfirmContent, all four corners are rounded, using the smaller xs radius.
        Card(
            shape = RoundedCornerShape(MaterialTheme.spaceSize.xs)

        ) {
            Column(
                modifier = Modifier
                    .wrapContentSize(align = Alignment.Center)
                    .background(Color.Transparent)
                    .padding(MaterialTheme.spaceSize.md),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The caption and the close icon share one Box. The text sits at TopStart and the
                // icon is aligned CenterEnd, so the icon is drawn at the right edge of the box,
                // centred on its height.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = caption,
                        color = MaterialTheme.colorScheme.onSurfaceHigh,
                        style = MaterialTheme.typography.medium14
                    )
                    // Hides the flag first and then notifies the caller, so the card disappears on
                    // the next recomposition even if onDismissRequest does nothing.
                    IconButton(
                        onClick = {
                            openDialog.value = false
                            onDismissRequest()
                        },
                        modifier = Modifier
                            .size(MaterialTheme.iconSize._lg)
                            .align(Alignment.CenterEnd),
                        content = dialogConfirmCloseIcon
                    )
                }
                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.md))

                // The gap between buttons is a fixed 16.dp here, not a spaceSize token. The
                // minimum height of 44.dp includes the xs padding above and below.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 44.dp)
                        .padding(
                            bottom = MaterialTheme.spaceSize.xs,
                            top = MaterialTheme.spaceSize.xs,
                        ),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // widthFraction and width are passed through as given. The 0.5f weight on the
                    // modifier still asks the row for an even split between the two buttons.
                    CustomButtonOutlined(
                        modifier = Modifier
                            .weight(0.5f),
                        widthFraction = 0.3f,
                        width = 85.dp,
                        text = stringResource(id = R.string.yes),
                        textStyle = MaterialTheme.typography.regular14,
                        contentPadding = PaddingValues(
                            start = MaterialTheme.spaceSize.md,
                            top = MaterialTheme.spaceSize.xs,
                            end = MaterialTheme.spaceSize.md,
                            bottom = MaterialTheme.spaceSize.xs,
                        ),
                        onClick = onConfirmation
                    )
                    // Cancel calls onCancellation only and leaves openDialog untouched.
                    CustomButtonFilled(
                        modifier = Modifier
                            .weight(0.5f),
                        widthFraction = 0.3f,
                        width = 85.dp,
                        text = stringResource(id = R.string.cancel),
                        textStyle = MaterialTheme.typography.regular14,
                        contentPadding = PaddingValues(
                            start = MaterialTheme.spaceSize.md,
                            top = MaterialTheme.spaceSize.xs,
                            end = MaterialTheme.spaceSize.md,
                            bottom = MaterialTheme.spaceSize.xs
                        ),

                        onClick = onCancellation
                    )
                }
            }
        }
        // The Dialog is a sibling of the Card, not its container, so the card is still drawn
        // inline. It is composed only while both useDialog and openDialog are true. Back presses
        // and outside taps do not dismiss it. Its dismiss callback clears the same flag and calls
        // onDismissRequest, just as the close icon does.
        if (useDialog) {
            Dialog(
                onDismissRequest = {
                    openDialog.value = false
                    onDismissRequest()
                },
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false
                )
            ) {
            }
        }
    }
}
