/*
 * Decides what happens after a login request, based on the response held in `loginResponse`. A
 * server error, a connection error or a `Success` with no body hands off to `tryOfflineLogin`,
 * with no password check. A body whose `answerStatus` is the success code stores the welcome
 * message, an optional latest APK version and the token in `GlobalObjects`, then requests the
 * tracker list. Other statuses are turned into a message by `getErrorCodeMessage`. The login
 * response is reset at the end whatever the outcome.
 */
package com.brirotix.motorcycle.ui.screens.otp

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.updateManger.updateLatestApkVersion
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.LoginResult
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.screens.tryOfflineLogin
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Reacts to the login response: on success stores the session data and loads the
 * tracker list, on failure falls back to offline login, then resets the response.
 */
suspend fun handleLoginResult(
    showWaitingBar: MutableState<Boolean>,
    context: Context,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    loginResponse: State<NetworkResult<LoginResult>>,

    ) {
    when (loginResponse.value) {
        is NetworkResult.Error -> {
            showWaitingBar.value = false
            // For a server error, the same text is used whether the local database is empty or an
            // offline login is made.
            tryOfflineLogin(
                dbEmptyMessage = context.getString(R.string.serverError),
                offlineLoginMessage = context.getString(R.string.serverError),
                checkPassword = false,
                null,
                snackbarHostState = snackbarHostState,
                scope = scope,
                context = context,
                navController = navController,
                dataStoreViewModel = dataStoreViewModel,
                databaseViewModel = databaseViewModel,
            )
        }

        is NetworkResult.InternetConnectionError -> {
            showWaitingBar.value = false
            // A connection error uses different texts for the empty-database case and the
            // offline-login case.
            tryOfflineLogin(
                dbEmptyMessage = context.getString(R.string.netIsNotAvailable),
                offlineLoginMessage = context.getString(R.string.noInternet),
                checkPassword = false,
                null,
                snackbarHostState = snackbarHostState,
                scope = scope,
                context = context,
                navController = navController,
                dataStoreViewModel = dataStoreViewModel,
                databaseViewModel = databaseViewModel,
            )
        }

        is NetworkResult.Loading -> {}
        is NetworkResult.Success -> {
            showWaitingBar.value = false
            // The `!!` uses below rely on this null check. A `Success` with no body goes to the
            // offline fallback at the end of this branch.
            if (loginResponse.value.data != null) {
                if (loginResponse.value.data!!.answerStatus == ErrorCodes.Success.value) {
                    // The welcome message is stored before the token is checked, so it is kept
                    // even when the token is missing.
                    GlobalObjects.WELCOME_MESSAGE = loginResponse.value.data!!.welcomeMessage
                    // The stored APK version is updated only when the server sends one.
                    loginResponse.value.data!!.lastAndroidVersion?.let {
                        updateLatestApkVersion(
                            serverLatestApkVersion = it,
                            dataStoreViewModel = dataStoreViewModel
                        )
                    }
                    // A null or empty token is treated as a server error, and
                    // `GlobalObjects.TOKEN` keeps its old value.
                    if (!loginResponse.value.data!!.token.isNullOrEmpty()) {
                        GlobalObjects.TOKEN = loginResponse.value.data!!.token!!
                        // The bar was hidden above and is shown again for the tracker list
                        // request. This is the only path that leaves it visible. The request is
                        // made for `GlobalObjects.MAIN_USER_NO` with an empty callback.
                        showWaitingBar.value = true
                        apiViewModel.getTrackerList(
                            context,
                            GlobalObjects.MAIN_USER_NO,
                            {}
                        )
                    } else {
                        CustomSnackBar.show(
                            snackbarHostState,
                            scope,
                            context.getString(R.string.serverError),
                            SnackBarIcon.ERROR
                        )
                    }
                } else {
                    // A body with a non-success status still counts as an answer from the server,
                    // so no offline login is tried. Only the mapped message is shown.
                    val errorMsg: String = getErrorCodeMessage(
                        context,
                        loginResponse.value.data!!.answerStatus
                    )
                    CustomSnackBar.show(snackbarHostState, scope, errorMsg, SnackBarIcon.ERROR)
                }
            } else {
                // A `Success` without a body is handled like a server error.
                tryOfflineLogin(
                    dbEmptyMessage = context.getString(R.string.serverError),
                    offlineLoginMessage = context.getString(R.string.serverError),
                    checkPassword = false,
                    null,
                    snackbarHostState = snackbarHostState,
                    scope = scope,
                    context = context,
                    navController = navController,
                    dataStoreViewModel = dataStoreViewModel,
                    databaseViewModel = databaseViewModel,
                )
            }
        }
    }
    // This runs after every branch, including `Loading`.
    apiViewModel.resetResp(apiViewModel.loginResp)
}
