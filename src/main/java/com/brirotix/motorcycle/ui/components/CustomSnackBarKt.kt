/*
 * Draws a full-width, toast-style snackbar at the bottom of the screen inside a SnackbarHost,
 * using the message attached to the current snackbar's visuals. The message's title and body
 * choose the layout. With only one of them, everything sits on a single header row: icon, text, an
 * optional action and a close button. With both, the body and a right-aligned action go in a
 * column beneath the header. The action and the close button each dismiss the snackbar through its
 * data and then run the matching callback from the message. isTablet only changes the icon sizes,
 * the text styles and the body's start inset.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircleOutline
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.WarningAmber
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.ui.theme.error_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.inverseOnSurfaceHigh
import com.brirotix.motorcycle.ui.theme.inverseOnSurfaceMedium
import com.brirotix.motorcycle.ui.theme.medium10
import com.brirotix.motorcycle.ui.theme.medium12
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular10
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.ui.theme.successText
import com.brirotix.motorcycle.ui.theme.toastMessageSurface

/**
 * Shows the message given to CustomSnackBar.show whenever snackbarHostState has a current
 * snackbar. Only the button and close actions dismiss it early, and each then runs its
 * callback.
 */
@Composable
fun CustomSnackBarComposable(snackbarHostState: SnackbarHostState,
                             isTablet: Boolean = false) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Everything drawn comes from the message that this snackbar's show call put in its
        // visuals, or from CustomSnackBar.snackBarMessage for a snackbar shown another way.
        SnackbarHost(hostState = snackbarHostState) { data ->
            val snackBarMessage = (data.visuals as? CustomSnackBar.Visuals)?.snackBarMessage ?: CustomSnackBar.snackBarMessage
            val snackBarIcon = snackBarMessage.snackBarIcon

            // title and body are var because the step below that collapses a single part onto the
            // title line rewrites them. They are locals of this composition, so the message object
            // is left as it was.
            var title: String? = snackBarMessage.title
            var body: String? = snackBarMessage.body

            val buttonText: String? = snackBarMessage.buttonText
            val buttonColor: Color? = snackBarMessage.buttonColor
            // A null buttonColor falls back to the theme's primary_ colour, and this resolved
            // colour is used for the action text in both layouts.
            val buttonColor1 = buttonColor ?: MaterialTheme.colorScheme.primary_
            val buttonClickEvent: () -> Unit = snackBarMessage.buttonClickEvent
            val closeEvent: () -> Unit = snackBarMessage.closeEvent
            // When title and body are both null or empty, nothing is drawn, and this code does not
            // dismiss the snackbar either.
            if (title.isNullOrEmpty().not() || body.isNullOrEmpty().not()) {
                // showButton is checked only by the inline action in the one-line layout. The
                // two-line layout draws its action row without consulting it.
                val showButton = buttonText.isNullOrEmpty().not()
                val containerModifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.toastMessageSurface)
                    .padding(MaterialTheme.spaceSize.md)
                    // Consumes taps so they don't reach the content behind the snackbar
                    .pointerInput(Unit) {
                        detectTapGestures(
                            onTap = { },
                        )
                    }
                val contentModifier = Modifier
                    .fillMaxWidth()
                // These flags are read before the collapse step and are never recomputed, so they
                // still describe the original message. For example, a title of "" and a body of
                // "Saved" give false and true. After the collapse, title is "Saved" and body is
                // "", and the one-line layout is used.
                val isTitleNotEmpty = title.isNullOrEmpty().not()
                val isBodyNotEmpty = body.isNullOrEmpty().not()
                // With only one of title/body present, it is shown on the title line
                if (isTitleNotEmpty && isBodyNotEmpty) {
                } else if (isTitleNotEmpty) {
                    body = ""
                } else if (isBodyNotEmpty) {
                    title = body
                    body = ""
                }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = containerModifier
                ) {
                    // weight(1f) gives this column the row's remaining width. Its empty tap
                    // detector also consumes taps that land on the content area.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .pointerInput(Unit) {
                                detectTapGestures(
                                    onTap = { }
                                )
                            }
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = contentModifier
                        ) {
                            // Each icon kind picks a glyph. The three INFO variants share the
                            // outlined Info glyph and differ only in the tint chosen below.
                            val imageVector = when (snackBarIcon) {
                                SnackBarIcon.ERROR -> Icons.Outlined.Cancel
                                SnackBarIcon.SUCCESS -> Icons.Filled.CheckCircleOutline
                                SnackBarIcon.Alarm -> Icons.Outlined.WarningAmber
                                SnackBarIcon.INFO_GREEN, SnackBarIcon.INFO_ORANGE, SnackBarIcon.INFO_RED -> Icons.Outlined.Info
                            }
                            // The tints reuse three theme colours. ERROR and INFO_RED both use
                            // error_, SUCCESS and INFO_GREEN both use successText, and Alarm and
                            // INFO_ORANGE both use primary_.
                            val color = when (snackBarIcon) {
                                SnackBarIcon.ERROR -> MaterialTheme.colorScheme.error_
                                SnackBarIcon.SUCCESS -> MaterialTheme.colorScheme.successText
                                SnackBarIcon.Alarm -> MaterialTheme.colorScheme.primary_
                                SnackBarIcon.INFO_GREEN -> MaterialTheme.colorScheme.successText
                                SnackBarIcon.INFO_ORANGE -> MaterialTheme.colorScheme.primary_
                                SnackBarIcon.INFO_RED -> MaterialTheme.colorScheme.error_
                            }
                            // Tablets get the larger _lg icon and phones get _md. The close button
                            // below does not follow this switch.
                            val iconModifier = if (isTablet){
                                Modifier.size(MaterialTheme.iconSize._lg)
                            }else{
                                Modifier.size(MaterialTheme.iconSize._md)
                            }

                            Icon(
                                imageVector = imageVector,
                                contentDescription = null,
                                modifier = iconModifier,
                                tint = color
                            )
                            Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.xs))
                            // weight(1f) lets the title fill the width left between the icon and
                            // the trailing controls, so long text wraps instead of pushing the
                            // close button off the row.
                            val textModifier = Modifier.weight(1f)
                            val textColor = MaterialTheme.colorScheme.inverseOnSurfaceHigh
                            val textStyle = if (isTablet){
                                MaterialTheme.typography.medium12
                            }else{
                                MaterialTheme.typography.medium10
                            }

                            Text(
                                modifier = textModifier,
                                text = title.orEmpty(),
                                color = textColor,
                                style = textStyle
                            )
                            Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.xs))
                            // The inline action appears only when the button text is non-empty and
                            // the message did not have both a title and a body. With both, the
                            // action moves to the right-aligned row under the body.
                            if (showButton && (isTitleNotEmpty && isBodyNotEmpty).not()) {
                                // dismiss is called before buttonClickEvent, so this snackbar has
                                // already been released from the host when the callback runs. The
                                // callback can then post a new snackbar without it waiting behind
                                // this one.
                                val textModifier: Modifier = Modifier.clickable(onClick = {
                                    data.dismiss()
                                    buttonClickEvent()
                                })

                                    val textColor = buttonColor1
                                    val textStyle = if (isTablet){
                                        MaterialTheme.typography.medium12
                                    }else{
                                        MaterialTheme.typography.medium10
                                    }
                                    Text(
                                        modifier = textModifier,
                                        text = buttonText.orEmpty(),
                                        color = textColor,
                                        style = textStyle
                                    )
                                

                                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.xs))
                            }
                            // The close button is always on the header row and is fixed at the _lg
                            // size whatever isTablet says. Like the action, it dismisses first and
                            // then runs closeEvent.
                            IconButton(
                                onClick = {
                                    data.dismiss()
                                    closeEvent()
                                },
                                modifier = Modifier.size(MaterialTheme.iconSize._lg),
                                content = customSnackBarCloseIcon)
                        }
                        if (isTitleNotEmpty && isBodyNotEmpty) {
                            // The start inset is xlg on tablets and lg on phones, so the body text
                            // is indented further from the left edge than the header row's icon.
                            val textModifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = if (isTablet){ MaterialTheme.spaceSize.xlg}else{MaterialTheme.spaceSize.lg},
                                    top = MaterialTheme.spaceSize.xs,
                                    end = MaterialTheme.spaceSize.md,
                                    bottom = 0.dp
                                )
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                                modifier = textModifier
                            ) {
                                val textColor2 = MaterialTheme.colorScheme.inverseOnSurfaceMedium
                                val textStyle2 = MaterialTheme.typography.regular10

                                // body still holds the original text here, because the collapse
                                // step changes nothing when both parts are present.
                                Text(
                                    text = body.orEmpty(),
                                    color = textColor2,
                                    style = textStyle2
                                )
                                // The sm-high spacer separates the body text from the action row
                                // beneath it.
                                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.sm))
                                // Arrangement.End pushes the action to the right edge under the
                                // body. In the one-line layout the action sits just before the
                                // close button instead.
                                Row(
                                    horizontalArrangement = Arrangement.End,
                                    verticalAlignment = Alignment.Top,
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    // This has the same dismiss-then-callback order as the inline
                                    // action, so both action placements behave alike toward
                                    // snackbarHostState.
                                    val textModifier = Modifier.clickable(onClick = {
                                        data.dismiss()
                                        buttonClickEvent()
                                    })

                                    val textColor = buttonColor1
                                    val textStyle = if (isTablet){
                                        MaterialTheme.typography.medium12
                                    }else{
                                        MaterialTheme.typography.medium10
                                    }
                                    // orEmpty turns a null buttonText into empty text. The
                                    // clickable area then has no visible label, but it still
                                    // dismisses the snackbar and runs the callback.
                                    Text(
                                        modifier = textModifier,
                                        text = buttonText.orEmpty(),
                                        color = textColor,
                                        style = textStyle
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
