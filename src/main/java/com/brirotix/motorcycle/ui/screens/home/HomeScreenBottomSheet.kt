/*
 * Shows the device list inside the home screen's bottom sheet and handles the two actions it
 * offers. Tapping the add-vehicle row closes the sheet and opens device selection. Picking a
 * device makes it the default, marks it as recording-active in the database, reloads the list and
 * saves it as the default tracker through the API. The sheet flag, device list and default device
 * are shared MutableState values, so these writes are seen by every composable that reads them.
 */
package com.brirotix.motorcycle.ui.screens.home

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HomeScreenBottomSheet(
    private val navController: NavHostController,
    private val openBottomSheet: MutableState<Boolean>,
    private val focusManager: FocusManager,
    private val deviceList: MutableState<List<Device>>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val context: Context,
    private val databaseViewModel: DatabaseViewModel,
    private val apiViewModel: ApiViewModel,
    private val defaultDevice: MutableState<Device?>
) {
    @Composable
    fun ColumnScope.Bottom() {

        // Keyed on the three objects, so the same lambda instance is reused across recompositions
        // and rebuilt only when one of them changes.
        val onDeviceRowClickAction = remember(openBottomSheet, focusManager, navController) {
            closeSheetAndSelectDevice(focusManager, navController, openBottomSheet)
        }

        MakeContentAddVehicle(
            navController = navController,
            deviceList = deviceList.value,
            onClickAddNewVehicle = onDeviceRowClickAction,
        ) { device ->
            device?.let {
                // The state and database work runs in a coroutine, while closing the sheet below
                // happens at once, without waiting for it to finish.
                scope.launch {
                    // The chosen device is already the default one: report it and stop
                    val currentDefault = defaultDevice.value
                    // Matching is by id, so a different Device instance for the same id still
                    // counts as the current default.
                    if (currentDefault != null && currentDefault.id == device.id) {
                        CustomSnackBar.show(
                            snackbarHostState,
                            scope,
                            context.getString(R.string.deviceIsDefault),
                            SnackBarIcon.ERROR
                        )
                        // This exits only the coroutine; the sheet still closes because those
                        // lines run outside it.
                        return@launch
                    }

                    // Update states
                    defaultDevice.value = device
                    databaseViewModel.setDeviceRecActive(device.id)
                    // Reloaded after setDeviceRecActive so the list reflects the device's new
                    // active flag.
                    deviceList.value = databaseViewModel.getAllDevices()

                    // Save as default tracker
                    apiViewModel.saveDefaultTracker(context, device.imei)
                }
            }

            // Runs for a null device too, so dismissing without a choice still closes the sheet
            // and clears focus.
            openBottomSheet.value = false
            focusManager.clearFocus()
        }
    }

    companion object {
        private fun NavOptionsBuilder.popUpToCurrent(navController: NavHostController) {
            // With no current route, popUpTo is skipped and the navigation simply pushes onto the
            // existing stack.
            navController.currentBackStackEntry?.destination?.route?.let { currentRoute ->
                popUpTo(currentRoute) {
                    popUpToNotInclusive()
                }
            }
        }

        private fun PopUpToBuilder.popUpToNotInclusive() {
            // Not inclusive keeps the current destination itself on the back stack and removes
            // only entries above it.
            inclusive = false
        }

        private fun closeSheetAndSelectDevice(
            focusManager: FocusManager,
            navController: NavHostController,
            openBottomSheet: MutableState<Boolean>
        ): () -> Unit = {
            openBottomSheet.value = false
            focusManager.clearFocus()
            navController.navigate(Screen.DeviceSelect.route) {
                // Example: from the home route, entries above home are popped and DeviceSelect is
                // pushed, so pressing back returns to home.
                popUpToCurrent(navController)
            }
        }
    }
}
