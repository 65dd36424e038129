/*
 * Shows a confirmation panel for removing a tracker device and carries out the removal once the
 * user confirms. The confirm click closes the bottom sheet, turns on the waiting bar and asks the
 * server to release the tracker by its imei. releaseTrackerHandler turns the server's answer into
 * an error snackbar or, after a successful release, clears the device's local tables, counts the
 * remaining devices and refreshes the tracker list. Those post-release paths hide the waiting bar
 * and end in removeDeviceHandler, which calls onConfirm, shows a success snackbar and later
 * navigates to Home or DeviceSelect. openBottomSheet and showWaitingBar are shared MutableState
 * flags written by these steps, so callers must pass the same instances their UI observes.
 */
package com.brirotix.motorcycle.ui.screens.myWizer

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.DualButton
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.dataSynchronization.getTrackerListRespHandler
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.regular14
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Confirmation content for removing one device: the device's name and isMine flag drive the text,
 * and the remaining parameters are passed unchanged into the release flow started by the confirm
 * button.
 */
@Composable
fun MyWizer_Remove(
    device: Device,
    scope: CoroutineScope,
    apiViewModel: ApiViewModel,
    snackbarHostState: SnackbarHostState,
    context: Context,
    databaseViewModel: DatabaseViewModel,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    openBottomSheet: MutableState<Boolean>,
    showWaitingBar: MutableState<Boolean>,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    // Lays out the panel top to bottom: a question line, a description line, then the cancel and
    // confirm buttons.
    Column(
        modifier = Modifier.fillMaxWidth().padding(MaterialTheme.spaceSize._md),
        verticalArrangement =  Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // Builds the question by placing the device name, with its digits converted by
        // toFarsiDigits, between two string resources.
        Text(
            text = "${stringResource(id = R.string.sureToRemove1)} ${device.name.toFarsiDigits()} ${
                stringResource(id = R.string.sureToRemove2)
            }",
            style = MaterialTheme.typography.regular14,
            color = MaterialTheme.colorScheme.onSurfaceHigh
        )
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._xs))
        // The description depends on ownership: the device's own user sees remove_description, and
        // anyone else sees remove_description_guestUser.
        Text(
            text = if (device.isMine) stringResource(id = R.string.remove_description)
            else stringResource(id = R.string.remove_description_guestUser),
            style = MaterialTheme.typography.regular12,
            color = MaterialTheme.colorScheme.onSurfaceMedium
        )
        // Spacing only, separating the text from the buttons.
        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

        // Runs the whole removal on the given scope, so it outlives this composable if the sheet
        // is closed.
        val onConfirmClick: () -> Unit = {
            scope.launch {
                // Closes the sheet before the request starts, so the waiting bar is shown alone
                // while the server is asked.
                openBottomSheet.value = false
                showWaitingBar.value = true

                // The callback receives a NetworkResult whose data is the server's Int error code;
                // all handling of that result is left to releaseTrackerHandler.
                apiViewModel.releaseTracker(context, device.imei) { result ->
                    releaseTrackerHandler(result, device, snackbarHostState,
                        scope, context, databaseViewModel, apiViewModel,
                        dataStoreViewModel, navController, showWaitingBar, onConfirm
                    )
                }
            }
        }
        // Cancel goes straight to onCancel, while confirm starts the release flow defined above.
        DualButton(true, onCancel, onConfirmClick)
    }
}

/**
 * Dispatches the release result. Loading is ignored, transport and server failures show an error
 * snackbar, and a successful answer is further checked by its error code before any local data is
 * touched.
 */
fun releaseTrackerHandler(
    networkResult: NetworkResult<Int>,
    device: Device,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    dataStoreViewModel: DataStoreViewModel,
    navController: NavHostController,
    showWaitingBar: MutableState<Boolean>,
    onConfirm: () -> Unit
) {
    // Loading leaves the waiting bar on, because a later result is expected to finish the flow.
    when (networkResult) {
        is NetworkResult.Loading -> {
            //do nothing
        }

        is NetworkResult.Error -> {
            // The bar is hidden before the snackbar so the error is not shown over a spinner.
            showWaitingBar.value = false
            CustomSnackBar.show(
                snackbarHostState = snackbarHostState,
                coroutineScope = scope,
                title = context.getString(R.string.serverError),
                icon = SnackBarIcon.ERROR,
            )
        }

        is NetworkResult.InternetConnectionError -> {
            // A missing connection gets its own message, separate from a server error.
            showWaitingBar.value = false
            CustomSnackBar.show(
                snackbarHostState = snackbarHostState,
                coroutineScope = scope,
                title = context.getString(R.string.netIsNotAvailable),
                icon = SnackBarIcon.ERROR,
            )
        }

        is NetworkResult.Success -> {
            // A Success result only means the request returned; the returned code decides whether
            // the tracker was actually released.
            val errorCode = networkResult.data
            // Only a non-null code equal to ErrorCodes.Success.value counts as released. A null
            // code or any other value goes to the error branch below, so no local data is removed.
            if (errorCode != null && errorCode == ErrorCodes.Success.value) {

                // A new coroutine keeps the steps in order: clear the device's tables, then read
                // what remains, then ask for the tracker list.
                scope.launch {
                    //check if there is another devices
                    var hasOtherDevice = false
                    //remove from db
                    databaseViewModel.clearAllDbTablesByDeviceId(
                        id = device.id
                    )
                    // The list is read after the clear, so the removed device is not counted. For
                    // example, two devices before removal leave one, which sets hasOtherDevice to
                    // true; one device before leaves none, which sets it to false.
                    val deviceListAfterRemove = databaseViewModel.getAllDevices()
                    hasOtherDevice = deviceListAfterRemove.isNotEmpty()

                    //get list of tracker
                    apiViewModel.getTrackerList(context, GlobalObjects.MAIN_USER_NO){ networkResult ->

                        when (networkResult) {
                            is NetworkResult.Loading -> {
                                //do nothing
                            }
                            is NetworkResult.Error -> {
                                // Refreshing the tracker list failed, but the release already
                                // succeeded, so the flow still completes using the locally
                                // computed hasOtherDevice.
                                showWaitingBar.value = false

                                removeDeviceHandler(
                                    hasOtherDevice = hasOtherDevice,
                                    removedDeviceName = device.name,
                                    snackbarHostState = snackbarHostState,
                                    scope = scope,
                                    context = context,
                                    navController = navController,
                                    onConfirm = onConfirm
                                )
                            }
                            is NetworkResult.InternetConnectionError -> {
                                // The same fallback applies when there is no connection: the
                                // removal is reported using the local device count.
                                showWaitingBar.value = false

                                removeDeviceHandler(
                                    hasOtherDevice = hasOtherDevice,
                                    removedDeviceName = device.name,
                                    snackbarHostState = snackbarHostState,
                                    scope = scope,
                                    context = context,
                                    navController = navController,
                                    onConfirm = onConfirm
                                )
                            }
                            is NetworkResult.Success -> {
                                // The tracker list is handled in its own coroutine on the same
                                // scope.
                                scope.launch {
                                    val trackers =
                                        networkResult.data

                                    // A usable list is handed to getTrackerListRespHandler, whose
                                    // callbacks decide the final hasOtherDevice value.
                                    if (trackers != null) {

                                        // The server list overrides the local count here.
                                        // onSyncResultWithoutDevice forces "no other device" and
                                        // onSyncResultWithDevice forces "has other device"; only
                                        // onAnswerStatusUnsuccessful keeps the local value.
                                        getTrackerListRespHandler(
                                            context = context,
                                            trackerList = trackers,
                                            databaseViewModel = databaseViewModel,
                                            apiViewModel = apiViewModel,
                                            dataStoreViewModel = dataStoreViewModel,
                                            onAnswerStatusUnsuccessful = {
                                                showWaitingBar.value = false

                                                removeDeviceHandler(
                                                    hasOtherDevice = hasOtherDevice,
                                                    removedDeviceName = device.name,
                                                    snackbarHostState = snackbarHostState,
                                                    scope = scope,
                                                    context = context,
                                                    navController = navController,
                                                    onConfirm = onConfirm
                                                )
                                            },
                                            onSyncResultWithoutDevice = {
                                                showWaitingBar.value = false

                                                removeDeviceHandler(
                                                    hasOtherDevice = false,
                                                    removedDeviceName = device.name,
                                                    snackbarHostState = snackbarHostState,
                                                    scope = scope,
                                                    context = context,
                                                    navController = navController,
                                                    onConfirm = onConfirm
                                                )
                                            },
                                            onSyncResultWithDevice = {
                                                showWaitingBar.value = false
                                                removeDeviceHandler(
                                                    hasOtherDevice = true,
                                                    removedDeviceName = device.name,
                                                    snackbarHostState = snackbarHostState,
                                                    scope = scope,
                                                    context = context,
                                                    navController = navController,
                                                    onConfirm = onConfirm
                                                )
                                            }
                                        )
                                    } else {
                                        // A Success with no list falls back to the local count, as
                                        // the error cases do.
                                        showWaitingBar.value = false

                                        removeDeviceHandler(
                                            hasOtherDevice = hasOtherDevice,
                                            removedDeviceName = device.name,
                                            snackbarHostState = snackbarHostState,
                                            scope = scope,
                                            context = context,
                                            navController = navController,
                                            onConfirm = onConfirm
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // From here the release was not confirmed, so only the waiting bar and a message
                // change; the database stays untouched.
                showWaitingBar.value = false
                // A known code is turned into its own message by getErrorCodeMessage, and a
                // missing code falls back to the generic serverError text.
                val errorMessage = if (errorCode != null) {
                    getErrorCodeMessage(context, errorCode)
                } else context.getString(R.string.serverError)
                CustomSnackBar.show(
                    snackbarHostState = snackbarHostState,
                    coroutineScope = scope,
                    title = errorMessage,
                    icon = SnackBarIcon.ERROR,
                )
            }
        }
    }
}

/**
 * Finishes a removal. It notifies the caller, shows a success snackbar whose button navigates
 * right away, and otherwise navigates automatically after a delay. hasOtherDevice chooses both the
 * message suffix and the destination: Home when devices remain, DeviceSelect when none do.
 */
private fun removeDeviceHandler(
    hasOtherDevice: Boolean,
    removedDeviceName: String,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    navController: NavHostController,
    onConfirm: () -> Unit
) {
    // onConfirm runs synchronously before the snackbar and the delay, so the caller hears of the
    // removal straight away.
    onConfirm()
    scope.launch {
        // The text combines the device string, the name with converted digits and the
        // removedSuccessfully string.
        var message = "${context.getString(R.string.device)} "+
                removedDeviceName.toFarsiDigits() +"${context.getString(R.string.removedSuccessfully)}. "
        // Only when no device remains is the user asked to add one, which matches the DeviceSelect
        // destination.
        if (hasOtherDevice.not())
            message += context.getString(R.string.plsAddDevice)

        // The snackbar button offers the same navigation as the timed step below, without waiting.
        CustomSnackBar.show(
            snackbarHostState = snackbarHostState,
            coroutineScope = scope,
            title = message,
            icon = SnackBarIcon.SUCCESS,
            buttonClickEvent = {
                if (hasOtherDevice)
                    navController.navigate(Screen.Home.route) {
                        // Popping up to the graph id inclusively clears the whole back stack, so
                        // Back cannot return to screens of the removed device.
                        popUpTo(navController.graph.id) {
                            inclusive = true
                        }
                    }
                else
                    navController.navigate(Screen.DeviceSelect.route) {
                        // Same back-stack clearing for the DeviceSelect destination.
                        popUpTo(navController.graph.id) {
                            inclusive = true
                        }
                    }
            },
        )
        // Waits 4000 ms so the snackbar can be read before the automatic navigation.
        delay(4000L)
        // The automatic navigation repeats the button's choice: Home if other devices remain,
        // otherwise DeviceSelect.
        if (hasOtherDevice)
            navController.navigate(Screen.Home.route) {
                popUpTo(navController.graph.id) {
                    // Inclusive removes the graph's start destination too, leaving only the new
                    // destination on the stack.
                    inclusive = true
                }
            }
        else
            navController.navigate(Screen.DeviceSelect.route) {
                popUpTo(navController.graph.id) {
                    // Same clearing as above, so DeviceSelect becomes the only entry on the stack.
                    inclusive = true
                }
            }
    }
}
