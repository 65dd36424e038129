/*
 * Lays out a bottom-sheet body that asks whether to ignore the battery power saver. It shows a
 * message that may wrap over any number of lines, a checkbox for not showing the sheet again, and
 * a row with a cancel button and a yes button. The composable keeps no state of its own. The
 * checkbox only shows dontShowAgain.value and reports changes through onCheckChangedDontShowAgain,
 * so the caller must write the new value back for the box to toggle. The two buttons just forward
 * to onCancellation and onConfirmation.
 */
package com.brirotix.motorcycle.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.components.CustomButtonFilled
import com.brirotix.motorcycle.ui.components.CustomButtonOutlined
import com.brirotix.motorcycle.ui.components.CustomCheckbox_Square
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

/**
 * It extends ColumnScope, so it can only be called inside a Column's content. Reading
 * dontShowAgain.value during composition subscribes this composable to that state. When the
 * checkbox callback writes the state, the checkbox recomposes with the new tick. If the callback
 * ignores the value, the box stays as it was.
 */
@Composable
internal fun ColumnScope.OpenBattOptimizationBottomSheetContent(
    dontShowAgain: MutableState<Boolean>,
    onCheckChangedDontShowAgain: (Boolean) -> Unit,
    onCancellation: () -> Unit,
    onConfirmation: () -> Unit
) {
    // The content is clipped to rounded top corners of spaceSize.lg, with square bottom corners,
    // and the transparent background lets whatever is behind it show through. The gap above the
    // buttons is spaceSize.md from the spacer plus another spaceSize.md of top padding on the row.
    // Because heightIn comes before that padding in the chain, the 44dp minimum height includes
    // the padding. Each button has weight 0.5, so the two split the width left after the md gap
    // between them equally.
    Column(
        Modifier
            .wrapContentSize(Alignment.Center)
            .clip(
                RoundedCornerShape(
                    topStart = MaterialTheme.spaceSize.lg,
                    topEnd = MaterialTheme.spaceSize.lg,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
            .background(Color.Transparent)
            .padding(all = MaterialTheme.spaceSize.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = {

            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
                content = {
                    Text(
                        modifier = Modifier,
                        text = stringResource(
                            id = R.string.ignoreBatteryPowerSaver
                        ),
                        color = MaterialTheme.colorScheme.onSurfaceHigh,
                        maxLines = Int.MAX_VALUE,
                        style = MaterialTheme.typography.regular14
                    )
                }
            )
            Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.xs))
            CustomCheckbox_Square(
                checked = dontShowAgain.value,
                onCheckedChange = onCheckChangedDontShowAgain
            )
            Spacer(modifier = Modifier.requiredHeight(MaterialTheme.spaceSize.md))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp, max = Dp.Unspecified)
                    .padding(top = MaterialTheme.spaceSize.md),
                horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.md),
                verticalAlignment = Alignment.Top,
                content = {
                    CustomButtonOutlined(
                        onClick = onCancellation,
                        modifier = Modifier.weight(0.5f),
                        text = stringResource(R.string.cancel),
                        textStyle = MaterialTheme.typography.medium14,
                        contentPadding = PaddingValues(
                            start = MaterialTheme.spaceSize.md,
                            top = MaterialTheme.spaceSize.xs,
                            end = MaterialTheme.spaceSize.md,
                            bottom = MaterialTheme.spaceSize.xs
                        )
                    )
                    CustomButtonFilled(
                        onClick = onConfirmation,
                        modifier = Modifier.weight(0.5f),
                        text = stringResource(R.string.yes),
                        textStyle = MaterialTheme.typography.medium14,
                        contentPadding = PaddingValues(
                            start = MaterialTheme.spaceSize.md,
                            top = MaterialTheme.spaceSize.xs,
                            end = MaterialTheme.spaceSize.md,
                            bottom = MaterialTheme.spaceSize.xs
                        )
                    )
                }
            )
        }
    )
}
