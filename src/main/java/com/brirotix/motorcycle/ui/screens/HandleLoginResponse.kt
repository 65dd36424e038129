/*
 * Turns the current login result into UI effects and follow-up work. A non-null Success with an
 * accepted status stores the welcome message, the latest app version and the token, saves the
 * typed password and requests the tracker list. A rejected status shows an error snackbar. Null
 * data, an Error or an InternetConnectionError falls back to tryOfflineLogin. Loading changes
 * nothing, and every path ends by resetting the login response held in apiViewModel.
 */
package com.brirotix.motorcycle.ui.screens

import android.content.Context
import android.util.Log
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
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends because it calls updateLatestApkVersion and tryOfflineLogin with the caller's
 * coroutine. It expects loginResp to hold the response produced by the login request.
 */
suspend fun handleLoginResponse(
    dataStoreViewModel: DataStoreViewModel,
    isWaitingBarShow: MutableState<Boolean>,
    apiViewModel: ApiViewModel,
    context: Context,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    navigation: NavHostController,
    databaseViewModel: DatabaseViewModel,
    tag: String,
    loginResp: State<NetworkResult<LoginResult>>,
    passwordTyped: MutableState<String>
) {
    // Reads loginResp.value once into result so each branch works on one stable value that Kotlin
    // can smart-cast.
    when (val result = loginResp.value) {
        is NetworkResult.Success -> {
            val loginResult = result.data
            if (loginResult != null) {
                // Only an answerStatus equal to ErrorCodes.Success.value counts as an accepted
                // login. Any other code goes to the snackbar branch below.
                if (loginResult.answerStatus == ErrorCodes.Success.value) {
                    GlobalObjects.WELCOME_MESSAGE = loginResult.welcomeMessage
                    val version = loginResult.lastAndroidVersion
                    // If the server sends no version, nothing about the latest APK is recorded.
                    if (version != null) {
                        updateLatestApkVersion(version, dataStoreViewModel)
                    }

                    val token = loginResult.token
                    // An accepted status with a null or empty token is treated as a server error.
                    // It shows a snackbar and, unlike the branches below, does not try an offline
                    // login.
                    if (token != null && token.isNotEmpty()) {
                        GlobalObjects.TOKEN = token
                        dataStoreViewModel.savePassword(passwordTyped.value)
                        // This is the only branch that sets the waiting bar to true, so it stays
                        // visible while the tracker list is requested. Every other branch hides
                        // it.
                        isWaitingBarShow.value = true
                        // The request uses GlobalObjects.MAIN_USER_NO and passes an empty
                        // callback, so no completion handling happens here.
                        apiViewModel.getTrackerList(context, GlobalObjects.MAIN_USER_NO) { }
                    } else {
                        isWaitingBarShow.value = false
                        CustomSnackBar.show(
                            snackbarHostState,
                            scope,
                            context.getString(R.string.serverError),
                            SnackBarIcon.ERROR
                        )
                    }
                } else {
                    isWaitingBarShow.value = false
                    // The snackbar text is looked up from the rejected answerStatus code rather
                    // than a fixed string.
                    val msg = getErrorCodeMessage(context, loginResult.answerStatus)
                    CustomSnackBar.show(snackbarHostState, scope, msg, SnackBarIcon.ERROR)
                }
            } else {
                // A Success that carries no data is handled like a server error. It tries offline
                // login with serverError for both messages.
                isWaitingBarShow.value = false
                tryOfflineLogin(
                    dbEmptyMessage = context.getString(R.string.serverError),
                    offlineLoginMessage = context.getString(R.string.serverError),
                    checkPassword = true,
                    passwordTyped = passwordTyped.value,
                    snackbarHostState = snackbarHostState,
                    scope = scope,
                    context = context,
                    navController = navigation,
                    dataStoreViewModel = dataStoreViewModel,
                    databaseViewModel = databaseViewModel,
                )
            }
        }

        is NetworkResult.Error -> {
            isWaitingBarShow.value = false

            // The error message is only logged under the caller's tag. The user sees whatever
            // tryOfflineLogin reports.
            Log.e(tag, "Error: ${result.message}")
            tryOfflineLogin(
                dbEmptyMessage = context.getString(R.string.serverError),
                offlineLoginMessage = context.getString(R.string.serverError),
                checkPassword = true,
                passwordTyped = passwordTyped.value,
                snackbarHostState = snackbarHostState,
                scope = scope,
                context = context,
                navController = navigation,
                dataStoreViewModel = dataStoreViewModel,
                databaseViewModel = databaseViewModel,
            )
        }

        is NetworkResult.InternetConnectionError -> {
            isWaitingBarShow.value = false
            // Only this branch uses distinct texts: netIsNotAvailable when the local database has
            // nothing, and noInternet for the offline login message.
            tryOfflineLogin(
                dbEmptyMessage = context.getString(R.string.netIsNotAvailable),
                offlineLoginMessage = context.getString(R.string.noInternet),
                checkPassword = true,
                passwordTyped = passwordTyped.value,
                snackbarHostState = snackbarHostState,
                scope = scope,
                context = context,
                navController = navigation,
                dataStoreViewModel = dataStoreViewModel,
                databaseViewModel = databaseViewModel,
            )
        }

        is NetworkResult.Loading -> Unit
    }
    // Runs after every branch, Loading included, so the stored login response is reset whichever
    // case was handled.
    apiViewModel.resetResp(apiViewModel.loginResp)
}
