/*
 * Renders the vehicle section of the home screen: a header with an add action, then one bordered,
 * selectable row per device. MakeContentAddVehicle reorders the devices so the active one comes
 * first and passes them to MakeContentVehicleList. MakeContentVehicleList keeps the highlighted
 * device in its own state and draws each entry with MakeContentVehicleRow. A click changes that
 * highlight at once, but the owner hears of the choice through onDeviceSelectChange only 200 ms
 * later. When no device is active, the first device is reported once without any click.
 */
package com.brirotix.motorcycle.ui.screens.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.ui.components.CustomCheckbox_Circle
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular10
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.ui.theme.surface5
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Draws the header and, when deviceList has entries, the ordered list below it; an empty
 * deviceList leaves only the header and spacer.
 */
@Composable
fun MakeContentAddVehicle(
    navController: NavHostController,
    deviceList: List<Device>,
    onClickAddNewVehicle: () -> Unit,
    onDeviceSelectChange: (Device) -> Unit
) {
    // Runs the delayed selection report; this scope is tied to the composition, so coroutines
    // still waiting when the screen leaves are cancelled.
    val scope= rememberCoroutineScope()
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background_)
            .padding(MaterialTheme.spaceSize._md)
            .verticalScroll(rememberScrollState()),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = stringResource(R.string.yourVehicles),
                    textAlign = TextAlign.Right,
                    color = MaterialTheme.colorScheme.onSurfaceMedium,
                    style = MaterialTheme.typography.regular14
                )
                Row(
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))
                    // The icon and the label below each carry their own clickable that calls
                    // onClickAddNewVehicle, so tapping either one starts adding a vehicle.
                    Icon(
                        painter = painterResource(R.drawable.plus_circle),
                        contentDescription = "",
                        modifier = Modifier
                            .size(MaterialTheme.iconSize._md)
                            .padding(1.dp)
                            .clickable {
                                onClickAddNewVehicle()
                            },
                        tint = MaterialTheme.colorScheme.primary_
                    )

                    Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))

                    Text(
                        text = stringResource(R.string.add),
                        modifier = Modifier.clickable {
                            onClickAddNewVehicle()
                        },
                        color = MaterialTheme.colorScheme.primary_,
                        style = MaterialTheme.typography.regular14
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))
        if (deviceList.isNotEmpty()){
            // The active device is shown first; without one, the first device gets selected
            val deviceListMutable = deviceList.toMutableList()
            // indexOfFirst returns -1 when no device has isActive set; if several are set, only
            // the first of them counts as active.
            val activeNumberIndex = deviceListMutable.indexOfFirst { it.isActive }
            // When no device is active, the first device is reported once from an effect keyed on
            // its id, not again on each recomposition.
            val activeNumber =
                if (activeNumberIndex >= 0) deviceListMutable.removeAt(activeNumberIndex) else
                    deviceList[0]
            if (activeNumberIndex < 0) LaunchedEffect(activeNumber.id) { onDeviceSelectChange(activeNumber) }
            // Worked example: for [A, B(active), C], the index is 1, removeAt returns B and leaves
            // [A, C], and re-inserting B at 0 gives [B, A, C]. With no active device, the list is
            // left as given, which already starts with deviceList[0].
            if (activeNumberIndex >= 0) deviceListMutable.add(0, activeNumber)

            // activeNumber seeds the highlighted row and is always the list's first entry.
            MakeContentVehicleList(
                device = activeNumber,
                list = deviceListMutable,
                onDeviceSelect = {
                    // Short delay so the selection is visible before it is reported
                    scope.launch {
                        // Each click launches its own coroutine, so two quick clicks both get
                        // reported, each after its own 200 ms wait.
                        delay(200)
                        onDeviceSelectChange(it)
                    }
               },
            )
        }
    }
}

/**
 * Lists every device in the given order and owns which one is highlighted; a row click or a
 * checkbox click both update that highlight and forward the device to onDeviceSelect.
 */
@Composable
private fun MakeContentVehicleList(
    device: Device,
    list: List<Device>,
    onDeviceSelect: (Device) -> Unit
) {
    // remember has no key, so this keeps the first device passed in; a later change of the device
    // argument does not reset it, and only clicks in this list change it.
    val selectedNumber = remember {
        mutableStateOf(device)
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background_),
    ) {
        list.forEach {
            // Devices are matched by id rather than by object equality, so a new Device instance
            // with the same id still shows as selected.
            val selected = selectedNumber.value.id == it.id
            // The unselected row keeps a 1 dp border in transparent colour, so selecting a row
            // changes only the colour and not the row's size.
            val borderColor = if (selected) MaterialTheme.colorScheme.primary_ else
                Color.Transparent
            // Row and checkbox receive identical handlers, so both paths lead to the same
            // selection result.
            MakeContentVehicleRow(
                color = borderColor,
                onRowClick = {
                    selectedNumber.value = it
                    onDeviceSelect.invoke(it)
                },
                checked = selected,
                onCheckboxClick = {
                    selectedNumber.value = it
                    onDeviceSelect.invoke(it)
                },
                name = it.name.toFarsiDigits(),
                type = it.deviceType.nameToShow.toFarsiDigits(),
                isGuest = !it.isMine
            )
        }
    }
}

/**
 * Draws a single stateless device row; the caller supplies the border colour, the checked flag and
 * both click handlers.
 */
@Composable
private fun MakeContentVehicleRow(
    color: Color,
    onRowClick: () -> Unit,
    checked: Boolean,
    onCheckboxClick: () -> Unit,
    name: String,
    type: String,
    isGuest: Boolean
) {
    // Modifier order matters here: the border is drawn around the padding, and the clickable comes
    // after the padding, so it covers only the content area inside that padding. The clickable
    // also has no indication, so a row tap shows no ripple.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                BorderStroke(1.dp, color),
                shape = RoundedCornerShape(MaterialTheme.spaceSize._xs)
            )
            .padding(
                vertical = MaterialTheme.spaceSize._xs,
                horizontal = MaterialTheme.spaceSize._md
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                onRowClick()
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier.fillMaxWidth()
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The circular checkbox reports its own taps through onCheckboxClick, separately
                // from the row's clickable.
                CustomCheckbox_Circle(
                    checked = checked,
                ) {
                    onCheckboxClick()
                }
                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))
                Text(
                    text = name,
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                    style = MaterialTheme.typography.regular14
                )
                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))
                // The device type is shown in parentheses in a smaller, medium-emphasis style
                // after the name.
                Text(
                    text = "($type)",
                    color = MaterialTheme.colorScheme.onSurfaceMedium,
                    style = MaterialTheme.typography.regular10
                )
                Spacer(modifier = Modifier.width(MaterialTheme.spaceSize._xs))
            }

            // Guest badge stays in the layout but is invisible for own vehicles
            Box(
                modifier = Modifier
                    .alpha(if (isGuest) 1f else 0f)
                    .background(
                        color = MaterialTheme.colorScheme.surface5,
                        shape = RoundedCornerShape(MaterialTheme.spaceSize._xs)
                    )
                    .padding(
                        horizontal = MaterialTheme.spaceSize._xs,
                        vertical = MaterialTheme.spaceSize._2xs
                    ),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = stringResource(id = R.string.guest_user),
                    style = MaterialTheme.typography.regular12,
                    color = MaterialTheme.colorScheme.onSurfaceHigh,
                )
            }
        }
    }
}
