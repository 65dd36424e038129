/*
 * Reacts to the result of a tracker list request during login. A successful result with data goes
 * to a sync handler, whose three callbacks either start an offline login, open device selection or
 * open the home screen. A successful result with no data, an error or a connectivity error hides
 * the waiting bar and goes straight to the offline login with matching messages. Every navigation
 * path first sets the shared waiting bar state to false. After any outcome, the response held by
 * the API view model is passed to its reset method.
 */
package com.brirotix.motorcycle.ui.screens

import android.content.Context
import android.util.Log

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import androidx.navigation.PopUpToBuilder

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.TrackerList
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.dataSynchronization.getTrackerListRespHandler
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * popUpTo the home route with inclusive false clears the entries above an existing home entry and
 * keeps that entry, so home is left at the top without being duplicated.
 */
private fun navigateToHome(
    navController: NavHostController,
    showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>
) {
    showWaitingBar.element.value = false
    navController.navigate(Screen.Home.route) {
        popUpTo(Screen.Home.route) {
            inclusive = false
        }
    }
}

/**
 * Clears the waiting bar first and then starts the offline login in a new coroutine on the given
 * scope. It passes no typed password and sets checkPassword to false, with the server-error text
 * used for both messages.
 */
private fun hideWaitBarAndLaunchLogin(
    showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>,
    coroutineScope: CoroutineScope,
    context: Context,
    scaffoldState: SnackbarHostState,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel
) {
    showWaitingBar.element.value = false
    coroutineScope.launch {
        tryOfflineLogin(
            dbEmptyMessage = context.getString(R.string.serverError),
            offlineLoginMessage = context.getString(R.string.serverError),
            checkPassword = false,
            passwordTyped = null,
            snackbarHostState = scaffoldState,
            scope = coroutineScope,
            context = context,
            navController = navController,
            dataStoreViewModel = dataStoreViewModel,
            databaseViewModel = databaseViewModel
        )
    }
}

/**
 * Makes the pop up to the current route non-inclusive, so that route stays on the back stack
 * beneath device selection.
 */
private fun setPopUpNotInclusiveDeviceSelect(options: PopUpToBuilder) {
    options.inclusive = false
}

/**
 * If the current entry, its destination or its route is null, the let block is skipped and the
 * navigation happens with no popUpTo.
 */
private fun navigateToDeviceSelect(
    navController: NavHostController,
    showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>
) {
    showWaitingBar.element.value = false
    navController.navigate(Screen.DeviceSelect.route) {
        navController.currentBackStackEntry?.destination?.route?.let {
            popUpTo(it) {
                setPopUpNotInclusiveDeviceSelect(this)
            }
        }
    }
}

// Handles the tracker list response; failures fall back to an offline login attempt.
internal suspend fun loginScreenTrackerLogin(
    context: Context,
    scaffoldState: SnackbarHostState,
    coroutineScope: CoroutineScope,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>,
    getTrackerListResponse: State<NetworkResult<TrackerList>>,
    TAG: String
) {
    // Only Loading does nothing here, and the reset after this block still runs in that case.
    when (getTrackerListResponse.value) {
        is NetworkResult.Success -> {
            // A success that carries null data is handled like a server error. The non-null
            // assertion below relies on this check.
            if (getTrackerListResponse.value.data != null) {
                getTrackerListRespHandler(
                    context = context,
                    trackerList = getTrackerListResponse.value.data!!,
                    dataStoreViewModel = dataStoreViewModel,
                    databaseViewModel = databaseViewModel,
                    apiViewModel = apiViewModel,
                    onAnswerStatusUnsuccessful = {
                        hideWaitBarAndLaunchLogin(
                            showWaitingBar = showWaitingBar,
                            coroutineScope = coroutineScope,
                            context = context,
                            scaffoldState = scaffoldState,
                            navController = navController,
                            dataStoreViewModel = dataStoreViewModel,
                            databaseViewModel = databaseViewModel
                        )
                    },
                    onSyncResultWithoutDevice = {
                        navigateToDeviceSelect(navController, showWaitingBar)
                    },
                    onSyncResultWithDevice = { navigateToHome(navController, showWaitingBar) }
                )
            } else {
                //error
                showWaitingBar.element.value = false
                // Title and text both come from the same server-error resource, so both
                // offline-login messages show the same wording.
                val todoTitle = context.getString(R.string.serverError)
                val toDoText = context.getString(R.string.serverError)
                tryOfflineLogin(
                    dbEmptyMessage = todoTitle,
                    offlineLoginMessage = toDoText,
                    checkPassword = false,
                    passwordTyped = null,
                    snackbarHostState = scaffoldState,
                    scope = coroutineScope,
                    context = context,
                    navController = navController,
                    dataStoreViewModel = dataStoreViewModel,
                    databaseViewModel = databaseViewModel
                )
            }
        }
        is NetworkResult.Error -> {
            showWaitingBar.element.value = false
            // The error message is logged only when it is present. The user still sees the fixed
            // server-error string, not this message.
            val msg = getTrackerListResponse.value.message
            if (msg != null) {
                Log.e(TAG, msg)
            }
            val todoTitle = context.getString(R.string.serverError)
            val toDoText = context.getString(R.string.serverError)
            tryOfflineLogin(
                dbEmptyMessage = todoTitle,
                offlineLoginMessage = toDoText,
                checkPassword = false,
                passwordTyped = null,
                snackbarHostState = scaffoldState,
                scope = coroutineScope,
                context = context,
                navController = navController,
                dataStoreViewModel = dataStoreViewModel,
                databaseViewModel = databaseViewModel
            )
        }
        is NetworkResult.InternetConnectionError -> {
            showWaitingBar.element.value = false
            // A connectivity failure uses two separate resources, one for the case where the
            // database holds nothing and one for the offline login message, unlike the
            // server-error paths.
            val todoTitle = context.getString(R.string.netIsNotAvailable)
            val todoText = context.getString(R.string.noInternet)
            tryOfflineLogin(
                dbEmptyMessage = todoTitle,
                offlineLoginMessage = todoText,
                checkPassword = false,
                passwordTyped = null,
                snackbarHostState = scaffoldState,
                scope = coroutineScope,
                context = context,
                navController = navController,
                dataStoreViewModel = dataStoreViewModel,
                databaseViewModel = databaseViewModel
            )
        }
        is NetworkResult.Loading -> {
        }
    }
    // This runs after the when block on every path, including Loading. Callbacks that launch
    // coroutines or navigate may still be running or pending when the reset happens.
    apiViewModel.resetResp(apiViewModel.getTrackerListResp)
}
