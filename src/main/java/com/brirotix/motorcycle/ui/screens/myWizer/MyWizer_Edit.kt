/*
 * Renders a form for editing a vehicle's name and type, sends the change through the API view
 * model, and on an accepted status code copies it into the given Device and the local database
 * before calling onConfirm. Each keystroke in the name field is cut to length and passed through
 * toFarsiDigits. An error appears when the field loses focus while empty. The type picker keeps
 * its own highlight and reports taps back into the form's selected-type state, which is what gets
 * sent. Every non-loading result hides the waiting bar, and failures show an error snackbar.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package com.brirotix.motorcycle.ui.screens.myWizer

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.Constants
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.VehicleType
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.ui.components.CustomButton_choosableIcon
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.DualButton
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.components.TextFieldSimple
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.ui.theme.surface5
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A composable function that renders the vehicle info edit screen.
 * @param navController The `NavHostController` for navigation.
 * @param showWaitingBar Mutable state for showing a loading indicator.
 * @param onCancel Callback for canceling the edit operation.
 * @param onConfirm Callback for confirming the edit operation.
 * @param databaseViewModel The database view model.
 * @param apiViewModel The ViewModel for API interactions.
 * @param scope The coroutine scope.
 * @param snackbarHostState The host state for showing snack bar messages.
 * @param defaultDevice The current selected [Device].
 */
@Composable
internal fun MyWizerEdit(
        navController: NavHostController,
        defaultDevice: Device,
        onCancel: () -> Unit,
        onConfirm: () -> Unit,
        databaseViewModel: DatabaseViewModel,
        scope: CoroutineScope,
        snackbarHostState: SnackbarHostState,
        apiViewModel: ApiViewModel,
        showWaitingBar: MutableState<Boolean>,
        openBtmSheet: MutableState<Boolean>
) {
    // Used by the column's tap handler so that tapping outside the text field drops keyboard
    // focus.
    val focusManager = LocalFocusManager.current
    // Saveable, so a typed but unsent name survives configuration changes; it starts from the
    // device's current name passed through toFarsiDigits.
    val vehicleNameTyped = rememberSaveable { mutableStateOf(defaultDevice.name.toFarsiDigits()) }

    // Plain remember, so after recreation this resets to the device's stored type; a device with
    // no type starts as Savari, and Savari is sent unless the user taps another button.
    val vehicleTypeSelected = remember {
        mutableStateOf(value = defaultDevice.vehicleType ?: VehicleType.Savari)
    }

    // An empty string means no error is shown under the name field.
    var vehicleNameError by rememberSaveable { mutableStateOf("") }

    // Set true when confirm starts the request and false as soon as any result arrives.
    var isUpdating by rememberSaveable { mutableStateOf(false) }

    // Kept for the result callbacks, which run outside composition where stringResource cannot be
    // used, so they read strings through context.getString.
    val context = LocalContext.current

    /**
     * List of available vehicle types with their labels and enum values.
     */
    val vehicleTypes: List<VehicleTypeParameter> =
            listOf(
                    createVehicleTypeParameter(VehicleType.Savari, context),
                    createVehicleTypeParameter(VehicleType.MotorCyclet, context),
                    createVehicleTypeParameter(VehicleType.Vanet, context),
                    createVehicleTypeParameter(VehicleType.Kamionet, context),
                    createVehicleTypeParameter(VehicleType.Kamion, context)
            )

    // pointerInput is keyed on Unit, so the tap detector is installed once and is not restarted on
    // recomposition.
    Column(
            modifier =
                    Modifier.fillMaxWidth()
                            .padding(MaterialTheme.spaceSize.md)
                            .pointerInput(Unit) {
                                detectTapGestures(onTap = { focusManager.clearFocus() })
                            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        // Validation runs only when focus leaves the field, not on every keystroke, so the error
        // can lag behind edits until the next focus loss.
        TextFieldSimple(
                valueTxt = vehicleNameTyped.value,
                onValueChange = { txt ->
                    // The vehicle name is limited to 35 characters
                    vehicleNameTyped.value =
                            (if (txt.length > Constants.MaxAllowedDeviceNameCharsCount) txt.substring(IntRange(0, 34)) else txt).toFarsiDigits()
                },
                labelTxt = stringResource(R.string.vehicle_name),
                placeHolderTxt = stringResource(R.string.vehicle_name),
                errorTxt = vehicleNameError,
                keyboardType = KeyboardType.Text,
                onFocusChange = {
                    if (!it) {
                        // A name of only spaces has nonzero length and passes this check.
                        if (vehicleNameTyped.value.length == 0) {
                            vehicleNameError = context.getString(R.string.requiredToFill)
                        } else {
                            vehicleNameError = ""
                        }
                    }
                }
        )

        // Small gap between the name field and the type label.
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.sm))

        Text(
                text = stringResource(R.string.vehicleType),
                color = MaterialTheme.colorScheme.onSurfaceMedium,
                style = MaterialTheme.typography.regular12
        )

        // Same small gap between the label and the button grid.
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.sm))

        // The grid receives the device's original type only for its initial highlight; each tap
        // writes the chosen type into vehicleTypeSelected, which is the value sent on confirm.
        ResponsiveButtonGrid(vehicleTypes, defaultDevice.vehicleType) {
            vehicleTypeSelected.value = it.type
        }

        // Larger gap before the action buttons.
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize.lg))

        // final is true only while the name is non-empty. On confirm, the waiting bar is shown and
        // the bottom sheet flag cleared before the request, and the type is sent as the enum's
        // numeric value.
        DualButton(final = vehicleNameTyped.value.length > 0, onCancel = onCancel, onConfirm = {
            showWaitingBar.value = true
            openBtmSheet.value = false
            isUpdating = true
            apiViewModel.updateVehicleInfo(
                    context = context,
                    imei = defaultDevice.imei,
                    VehicleName = vehicleNameTyped.value,
                    vehicleTypeID = vehicleTypeSelected.value.value,
                    onResult = { networkResult ->
                        isUpdating = false
                        when (networkResult) {
                            is NetworkResult.Success<*> -> {
                                // A Success result carries the server's status code. Only a
                                // non-null code equal to ErrorCodes.Success.value counts as an
                                // accepted update; every other code takes the error branch.
                                val statusCode: Int? = networkResult.data
                                if (statusCode != null && statusCode == ErrorCodes.Success.value) {
                                    // The Device object is updated first so that the database call
                                    // reads the new name and type. The waiting bar is hidden and
                                    // onConfirm runs only after the database call returns inside
                                    // this coroutine.
                                    scope.launch {
                                        defaultDevice.name = vehicleNameTyped.value
                                        defaultDevice.vehicleType = vehicleTypeSelected.value
                                        // The Savari fallback applies only if the device's type
                                        // reads back null, because it was just assigned from a
                                        // non-null state value.
                                        databaseViewModel.updateDeviceNameAndVehicleTypeByUniqueId(
                                                deviceId = defaultDevice.id,
                                                name = defaultDevice.name,
                                                vehicleType = defaultDevice.vehicleType ?: VehicleType.Savari
                                        )

                                        showWaitingBar.value = false
                                        onConfirm()
                                    }
                                } else {
                                    // For example, a Success carrying a known error code shows
                                    // that code's message from getErrorCodeMessage, while a
                                    // Success carrying null falls back to the generic server error
                                    // text.
                                    showWaitingBar.value = false
                                    val errorMessage =
                                            statusCode?.let { getErrorCodeMessage(context, it) }
                                                    ?: context.getString(R.string.serverError)
                                    CustomSnackBar.show(snackbarHostState, scope, errorMessage, SnackBarIcon.ERROR)
                                }
                            }
                            is NetworkResult.Error -> {
                                // A failed request shows the generic server error rather than any
                                // code-specific message.
                                showWaitingBar.value = false
                                CustomSnackBar.show(
                                        snackbarHostState,
                                        scope,
                                        context.getString(R.string.serverError),
                                        SnackBarIcon.ERROR
                                )
                            }
                            is NetworkResult.InternetConnectionError -> {
                                // A connectivity failure gets its own no-network message so the
                                // user can tell it apart from a server error.
                                showWaitingBar.value = false
                                CustomSnackBar.show(
                                        snackbarHostState,
                                        scope,
                                        context.getString(R.string.netIsNotAvailable),
                                        SnackBarIcon.ERROR
                                )
                            }
                            is NetworkResult.Loading -> {}
                        }
                    }
            )
        })
    }
}

/**
 * A responsive grid of buttons for selecting vehicle types.
 *
 * @param buttons List of vehicle type parameters.
 * @param type The currently selected vehicle type.
 * @param onClick Callback for button clicks.
 */
@Composable
private fun ResponsiveButtonGrid(
        buttons: List<VehicleTypeParameter>,
        type: VehicleType?,
        onClick: (type: VehicleTypeParameter) -> Unit
) {
    // Remembered without a key, so a later change to the type argument does not move the
    // highlight; after the first composition, only taps inside the grid change it.
    val selectedType = remember { mutableStateOf(value = type) }
    // FlowRow wraps the buttons onto further lines when the row runs out of width, with the same
    // small spacing both across and between lines.
    FlowRow(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.sm),
            verticalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize.sm),
    ) {
        // One button per parameter, in list order.
        buttons.forEach {
            // A button is filled with surface5 when its type's value matches the selected type's
            // value, otherwise it is transparent; a null selection fills none.
            CustomButton_choosableIcon(
                    modifier =
                            Modifier.wrapContentWidth()
                                    .wrapContentHeight(),
                    text = it.name,
                    textStyle = MaterialTheme.typography.regular14,
                    paddingValues =
                            PaddingValues(
                                    MaterialTheme.spaceSize.md,
                                    MaterialTheme.spaceSize.sm
                            ),
                    buttonColors =
                            ButtonDefaults.buttonColors(
                                    containerColor =
                                            if (selectedType.value?.value == it.type.value)
                                                    MaterialTheme.colorScheme.surface5
                                            else Color.Transparent,
                                    disabledContainerColor = Color.Transparent
                            )) {
                // The local highlight is updated first so the grid repaints, then the caller is
                // told which parameter was chosen.
                selectedType.value = it.type
                onClick(it)
            }
        }
    }
}
