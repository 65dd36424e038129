/*
 * Renders a searchable list of guest permission records, each with edit and remove actions, plus
 * an add button. GuestUserFilled owns the search text and computes a visibility flag for every
 * record. It passes each record to GuestItem with that flag, and GuestItem emits nothing when the
 * flag is false. The add, edit and remove clicks go straight to the caller's callbacks, and the
 * edit and remove callbacks receive the record that was tapped.
 */
package com.brirotix.motorcycle.ui.screens.guestUser

import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.db.entities.PermissionRec
import com.brirotix.motorcycle.ui.components.CustomButton_add
import com.brirotix.motorcycle.ui.components.CustomButton_edit
import com.brirotix.motorcycle.ui.components.CustomButton_remove
import com.brirotix.motorcycle.ui.components.TextFieldSearch
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.regular10
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.spaceSize

@Composable
fun GuestUserFilled(
    list: List<PermissionRec>?,
    onBtnAddClick: () -> Unit,
    onBtnRemoveClick: (PermissionRec) -> Unit,
    onBtnEditClick: (PermissionRec) -> Unit
) {

    // The search text is kept by rememberSaveable, so it survives configuration changes. It is
    // stored after toFarsiDigits, the same conversion applied to friendNo and friendName in the
    // visibility check below, so both sides of each contains comparison use one digit form.
    var text: String by rememberSaveable { mutableStateOf("") }
    val focusManager = LocalFocusManager.current

    // Tapping anywhere in the column clears focus, which takes focus off the search field. The
    // Unit key means the tap detector is not restarted on recomposition.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                start = MaterialTheme.spaceSize.md ,
                top = MaterialTheme.spaceSize.md ,
                end = MaterialTheme.spaceSize.md ,
                bottom = MaterialTheme.spaceSize.lg
            )
            .pointerInput(Unit) { detectTapGestures(onTap = { focusManager.clearFocus() }) }
        ,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The search field and the add button are aligned to the bottom of this row. The search
        // field's weight of 1f gives it all the width the 56dp add button leaves.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = MaterialTheme.spaceSize.md
                )
            ,
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.sm),
            verticalAlignment = Alignment.Bottom
        ) {

            Row(
                modifier = Modifier.weight(weight = 1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // errorTxt is always empty here, so the search field never shows an error state
                // from this screen.
                TextFieldSearch(
                    valueTxt = text,
                    onValueChange = { txt ->
                        text = txt.toFarsiDigits()
                    },
                    labelTxt = stringResource(id = R.string.search),
                    placeHolderTxt = stringResource(id = R.string.search),
                    errorTxt = "",
                    minHeight = 40.dp)

            }

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ){

                CustomButton_add(
                    dimensionHeight = 56.dp,
                    text = stringResource(id = R.string.add),
                    onclick = { onBtnAddClick() },
                )

            }
        }

        Spacer(modifier = Modifier.height(height = MaterialTheme.spaceSize.xs))

        // This is a plain scrolling Column rather than a lazy list, so every record is composed on
        // each pass, and filtered-out ones simply render nothing.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // A null list and an empty list both produce no rows, and the search and add controls
            // still show.
            list?.forEach {

                GuestItem(
                    rec = it,
                    isVisible = (text.isEmpty() || it.friendNo.toFarsiDigits().contains(text) || it.friendName.toFarsiDigits().contains(text)),
                    onRemove = { permissionRec -> onBtnRemoveClick(permissionRec) },
                    onEdit = { permissionRec -> onBtnEditClick(permissionRec) },
                )

            }

        }

    }

}


/**
 * Draws one bordered row for a record, showing its number, an optional name, its access summary,
 * and edit and remove buttons that report this record.
 */
@Composable
private fun GuestItem(
    rec: PermissionRec,
    isVisible: Boolean = true,
    onRemove:(PermissionRec) -> Unit,
    onEdit: (PermissionRec) -> Unit,
){

    // The context is passed to getGuestPermissionString to build the access description.
    val context = LocalContext.current

    // When the item is hidden, its trailing spacer is skipped too, so filtered items leave no gaps
    // in the list.
    if(isVisible){

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(width = 1.dp, color = MaterialTheme.colorScheme.outlineLow, shape = RoundedCornerShape(MaterialTheme.spaceSize.xs))
                .padding(
                    horizontal = MaterialTheme.spaceSize.sm,
                    vertical = MaterialTheme.spaceSize.md
                )
            ,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The text side takes 0.7 of the row's width and the button side takes 0.3 of it.
            Row(
                modifier = Modifier.weight(weight = 0.7f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ){

                        Text(
                            text = rec.friendNo.toFarsiDigits(),
                            color = MaterialTheme.colorScheme.onSurfaceHigh,
                            style = MaterialTheme.typography.regular12
                        )

                        Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.md))

                        // A blank name renders as empty text rather than empty parentheses. The
                        // spacer before it is still laid out.
                        Text(
                            text = if(rec.friendName.isBlank()) "" else "(${rec.friendName.toFarsiDigits()})",
                            color = MaterialTheme.colorScheme.onSurfaceMedium,
                            style = MaterialTheme.typography.regular10
                        )
                    }


                    // The localized access label and the permission description are joined by a
                    // single space.
                    Text(
                        text = stringResource(id = R.string.access) + " " + getGuestPermissionString(rec.permissions, context),
                        color = MaterialTheme.colorScheme.onSurfaceMedium,
                        style = MaterialTheme.typography.regular10
                    )

                }

            }

            // Arrangement.Absolute.Left ignores layout direction, so the buttons pack to the
            // physical left even in a right-to-left layout.
            Row(
                modifier = Modifier.weight(weight = 0.3f),
                horizontalArrangement = Arrangement.Absolute.Left,
                verticalAlignment = Alignment.Top
            ) {

                CustomButton_edit(onClick = { onEdit(rec) })

                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize.md))

                CustomButton_remove(onClick = { onRemove(rec) })
            }

        }

        // The spacer lies inside the isVisible branch, so it separates only visible items.
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.md))
    }

}
