/*
 * Shows a list of SOS numbers as bordered rows, each with edit and remove buttons, and an add
 * button pinned to the bottom. SosNumberFilled passes each number and the caller's callbacks to
 * the private SosItem, so each button reports the exact string its row shows. Nothing here holds
 * state, so the caller must supply the updated list after any edit, removal or add. The add button
 * is disabled once the list holds three numbers.
 */
package com.brirotix.motorcycle.ui.screens.addSosNumbers

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.ui.components.CustomButton_add
import com.brirotix.motorcycle.ui.components.CustomButton_edit
import com.brirotix.motorcycle.ui.components.CustomButton_remove
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.regular14

@Composable
fun SosNumberFilled(
    inputSosNumList: List<String>,
    onRemove: (String) -> Unit,
    onEdit: (String) -> Unit,
    onAdd: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Rows carry no key, so duplicate strings give identical rows whose callbacks receive the
        // same value, and the caller cannot tell which duplicate was tapped.
        inputSosNumList.forEach {
            SosItem(
                sosNumber = it,
                onRemove = onRemove,
                onEdit = onEdit
            )
        }
        // The weighted spacer takes whatever height the full-size column has left, which pushes
        // the add button to the bottom. It shrinks to zero when the rows fill the screen.
        Spacer(
            modifier = Modifier
                .weight(1f)
        )

        // Adding is only allowed while fewer than three numbers are set
        CustomButton_add(
            dimensionHeight = 40.dp,
            dimensionWidth = 200.dp,
            text = stringResource(R.string.add),
            textStyle = MaterialTheme.typography.medium14,
            enabled = inputSosNumList.size < 3,
            onclick = onAdd
        )
    }
}

@Composable
private fun SosItem(
    sosNumber: String,
    showTimeStamp: Boolean = true,
    onRemove: (String) -> Unit,
    onEdit: (String) -> Unit
) {
    val context = LocalContext.current
    // SosNumberFilled never passes showTimeStamp, so it stays true there. When it is false the
    // item draws nothing, not even its trailing spacer.
    if (showTimeStamp) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    1.dp,
                    MaterialTheme.colorScheme.outlineLow,
                    shape = RoundedCornerShape(MaterialTheme.spaceSize.xs)
                )
                .padding(
                    horizontal = MaterialTheme.spaceSize.sm,
                    vertical = MaterialTheme.spaceSize.md
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both children are weighted, so the width splits 70/30. On a 300dp-wide row interior
            // the number gets 210dp and the buttons get 90dp.
            Row(
                modifier = Modifier.weight(0.7f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Only the displayed text goes through toFarsiDigits. The edit and remove
                // callbacks receive the unconverted sosNumber.
                Text(
                    text = sosNumber.toFarsiDigits(),
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.regular14,
                )
            }
            // Absolute.Left keeps the buttons left-aligned even under a right-to-left layout
            // direction.
            Row(
                modifier = Modifier.weight(0.3f),
                horizontalArrangement = Arrangement.Absolute.Left,
                verticalAlignment = Alignment.Top
            ) {
                CustomButton_edit {
                    onEdit(sosNumber)
                }
                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.sm))
                CustomButton_remove {
                    onRemove(sosNumber)
                }
            }
        }
        // This gap follows every row, including the last, before the weighted spacer.
        Spacer(
            modifier = Modifier
                .height(MaterialTheme.spaceSize.md)
        )
    }
}
