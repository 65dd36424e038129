/*
 * Shows a logout confirmation bottom sheet while the caller's showDialog flag is true; confirming
 * clears the account and moves to the Register screen. UserLogout gates the sheet on showDialog
 * and passes one flag-resetting callback for dismiss, confirm and cancel alike.
 * PromptToLogoutBottomSheet keeps its own saveable open flag, which every exit path clears before
 * invoking its callback. Confirming launches work in the database view model's scope that runs
 * deleteUserAccount, then controllerNavigateToRegister.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package com.brirotix.motorcycle.ui.screens.profile

import android.util.Log
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.userAccountManager.UserAccountManager
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.ConfirmContent
import com.brirotix.motorcycle.ui.components.CustomModalBottomSheet
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.MapDataStoreViewModel
import kotlinx.coroutines.launch

@Composable
private fun PromptToLogoutBottomSheet(
    navController: NavController,
    databaseViewModel: DatabaseViewModel,
    dataStoreViewModel: DataStoreViewModel,
    mapDataStoreViewModel: MapDataStoreViewModel,
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onCancel: () -> Unit = {}
) {
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState()
    // Starts true because the sheet is only composed when the caller wants it shown;
    // rememberSaveable keeps a closed sheet closed across configuration changes.
    val openBottomSheet = rememberSaveable { mutableStateOf(true) }

    CustomModalBottomSheet(
        openBottomSheet.value,
        sheetState,
        scope,
        { openBottomSheet.value = false; onDismiss() }
    ) {
        val logoutMessage = stringResource(R.string.logoutMessage)
        ConfirmContent(
            logoutMessage,
            {
                openBottomSheet.value = false
                onConfirm()
                // Navigation runs only after deleteUserAccount returns, so the Register screen
                // appears once account data has been cleared. The view model's scope keeps this
                // running after the sheet, hidden above, leaves composition.
                databaseViewModel.viewModelScope.launch {
                    UserAccountManager.deleteUserAccount(
                        navController.context,
                        databaseViewModel,
                        dataStoreViewModel,
                        mapDataStoreViewModel)
                    Log.d("UserLogOut", "navigateToRegisterScreen:")
                    controllerNavigateToRegister(navController)
                }
            },
            { openBottomSheet.value = false; onCancel() }
        )
    }
}

private fun controllerNavigateToRegister(navController: NavController) {
    // If Register is already in the back stack, entries above it are popped and that entry is
    // kept, since inclusive is false; launchSingleTop then reuses a Register already on top rather
    // than stacking a duplicate.
    navController.navigate(Screen.Register.route) {
        popUpTo(Screen.Register.route) {
            inclusive = false
        }
        launchSingleTop = true
    }
}

@Composable
fun UserLogout(
    navController: NavController,
    showDialog: MutableState<Boolean>,
    databaseViewModel: DatabaseViewModel,
    dataStoreViewModel: DataStoreViewModel,
    mapDataStoreViewModel: MapDataStoreViewModel
) {
    // Keyed on showDialog so the same lambda is reused across recompositions unless a different
    // state object is passed in.
    val onDismiss = remember(showDialog) { { showDialog.value = false } }
    // When showDialog turns false the sheet leaves composition, so its saveable flag is dropped
    // and starts as true again the next time it opens.
    if (showDialog.value) {
        PromptToLogoutBottomSheet(
            navController,
            databaseViewModel,
            dataStoreViewModel,
            mapDataStoreViewModel,
            onDismiss, onDismiss, onDismiss
        )
    }
}
