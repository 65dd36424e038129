/*
 * Turns the tracker list network result into the next UI step after OTP login. The suspend effect
 * reads the observed State's current value and branches on its NetworkResult type. A Success with
 * data goes to getTrackerListRespHandler together with three callbacks built from the helpers
 * below. Missing data, errors and lost connectivity instead hide the waiting bar and call
 * tryOfflineLogin with matching message strings. The waiting bar flag is shared through a
 * Ref.ObjectRef that wraps a Compose MutableState, and every helper clears it before it acts.
 */
package com.brirotix.motorcycle.ui.screens.otp

import com.brirotix.motorcycle.ui.screens.offlineLoginFallback
import android.content.Context
import android.util.Log
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.TrackerList
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.dataSynchronization.getTrackerListRespHandler
import com.brirotix.motorcycle.ui.screens.tryOfflineLogin
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reacts to the tracker list response: hands a successful result to the sync handler,
 * otherwise hides the waiting bar and falls back to an offline login. The response is reset afterwards.
 */
suspend fun otpTrackerListEffect(
    context: Context,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    navController: NavHostController,
    getTrackerListResp: State<NetworkResult<TrackerList>>,
    TAG: String
) {
    when (getTrackerListResp.value) {
        is NetworkResult.Success -> {
            // A Success can carry null data; that case is treated like a server error, passing
            // serverError as both messages.
            if (getTrackerListResp.value.data != null) {
                // Which callback runs is decided inside getTrackerListRespHandler; each lambda
                // captures this call's arguments and clears the waiting bar before it navigates or
                // launches.
                getTrackerListRespHandler(
                    context,
                    getTrackerListResp.value.data!!,
                    dataStoreViewModel,
                    databaseViewModel,
                    apiViewModel,
                    { hideWaitBarAndLaunch(showWaitingBar, scope, context, snackbarHostState, navController, dataStoreViewModel, databaseViewModel) },
                    { navigateToDeviceSelect(navController, showWaitingBar) },
                    { navigateToHome(navController, showWaitingBar) },
                )
            } else {
                showWaitingBar.element.value = false
                tryOfflineLogin(
                    context.getString(R.string.serverError),
                    context.getString(R.string.serverError),
                    false,
                    null,
                    snackbarHostState, scope, context, navController, dataStoreViewModel, databaseViewModel
                )
            }
        }

        is NetworkResult.Error -> {
            showWaitingBar.element.value = false
            // The message is logged under TAG only when it is non-null; the offline login below
            // runs either way.
            getTrackerListResp.value.message?.let {
                Log.e(
                    TAG,
                    it
                )
            }
            tryOfflineLogin(
                context.getString(R.string.serverError),
                context.getString(R.string.serverError),
                false,
                null,
                snackbarHostState, scope, context, navController, dataStoreViewModel, databaseViewModel
            )
        }

        is NetworkResult.InternetConnectionError -> {
            showWaitingBar.element.value = false
            // Lost connectivity passes netIsNotAvailable and noInternet instead of the serverError
            // pair used by the other failure branches.
            tryOfflineLogin(
                context.getString(R.string.netIsNotAvailable),
                context.getString(R.string.noInternet),
                false,
                null,
                snackbarHostState, scope, context, navController, dataStoreViewModel, databaseViewModel
            )
        }

        is NetworkResult.Loading -> {}
    }
    // Runs after every branch, Loading included, so a Loading value is also passed to resetResp.
    apiViewModel.resetResp(apiViewModel.getTrackerListResp)
}

fun navigateToDeviceSelect(navController: NavHostController, showWaitingBar : Ref.ObjectRef<MutableState<Boolean>>) {
    showWaitingBar.element.value = false
    // popUpTo with inclusive false pops the entries above an existing DeviceSelect entry but keeps
    // that entry, then pushes a new DeviceSelect on top; if DeviceSelect is not on the back stack,
    // nothing is popped.
    navController.navigate(Screen.DeviceSelect.route) {
        this.popUpTo(Screen.DeviceSelect.route) {
            this.inclusive = false
        }
    }
}

fun hideWaitBarAndLaunch(
    showWaitingBar: Ref.ObjectRef<MutableState<Boolean>>,
    scope: CoroutineScope,
    context: Context,
    snackbarHostState: SnackbarHostState,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel
) {
    showWaitingBar.element.value = false
    // launch returns at once, so this non-suspending callback does not wait; offlineLoginFallback
    // runs in a new coroutine on the caller's scope after the bar is already hidden.
    scope.launch {
        offlineLoginFallback(
            context,
            snackbarHostState,
            scope,
            navController,
            dataStoreViewModel,
            databaseViewModel
        )
    }
}

fun navigateToHome(navController: NavHostController, showWaitingBar : Ref.ObjectRef<MutableState<Boolean>>) {
    showWaitingBar.element.value = false
    // Uses the same back stack handling as navigateToDeviceSelect, with Home as the target.
    navController.navigate(Screen.Home.route) {
        this.popUpTo(Screen.Home.route) {
            this.inclusive = false
        }
    }
}
