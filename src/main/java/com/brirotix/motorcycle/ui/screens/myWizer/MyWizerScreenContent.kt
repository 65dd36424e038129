/*
 * Renders the vehicle summary for the current default device and hands every action back to the
 * caller or the navigator. The device is read from defaultDevice once per composition, and its
 * vehicle type picks the picture and label. The edit, remove, info and SIM-charge controls only
 * report a BottomSheetContentType through onShowBottomSheetContent, so opening and filling the
 * sheet is left to the caller. Only the SOS card navigates by itself.
 */
package com.brirotix.motorcycle.ui.screens.myWizer

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.remote.apiModels.VehicleType
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.CustomButtonGoto
import com.brirotix.motorcycle.ui.components.CustomButton_edit
import com.brirotix.motorcycle.ui.components.CustomButton_remove
import com.brirotix.motorcycle.ui.theme.bold16
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.ui.theme.surface1
import kotlinx.coroutines.CoroutineScope

/**
 * Main body of the My Wizer screen: the vehicle card (picture, name, SIM number) with its edit and
 * remove buttons, the info and SIM-charge rows, and the SOS row that leads to the SOS numbers
 * screen. Each button opens its sheet through onShowBottomSheetContent.
 */
@Composable
fun MyWizerScreenContent(
    context: Context,
    navController: NavHostController,
    defaultDevice: MutableState<Device?>,
    screenWidthDp: Int,
    onShowBottomSheet: (Boolean) -> Unit,
    bottomSheetContent: MutableState<BottomSheetContentType>,
    onShowBottomSheetContent: (BottomSheetContentType) -> Unit,
    coroutineScope: CoroutineScope,
    deviceId: Long,
) {
    // Reading defaultDevice.value during composition subscribes this function to it. While it is
    // null, the function returns before emitting anything, so the screen stays empty until a
    // device is set, and every later line can use device without null checks.
    val device = defaultDevice.value ?: return
    // A device with no vehicle type is shown as VehicleType.Savari, so the picture and the type
    // row always have a value to display.
    val vehicle = createVehicleTypeParameter(device.vehicleType ?: VehicleType.Savari, context)

    // verticalScroll lets the column grow past the screen height. Padding comes after it in the
    // chain, so the padding is applied inside the scrolling content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(MaterialTheme.spaceSize._md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The picture takes a third of the screen width
        Image(
            painter = painterResource(vehicle.imageId),
            contentDescription = vehicle.name,
            modifier = Modifier.size((screenWidthDp / 3).dp)
        )
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._sm))
        Text(
            text = device.name.toFarsiDigits(),
            style = MaterialTheme.typography.bold16,
            color = MaterialTheme.colorScheme.onSurfaceHigh
        )
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._xs))
        // The type row shows the same vehicle name that serves as the picture's content
        // description.
        InfoRow(stringResource(R.string.vehicleType), vehicle.name)
        // The SIM card number is passed as it is, without toFarsiDigits, unlike the device name
        // above.
        InfoRow(stringResource(R.string.vehicleSimCardNumber), device.simcardNo)
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._md)
        ) {
            // Both buttons have weight 0.5f, so each takes half of the row's width left after the
            // md gap. Their clicks only report EDIT_VEHICLE or REMOVE_VEHICLE, and the caller
            // decides how the sheet opens.
            CustomButton_edit(
                modifier = Modifier.weight(0.5f),
                text = stringResource(R.string.editVehicle),
                onClick = { onShowBottomSheetContent(BottomSheetContentType.EDIT_VEHICLE) }
            )
            CustomButton_remove(
                modifier = Modifier.weight(0.5f),
                text = stringResource(R.string.remove),
                onClick = { onShowBottomSheetContent(BottomSheetContentType.REMOVE_VEHICLE) }
            )
        }
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

        // The info and SIM-charge rows follow the same pattern: each only reports its content type
        // through onShowBottomSheetContent.
        CustomButtonGoto(
            text = stringResource(R.string.vehicleInfo),
            onClick = { onShowBottomSheetContent(BottomSheetContentType.INFO_VEHICLE) }
        )
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._xs))
        CustomButtonGoto(
            text = stringResource(R.string.simcardCreditRecharge),
            onClick = { onShowBottomSheetContent(BottomSheetContentType.SIMCARD_CHARGE) }
        )
        // The SOS card below builds its route from the deviceId parameter, not from the device
        // read above. For deviceId 42, it navigates to the AddSosNumbers route followed by /42.
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._xs))

        // SOS numbers of this vehicle
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { navController.navigate("${Screen.AddSosNumbers.route}/$deviceId") },
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface1),
            border = androidx.compose.foundation.BorderStroke(1.dp, MaterialTheme.colorScheme.outlineLow),
            content = ComposableSingletons.sosNumbersCardContent
        )
    }
}
