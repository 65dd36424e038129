/*
 * Lists guest-user permissions for the active device and runs one modal bottom sheet that switches
 * between an add/edit form and a remove confirmation. On first composition a LaunchedEffect loads
 * the active DeviceRec and then its PermissionRec list from DatabaseViewModel. The centre area
 * stays blank until that list is non-null. List callbacks first store the record to act on and
 * then raise openAddEditSheet or openRemoveSheet. The sheet is visible while either flag is true,
 * and add/edit wins when both are set. After a successful action the list is reloaded in
 * sheetScope and the flag is cleared, while showWaitingBar is shared by both contents and drives
 * the loading indicators.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.brirotix.motorcycle.ui.screens.guestUser

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.DeviceType
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.data.db.entities.PermissionRec
import com.brirotix.motorcycle.ui.components.CustomModalBottomSheet
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.HeaderProfile
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.launch

/**
 * نقطهٔ ورود صفحه‌ی «کاربران مهمان».
 *
 * از یک [CustomModalBottomSheet] مشترک برای حالت‌های افزودن/ویرایش و حذف
 * استفاده می‌کند و محتوای اصلی را با [LayoutHolder] و [HeaderProfile] نمایش می‌دهد.
 */
@Composable
fun GuestUserScreen(
    navController: NavHostController,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel
) {
    // One host is passed to the sheet and to LayoutHolder, so snackbars from sheet content and
    // from the screen use the same host.
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current

    // These use remember, not rememberSaveable, so after recreation they start again at null/false
    // and are refilled by the LaunchedEffect.
    val activeDeviceRec = remember { mutableStateOf<DeviceRec?>(null) }
    val permissionList = remember { mutableStateOf<List<PermissionRec>?>(null) }
    // Passed as a MutableState so the sheet contents can toggle it; its value feeds both
    // showWaitingBar of the sheet and isLoading of LayoutHolder.
    val showWaitingBar = remember { mutableStateOf(false) }

    // بارگذاری دستگاه فعال و فهرست مجوزها
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once per entry into composition; if no active device is
        // returned, permissionList stays null and nothing is drawn in the centre.
        activeDeviceRec.value = databaseViewModel.getActiveDeviceRec()
        activeDeviceRec.value?.let { deviceRec ->
            permissionList.value = databaseViewModel.getAllPermissions(deviceRec.id)
        }
    }

    // These flags and the records they act on are kept across recreation.
    val openAddEditSheet = rememberSaveable { mutableStateOf(false) } // افزودن/ویرایش
    val openRemoveSheet = rememberSaveable { mutableStateOf(false) } // حذف
    // true skips the partially expanded state, so the sheet opens fully expanded.
    val sheetState = rememberModalBottomSheetState(true)
    // Shared by sheet animation, snackbars and list reloads; it is cancelled when this composable
    // leaves composition, which also cancels any pending reload.
    val sheetScope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current

    // Null means the form adds a new guest; non-null means it edits this record. With the default
    // saver, rememberSaveable can keep it only if PermissionRec is a type a Bundle can store.
    val initialPermissionRec = rememberSaveable { mutableStateOf<PermissionRec?>(null) }
    val permissionRecToRemove = rememberSaveable { mutableStateOf<PermissionRec?>(null) }

    // یک شیت مشترک
    CustomModalBottomSheet(
        visible = openAddEditSheet.value || openRemoveSheet.value,
        sheetState = sheetState,
        scope = sheetScope,
        onDismiss = remember(openAddEditSheet, openRemoveSheet, focusManager) {
            {
                // Both flags are cleared, so the sheet hides whichever mode was open, and clearing
                // focus also dismisses any open keyboard.
                openAddEditSheet.value = false
                openRemoveSheet.value = false
                focusManager.clearFocus()
            }
        },
        snackbarHostState = snackbarHostState,
        showWaitingBar = showWaitingBar.value
    ) {
        // Add/edit is checked first, so if both flags were true only the add/edit content appears.
        if (openAddEditSheet.value) {
            val deviceRec = activeDeviceRec.value
            val initialRec = initialPermissionRec.value
            val permissions = permissionList.value

            val onDismissRequest = remember(openAddEditSheet, focusManager) {
                {
                    openAddEditSheet.value = false
                    focusManager.clearFocus()
                }
            }
            // Order matters: the success snackbar is shown, a reload is launched without awaiting
            // it, and the sheet closes at once, so the list updates a moment after the sheet
            // hides.
            val onGuestAdded = remember(sheetScope, databaseViewModel, openAddEditSheet, focusManager) {
                { message: String ->
                    CustomSnackBar.show(snackbarHostState, sheetScope, message, SnackBarIcon.SUCCESS)
                    sheetScope.launch {
                        // activeDeviceRec is read when the coroutine runs; if it is null the list
                        // is left as it was.
                        activeDeviceRec.value?.let { updatedDeviceRec ->
                            permissionList.value = databaseViewModel.getAllPermissions(updatedDeviceRec.id)
                        }
                    }
                    openAddEditSheet.value = false
                    focusManager.clearFocus()
                }
            }

            // Receives the mutable waiting flag and sheetScope so it can show progress and launch
            // its own work; onSuccessfulResult expects the success message as a String.
            ContentAddGuestUser(
                activeDeviceRec = deviceRec,
                initialPermissionRec = initialRec,
                curPermissionList = permissions,
                onCancelBtnClick = onDismissRequest,
                apiViewModel = apiViewModel,
                databaseViewModel = databaseViewModel,
                snackbarHostState = snackbarHostState,
                context = context,
                scope = sheetScope,
                showWaitingBar = showWaitingBar,
                onSuccessfulResult = onGuestAdded
            )
        } else if (openRemoveSheet.value) {
            // If the remove flag is set but no record was chosen, the sheet is visible with empty
            // content until dismissed.
            if (permissionRecToRemove.value != null) {
                val deviceRec = activeDeviceRec.value
                // The !! relies on the null check just above, made in the same composition pass.
                val permissionToRemove = permissionRecToRemove.value!!

                val onDismissRequest = remember(openRemoveSheet, focusManager) {
                    {
                        openRemoveSheet.value = false
                        focusManager.clearFocus()
                    }
                }
                val onRemoveGuestUser = remember(
                    sheetScope, databaseViewModel, context,
                    openRemoveSheet, focusManager
                ) {
                    {
                        // Unlike the add path, the reload is launched before the snackbar and the
                        // message comes from a string resource rather than from the content.
                        sheetScope.launch {
                            activeDeviceRec.value?.let { updatedDeviceRec ->
                                permissionList.value = databaseViewModel.getAllPermissions(updatedDeviceRec.id)
                            }
                        }
                        CustomSnackBar.show(
                            snackbarHostState, sheetScope,
                            context.getString(R.string.guestUserRemovedSuccessfully),
                            SnackBarIcon.SUCCESS
                        )
                        openRemoveSheet.value = false
                        focusManager.clearFocus()
                    }
                }

                // onSuccessfulResult here takes no arguments; the removal message is built in this
                // screen.
                ContentRemoveGuestUser(
                    activeDeviceRec = deviceRec,
                    permissionRec = permissionToRemove,
                    databaseViewModel = databaseViewModel,
                    apiViewModel = apiViewModel,
                    snackbarHostState = snackbarHostState,
                    context = context,
                    scope = sheetScope,
                    showWaitingBar = showWaitingBar,
                    onCancelBtnClick = onDismissRequest,
                    onSuccessfulResult = onRemoveGuestUser,
                )
            }
        }
    }

    // صفحه‌ی اصلی
    LayoutHolder(
        topContent = {
            HeaderProfile(
                navController,
                title = stringResource(R.string.guest_user),
                showArrow = true
            )
        },
        centerContent = {
            permissionList.value?.let { list ->
                if (list.isEmpty()) {
                    // Both labels fall back to empty strings when there is no active device or
                    // when DeviceType.from yields no match for the stored type.
                    val deviceName = activeDeviceRec.value?.name ?: ""
                    val deviceType = activeDeviceRec.value?.let { deviceRec ->
                        DeviceType.from(deviceRec.deviceType)?.nameToShow
                    } ?: ""
                    GuestUserEmpty(
                        deviceName = deviceName,
                        deviceType = deviceType,
                        onButtonAddClick = remember(openAddEditSheet) {
                            {
                                // Clearing the record first makes the form open in add mode
                                // instead of reusing a record left over from an earlier edit.
                                initialPermissionRec.value = null
                                openAddEditSheet.value = true
                            }
                        }
                    )
                } else {
                    GuestUserFilled(
                        list = list,
                        onBtnAddClick = remember(openAddEditSheet) {
                            {
                                initialPermissionRec.value = null
                                openAddEditSheet.value = true
                            }
                        },
                        onBtnRemoveClick = remember(openRemoveSheet) {
                            { permissionRec: PermissionRec ->
                                permissionRecToRemove.value = permissionRec
                                // The record is stored before the flag is raised, so the remove
                                // content finds it non-null when the sheet recomposes.
                                openRemoveSheet.value = true
                            }
                        },
                        onBtnEditClick = remember(openAddEditSheet) {
                            { permissionRec: PermissionRec ->
                                initialPermissionRec.value = permissionRec
                                // Editing reuses the add/edit sheet, with the chosen record passed
                                // as initialPermissionRec to prefill the form.
                                openAddEditSheet.value = true
                            }
                        }
                    )
                }
            }
        },
        snackbarHostState = snackbarHostState,
        isLoading = showWaitingBar.value
    )
}
