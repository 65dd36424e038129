/*
 * Draws a confirmation panel: a caption, an optional description and note, and up to two buttons.
 * Content is stacked top-down in a Column that is clipped with rounded top corners only and padded
 * with theme spacing. Each button is shown only when its text is not blank. The outlined button
 * comes first and calls btn2Click, and the filled button comes second and calls btn1Click. All of
 * it is drawn only while a remembered flag, which starts as true, stays set.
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * Pass a blank filledBtnText or outlinedBtnText to hide that button. Both callbacks default to
 * doing nothing, so a visible button with no callback ignores taps.
 */
@Composable
fun DialogDualBtnConfirmation(
    caption: String,
    description: String? = null,
    note: String? = null,
    filledBtnText: String,
    btn1Click: () -> Unit = {},
    outlinedBtnText: String,
    btn2Click: () -> Unit = {},
) {
    // remember keeps this flag across recompositions. Because it starts as true, the panel draws
    // on its first composition.
    var bottomSheet by remember {
        mutableStateOf(true)
    }

    if (bottomSheet) {
        // wrapContentSize centres the column in the space it is given. The clip rounds only the
        // top corners, by spaceSize.lg, and the background and padding apply inside that clipped
        // shape.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .wrapContentSize(align = Alignment.Center)
                .clip(
                    RoundedCornerShape(
                        topStart = MaterialTheme.spaceSize.lg,
                        topEnd = MaterialTheme.spaceSize.lg,
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    )
                )
                .background(color = Color.Transparent)
                .padding(MaterialTheme.spaceSize.md)
        ) {

            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = caption,
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.regular14
                )
            }

            // Only null skips this block. An empty description still adds the xs spacer and an
            // empty Text, which leaves a visible gap.
            description?.let {
                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.xs))

                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = it,
                        color = MaterialTheme.colorScheme.onSurfaceMedium,
                        style = MaterialTheme.typography.regular12
                    )
                }
            }

            // The note follows the same null rule as the description and always renders below it,
            // with its own xs spacer.
            note?.let {
                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.xs))

                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = it,
                        color = MaterialTheme.colorScheme.onSurfaceMedium,
                        style = MaterialTheme.typography.regular12
                    )
                }
            }

            // When both texts are empty or whitespace, the whole button row is left out, including
            // its 44dp minimum height and its top padding.
            if (outlinedBtnText.isNotBlank() || filledBtnText.isNotBlank()) {

                // With both texts set, each button gets weight 1f, so the two buttons split the
                // row width left after the md gap equally.
                val multiButtons = outlinedBtnText.isNotBlank() && filledBtnText.isNotBlank()
                // A single button takes only half of the row
                val weight = if (multiButtons) 1f else 0.5f

                // The top padding separates the buttons from the text above. spacedBy inserts the
                // md gap only between children, so a lone button gets no gap.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 44.dp)
                        .padding(top = MaterialTheme.spaceSize.md),
                    horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.md),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The outlined button goes at the start of the row and triggers btn2Click, not
                    // btn1Click.
                    if (outlinedBtnText.isNotBlank()) {
                        CustomButtonOutlined(
                            modifier = Modifier.weight(weight),
                            text = outlinedBtnText,
                            textStyle = MaterialTheme.typography.medium14,
                            contentPadding = PaddingValues(
                                MaterialTheme.spaceSize.md,
                                MaterialTheme.spaceSize.xs,
                                MaterialTheme.spaceSize.md,
                                MaterialTheme.spaceSize.xs
                            ),
                            onClick = btn2Click
                        )
                    }

                    // The filled button follows the outlined one and triggers btn1Click. The
                    // callback numbers do not match the on-screen order.
                    if (filledBtnText.isNotBlank()) {
                        CustomButtonFilled(
                            modifier = Modifier.weight(weight),
                            text = filledBtnText,
                            textStyle = MaterialTheme.typography.medium14,
                            contentPadding = PaddingValues(
                                MaterialTheme.spaceSize.md,
                                MaterialTheme.spaceSize.xs,
                                MaterialTheme.spaceSize.md,
                                MaterialTheme.spaceSize.xs
                            ),
                            onClick = btn1Click
                        )
                    }

                }
            }
        }
    }
}
