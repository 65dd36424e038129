/*
 * Builds a dialog body with a title, an optional subtitle and a row of two equal-width outlined
 * buttons, each forwarding its click to a caller lambda. Spacing, colours and text styles come
 * from MaterialTheme extension properties, so the layout follows the app theme.
 */
package com.brirotix.motorcycle.ui.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * The click lambdas default to doing nothing, and the icon Ints are passed unchanged to
 * CustomButton, including when they are null.
 */
@Composable
fun DialogDualButton(
    context: Context,
    title: String,
    subtitle: String? = null,
    firstButtonText: String,
    firstButtonIcon: Int? = null,
    onFirstButtonClick: () -> Unit = {},
    secondButtonText: String,
    secondButtonIcon: Int? = null,
    onSecondButtonClick: () -> Unit = {},
) {
    val materialTheme = MaterialTheme
    val spacing = materialTheme.spaceSize
    // Only the top corners are rounded, with radius spacing.lg; the bottom corners stay square.
    val containerShape = RoundedCornerShape(
        topStart = spacing.lg,
        topEnd = spacing.lg,
        bottomStart = 0.dp,
        bottomEnd = 0.dp
    )

    // The shape is clipped before the transparent background and the padding are applied, so the
    // shape only clips content, and the md padding sits inside the clipped area.
    Column(
        modifier = Modifier
            .wrapContentSize()
            .clip(shape = containerShape)
            .background(Color.Transparent)
            .padding(spacing.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // TITLE
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = title,
                color = materialTheme.colorScheme.onSurfaceHigh,
                style = materialTheme.typography.regular14
            )
        }

        // The spacer is inside the null check, so an absent subtitle leaves no empty gap under the
        // title; the check also smart-casts subtitle to String for Text.
        if (subtitle!=null) {
            Spacer(modifier = Modifier.height(spacing.md))
            // SUBTITLE
            Box(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = subtitle,
                    color = materialTheme.colorScheme.onSurfaceMedium,
                    style = materialTheme.typography.regular12
                )
            }
        }

        // The xs spacer adds to the Row's md top padding, so the gap between the text and the
        // buttons is xs plus md.
        Spacer(modifier = Modifier.height(spacing.xs))
        // Min intrinsic height, combined with fillMaxHeight on each button, makes both buttons as
        // tall as the taller one, for example when one label wraps onto two lines.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(top = spacing.md),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(spacing.xs)
        ) {
            // Each button has weight 0.5, so the width left after the xs gap from spacedBy is
            // split equally between the two buttons.
            CustomButton(
                modifier = Modifier
                    .weight(0.5f)
                    .fillMaxHeight(),
                text = firstButtonText,
                textStyle = materialTheme.typography.regular12,
                contentPadding = PaddingValues(spacing.xs, spacing.xs, spacing.xs, spacing.xs),
                cornerRadius = spacing.xs,
                borderWidth = 1.dp,
                borderColor = CustomButtonUtils.getBorder(ButtonType.Outlined, false),
                textColor = materialTheme.colorScheme.onSurfaceHigh,
                colors = CustomButtonUtils.getButtonColor(ButtonType.Outlined),
                pressedBorderColor = CustomButtonUtils.getBorder(ButtonType.Outlined, true),
                icon = firstButtonIcon,
                enabled = true,
                onClick = { onFirstButtonClick() }
            )

            // This button is styled exactly like the first, with the non-pressed and pressed
            // Outlined borders; only the text, the icon and the callback differ.
            CustomButton(
                modifier = Modifier
                    .weight(0.5f)
                    .fillMaxHeight(),
                text = secondButtonText,
                textStyle = materialTheme.typography.regular12,
                contentPadding = PaddingValues(spacing.xs, spacing.xs, spacing.xs, spacing.xs),
                cornerRadius = spacing.xs,
                borderWidth = 1.dp,
                borderColor = CustomButtonUtils.getBorder(ButtonType.Outlined, false),
                textColor = materialTheme.colorScheme.onSurfaceHigh,
                colors = CustomButtonUtils.getButtonColor(ButtonType.Outlined),
                pressedBorderColor = CustomButtonUtils.getBorder(ButtonType.Outlined, true),
                icon = secondButtonIcon,
                enabled = true,
                onClick = { onSecondButtonClick() }
            )
        }
    }
}
