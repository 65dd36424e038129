/*
 * Shows a vertical list of gender choices, one bordered row per entry in genderList, and tracks
 * which one is picked. ContentSelectGender keeps the current pick in remembered state seeded from
 * the gender argument. For each entry it passes MakeContentRow a border color, a checked flag and
 * click actions. Either a row tap or a checkbox change writes the entry into that state and
 * reports it through onSelectionChanged, so the highlight updates locally without waiting for the
 * caller.
 */
package com.brirotix.motorcycle.ui.screens.userInfo

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.data.remote.apiModels.Gender
import com.brirotix.motorcycle.ui.components.CustomCheckbox_Circle
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun ContentSelectGender(
    gender: Gender?,
    genderList: List<Gender>,
    onSelectionChanged: (gender: Gender) -> Unit,
) {
    // Remembered without a key, so gender is read only on the first composition, and a later
    // different gender argument does not move the highlight. If gender is null or not in
    // genderList, no row starts checked.
    val iSelected = remember {
        mutableStateOf(gender)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background_)
            .padding(MaterialTheme.spaceSize._md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        genderList.forEach {
            // The when branch compares by equality, so only the entry equal to the current pick
            // gets the primary border. The others get a transparent one, which keeps every row's
            // outline the same size.
            val color = when (iSelected.value) {
                it -> MaterialTheme.colorScheme.primary_
                else -> Color.Transparent
            }

            // Both actions do the same thing, and tapping the row that is already chosen still
            // calls onSelectionChanged again with the same value.
            MakeContentRow(
                color = color,
                rowClickAction = {
                    iSelected.value = it
                    onSelectionChanged(it)
                },
                isChecked = iSelected.value == it,
                checkChangeAction = {
                    iSelected.value = it
                    onSelectionChanged(it)
                },
                text = stringResource(id = it.stringResId)
            )

        }
    }
}


@Composable
private fun MakeContentRow(color: Color,
                           rowClickAction: () -> Unit,
                           isChecked: Boolean,
                           checkChangeAction: () -> Unit,
                           text :String) {
    // Clickable comes after padding, so taps register only inside the padded area, and indication
    // null shows no ripple. heightIn gives each row a height of at least 48dp.
    Row(modifier = Modifier
        .fillMaxWidth()
        .heightIn(48.dp)
        .border(
            border = BorderStroke(1.dp, color),
            shape = RoundedCornerShape(MaterialTheme.spaceSize._xs)
        )
        .padding(
            horizontal = MaterialTheme.spaceSize._md,
            vertical = MaterialTheme.spaceSize._xs
        )
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = { rowClickAction() }
        ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start){

        CustomCheckbox_Circle(
            checked = isChecked,
            onCheckedChange = {
                checkChangeAction()
            }
        )

        Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._md))

        Text(
            text = text,
            style = MaterialTheme.typography.regular14,
            color = MaterialTheme.colorScheme.onSurfaceHigh,
        )
    }

    // Emitted after the Row into the caller's Column, so every row, including the last, is
    // followed by this gap.
    Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._2xs))


}
