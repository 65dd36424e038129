/*
 * Chooses which vehicle panel fills a bottom sheet, based on a shared content-type state, and
 * renders it for the current default device. The class is itself a composable function of a
 * ColumnScope, so it can be passed wherever bottom sheet content of that shape is expected. Each
 * branch hands its panel the shared view models, coroutine scope and snackbar host, and wires the
 * panel's callbacks to private helpers. Every helper passed as a callback closes the sheet by
 * setting the flag held in openBottomSheet to false, and confirming an edit also shows a success
 * snackbar.
 */
package com.brirotix.motorcycle.ui.screens.myWizer

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class MyWizerBottomSheetContent(
    private val bottomSheetContent: MutableState<BottomSheetContentType>,
    private val defaultDevice: MutableState<Device?>,
    private val navController: NavHostController,
    private val databaseViewModel: DatabaseViewModel,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val apiViewModel: ApiViewModel,
    private val showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>,
    private val openBottomSheet: Ref.ObjectRef<MutableState<Boolean>>,
    private val context: Context,
    private val dataStoreViewModel: DataStoreViewModel,
    private val smsViewModel: SmsViewModel,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(
        columnScope: ColumnScope
    ) {





        // Reading bottomSheetContent.value during composition makes this content recompose
        // whenever the selected type changes.
        when (bottomSheetContent.value) {
            BottomSheetContentType.EDIT_VEHICLE -> {
                // When no default device is set, this branch and each of the others draws nothing,
                // leaving the sheet empty.
                defaultDevice.value?.let { device ->
                    MyWizerEdit(
                        navController = navController,
                        defaultDevice = device,
                        onCancel = { hideBottomSheetFlag(
                            openBottomSheet
                        ) },
                        onConfirm = { showSuccessSnackbar(
                            openBottomSheet, snackbarHostState, scope, context
                        ) },
                        databaseViewModel = databaseViewModel,
                        scope = scope,
                        snackbarHostState = snackbarHostState,
                        apiViewModel =  apiViewModel,
                        showWaitingBar = showWaitingBar.element,
                        openBtmSheet = openBottomSheet.element
                    )
                }
            }



            BottomSheetContentType.REMOVE_VEHICLE -> {
                // Both callbacks here end by setting openBottomSheet's flag to false: cancel goes
                // through hideDeviceNotRemovedFlag and confirm through hideWaitingFlag.
                defaultDevice.value?.let { device ->

                    MyWizer_Remove(
                        device = device,
                        scope = scope,
                        apiViewModel = apiViewModel,
                        snackbarHostState = snackbarHostState,
                        context = context,
                        databaseViewModel = databaseViewModel,
                        navController = navController,
                        dataStoreViewModel = dataStoreViewModel,
                        openBottomSheet = openBottomSheet.element,
                        showWaitingBar = showWaitingBar.element,
                        onCancel = { hideDeviceNotRemovedFlag(openBottomSheet) },
                        onConfirm = { hideWaitingFlag(openBottomSheet) },
                    )
                }
            }



            // Only the device id is passed.
            BottomSheetContentType.INFO_VEHICLE ->{
                defaultDevice.value?.let { device ->
                    MyWizer_Info(
                        deviceId = device.id,
                        databaseViewModel = databaseViewModel,
                        apiViewModel = apiViewModel,
                        smsViewModel = smsViewModel,
                        scope = scope
                    )
                }
            }



            BottomSheetContentType.SIMCARD_CHARGE -> {
                // The device value is unused, so the null check only keeps this panel hidden when
                // there is no default device; confirm and cancel both just close the sheet.
                defaultDevice.value?.let { _ ->

                    MyWizer_SimCharge(
                        onConfirm = { hideBottomSheetFlag(
                            openBottomSheet
                        ) },
                        onCancel = { hideBottomSheetFlag(
                            openBottomSheet
                        ) }
                    )
                }
            }
        }
    }


    /**
     * Closes the sheet first, then shows a success snackbar titled with the localized
     * successfulChanged string through the given host state and coroutine scope.
     */
    private fun showSuccessSnackbar(
        openBottomSheet: Ref.ObjectRef<MutableState<Boolean>>,
        snackbarHostState: SnackbarHostState,
        scope: CoroutineScope,
        context: Context
    ) {
        openBottomSheet.element.value = false
        CustomSnackBar.show(
            snackbarHostState = snackbarHostState,
            coroutineScope = scope,
            title = context.getString(R.string.successfulChanged),
            icon = SnackBarIcon.SUCCESS
        )
    }

    /**
     * Writes into the MutableState held by the ref instead of replacing the ref's element, so
     * composables observing that state recompose and the sheet hides.
     */
    private fun hideBottomSheetFlag(openBottomSheet: Ref.ObjectRef<MutableState<Boolean>>) {
        openBottomSheet.element.value = false
    }

    private fun hideWaitingFlag(showWaitingBarParam: Ref.ObjectRef<MutableState<Boolean>>) {
        showWaitingBarParam.element.value = false
    }

    private fun hideDeviceNotRemovedFlag(
        openDeviceNotRemoveList: Ref.ObjectRef<MutableState<Boolean>>
    ) {
        openDeviceNotRemoveList.element.value = false
    }

}
