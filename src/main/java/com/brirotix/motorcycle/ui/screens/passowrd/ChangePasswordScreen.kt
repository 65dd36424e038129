/*
 * Runs the password setup or change screen and the chain of server calls that follows a password
 * update. The composable keeps the field texts, error texts and a shared `showWaitingBar` flag in
 * remembered state. It hands all of this to `ChangePasswordContent` inside `LayoutHolder`, which
 * shows a spinner while the flag is true. After an update response,
 * `onUpdateUserPasswordResponseReceived` logs in with the new password. `onLoginResposeReceived`
 * then stores the token and fetches the tracker list, and `onTrackerResponseReceived` passes a
 * successful list to `TrackerResponseHandler`. Each handler shows an error snackbar and lowers the
 * flag on its failure paths, then resets the `ApiViewModel` response it consumed.
 */
package com.brirotix.motorcycle.ui.screens.passowrd

import android.content.Context
import android.util.Log
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.updateManger.updateLatestApkVersion
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.LoginResult
import com.brirotix.motorcycle.data.remote.apiModels.TrackerList
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.ui.components.BiometricAsset
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.HeaderTheme
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.components.SimpleTopHeader
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ChangePasswordScreen(
    navController: NavHostController,
    setupType: Int,
    userNo: Int,
    apiViewModel: ApiViewModel,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel
) {
    // `setupType` is used as an ordinal into `PasswordSetupType.entries`, so the caller's integer
    // must match the enum's declaration order, and a value outside 0 until entries.size throws.
    val SETUP_TYPE = PasswordSetupType.entries.toTypedArray()[setupType]
    val BIO_AUTH: MutableState<Boolean>
    val LOGIN_WITH_PASSWORD: MutableState<Boolean>
    // These states survive recomposition but are tied to this composable, so leaving the screen
    // discards any typed passwords and error texts.
    val password = remember { mutableStateOf("") }
    val setNewPass = remember { mutableStateOf("") }
    val confirmSetNewPass = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val passwordErrorText = remember { mutableStateOf("") }
    val confirmSetNewPassErrorText = remember { mutableStateOf("") }
    val setNewPassErrorText = remember { mutableStateOf("") }
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val isPageTypeChange = SETUP_TYPE == PasswordSetupType.CHANGE
    // This is queried again on every recomposition rather than remembered.
    val hasBiometricSensor = BiometricAsset.HasBioSensor(context)
    val showWaitingBar = remember { mutableStateOf(false) }
    // Clears focus and re-validates the password fields
    val validateFields = remember(focusManager, context) {
        {
            focusManager.clearFocus()
            // The two new-password errors are cleared first so a fixed field loses its old
            // message, while `passwordErrorText` is only ever set here, not cleared.
            setNewPassErrorText.value = ""
            confirmSetNewPassErrorText.value = ""
            if (password.value.isEmpty()) {
                // A single space is stored instead of a message string, so the error text becomes
                // non-empty without any visible wording.
                passwordErrorText.value = " "
            }
            if (setNewPass.value.isEmpty()) {
                setNewPassErrorText.value = context.getString(R.string.requiredToFill)
            }
            if (confirmSetNewPass.value.isEmpty()) {
                confirmSetNewPassErrorText.value = context.getString(R.string.requiredToFill)
            }
            // This runs after the empty checks and overwrites them. For example, new "a" and
            // confirm "" first gives "required" and then "mismatch"; both empty are equal, so
            // "required" stays.
            if (setNewPass.value != confirmSetNewPass.value) {
                confirmSetNewPassErrorText.value = context.getString(R.string.passwordMismatch)
            }
        }
    }

    // `remember` captures `GlobalObjects.BIO_AUTH` and the data store flag only on first
    // composition, so later changes to those sources are not reflected in these states.
    BIO_AUTH = remember { mutableStateOf(GlobalObjects.BIO_AUTH) }
    LOGIN_WITH_PASSWORD = remember { mutableStateOf(dataStoreViewModel.loginWithPassword) }

    LayoutHolder(
        validateFields,
        topContent = {
            if (isPageTypeChange)
                HeaderTheme(stringResource(id = R.string.password), navController, dataStoreViewModel)
            else
                SimpleTopHeader()
        },
        centerContent = {
            ChangePasswordContent(
                isPageTypeChange, context, navController, scope, SETUP_TYPE,
                hasBiometricSensor, password, passwordErrorText,
                snackbarHostState, setNewPass, setNewPassErrorText, confirmSetNewPass,
                confirmSetNewPassErrorText, dataStoreViewModel,
                LOGIN_WITH_PASSWORD, BIO_AUTH, passwordVisible,
                Ref.ObjectRef<MutableState<Boolean>>().apply { element = showWaitingBar }, apiViewModel,
                userNo, confirmPassword, "ChangePasswordScreen", databaseViewModel
            )
        }
        ,
        snackbarHostState = snackbarHostState,
        isLoading = showWaitingBar.value
    )
}

/**
 * Handles the login that follows a successful password update. On a success status it stores the
 * welcome message and token, updates the known APK version, saves the new password and starts the
 * tracker-list request. Every other outcome except `Loading` lowers the waiting flag and shows an
 * error snackbar.
 */
private fun onLoginResposeReceived(
    TAG: String,
    loginResp: NetworkResult<LoginResult>,
    showWaitingBar: MutableState<Boolean>,
    dataStoreViewModel: DataStoreViewModel,
    finalSetNewPass: String,
    apiViewModel: ApiViewModel,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    navController: NavHostController,
    databaseViewModel: DatabaseViewModel
) {
    when (loginResp) {
        is NetworkResult.Error -> {
            showWaitingBar.value = false
            if (loginResp.message != null) {
                // The server's raw error text goes only to the log, while the user sees the
                // generic server-error string.
                Log.e(TAG, loginResp.message)
            }
            val message = context.getString(R.string.serverError)
            CustomSnackBar.show(
                snackbarHostState,
                scope,
                message,
                SnackBarIcon.ERROR
            )
        }

        is NetworkResult.Success -> {
            // A success result with no body is treated like a server error in the outer `else`.
            if (loginResp.data != null) {
                if (loginResp.data.answerStatus == ErrorCodes.Success.value) {
                    GlobalObjects.WELCOME_MESSAGE = loginResp.data.welcomeMessage
                    // A missing token is stored as an empty string, so `GlobalObjects.TOKEN` is
                    // never null after a successful login.
                    GlobalObjects.TOKEN = if (loginResp.data.token != null) {
                        loginResp.data.token
                    } else {
                        ""
                    }
                    if (loginResp.data.lastAndroidVersion != null) {
                        updateLatestApkVersion(
                            loginResp.data.lastAndroidVersion,
                            dataStoreViewModel
                        )
                    }

                    // The new password is saved only after the server accepts a login with it.
                    dataStoreViewModel.savePassword(finalSetNewPass)
                    // The flag is set again so the spinner stays up across the second request.
                    showWaitingBar.value = true
                    apiViewModel.getTrackerList(
                        context,
                        GlobalObjects.MAIN_USER_NO
                    ) { _getTrackersResp ->
                        onTrackerResponseReceived(
                            TAG,
                            _getTrackersResp,
                            showWaitingBar,
                            navController,
                            snackbarHostState,
                            scope,
                            context,
                            apiViewModel,
                            dataStoreViewModel,
                            databaseViewModel
                        )
                    }
                } else if (loginResp.data.answerStatus == ErrorCodes.PasswordError.value) {
                    showWaitingBar.value = false
                    CustomSnackBar.show(
                        snackbarHostState,
                        scope,
                        context.getString(R.string.passwordError),
                        SnackBarIcon.ERROR
                    )
                } else {
                    showWaitingBar.value = false
                    val errorMsg = getErrorCodeMessage(context, loginResp.data.answerStatus)
                    CustomSnackBar.show(
                        snackbarHostState,
                        scope,
                        errorMsg,
                        SnackBarIcon.ERROR
                    )
                }
            } else {
                showWaitingBar.value = false
                val errorMsg = context.getString(R.string.serverError)
                CustomSnackBar.show(
                    snackbarHostState,
                    scope,
                    errorMsg,
                    SnackBarIcon.ERROR
                )
            }
        }

        is NetworkResult.InternetConnectionError -> {
            showWaitingBar.value = false
            val errorText = context.getString(R.string.netIsNotAvailable)
            CustomSnackBar.show(
                snackbarHostState,
                scope,
                errorText,
                SnackBarIcon.ERROR
            )
        }

        is NetworkResult.Loading -> {
            // nothing to do
        }
    }
    // The stored login response is reset after every branch, including `Loading`, so the same
    // result is not handled twice.
    apiViewModel.resetResp(apiViewModel.loginResp)
}

/**
 * Handles the tracker list fetched after login. On success with data it leaves the waiting flag as
 * it is and hands the list to `TrackerResponseHandler` in a coroutine. Every other outcome except
 * `Loading` lowers the flag and shows an error snackbar.
 */
private fun onTrackerResponseReceived(
    TAG: String,
    getTrackersResp: NetworkResult<TrackerList>,
    showWaitingBar: MutableState<Boolean>,
    navController: NavHostController,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    apiViewModel: ApiViewModel,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel
) {
    when (getTrackersResp) {
        is NetworkResult.Error -> {
            showWaitingBar.value = false
            if (getTrackersResp.message != null) {
                Log.e(TAG, getTrackersResp.message)
            }
            val message = context.getString(R.string.serverError)
            CustomSnackBar.show(
                snackbarHostState,
                scope,
                message,
                SnackBarIcon.ERROR
            )
        }

        is NetworkResult.Success -> {
            if (getTrackersResp.data != null) {
                // `TrackerResponseHandler` is built and then invoked with `()` inside
                // `scope.launch`, so its work runs in the coroutine scope passed in and not in
                // this callback.
                scope.launch {
                    TrackerResponseHandler(
                        context,
                        getTrackersResp.data,
                        dataStoreViewModel,
                        databaseViewModel,
                        apiViewModel,
                        showWaitingBar,
                        snackbarHostState,
                        scope,
                        navController
                    )()
                }
            } else {
                showWaitingBar.value = false
                val errorMsg = context.getString(R.string.serverError)
                CustomSnackBar.show(
                    snackbarHostState,
                    scope,
                    errorMsg,
                    SnackBarIcon.ERROR
                )
            }
        }

        is NetworkResult.InternetConnectionError -> {
            showWaitingBar.value = false
            CustomSnackBar.show(
                snackbarHostState,
                scope,
                context.getString(R.string.netIsNotAvailable),
                SnackBarIcon.ERROR
            )
        }

        is NetworkResult.Loading -> {
            // nothing to do
        }
    }
    // The tracker response is cleared whatever the outcome.
    apiViewModel.resetResp(apiViewModel.getTrackerListResp)
}

/**
 * Starts the chain after the password update request returns. The payload is a bare `Int` status
 * that is compared with `ErrorCodes.Success.value`. On success it logs in as
 * `GlobalObjects.MAIN_USER_NO` with `finalSetNewPass`, passing null as the fourth argument, and
 * hands the result to `onLoginResposeReceived`.
 */
internal fun onUpdateUserPasswordResponseReceived(
    TAG: String,
    updateUserPasswordResp: NetworkResult<Int>,
    showWaitingBar: MutableState<Boolean>,
    apiViewModel: ApiViewModel,
    finalSetNewPass: String,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    dataStoreViewModel: DataStoreViewModel,
    navController: NavHostController,
    databaseViewModel: DatabaseViewModel
) {
    when (updateUserPasswordResp) {
        is NetworkResult.Error -> {
            showWaitingBar.value = false
            if (updateUserPasswordResp.message != null) {
                Log.e(TAG, updateUserPasswordResp.message)
            }
            val message = context.getString(R.string.serverError)
            CustomSnackBar.show(
                snackbarHostState,
                scope,
                message,
                SnackBarIcon.ERROR
            )
        }

        is NetworkResult.Success -> {
            if (updateUserPasswordResp.data != null) {
                if (updateUserPasswordResp.data == ErrorCodes.Success.value) {
                    // The flag stays raised because a login request follows immediately.
                    showWaitingBar.value = true
                    apiViewModel.login(
                        context,
                        GlobalObjects.MAIN_USER_NO,
                        finalSetNewPass,
                        null
                    ) { loginResp ->
                        onLoginResposeReceived(
                            TAG,
                            loginResp,
                            showWaitingBar,
                            dataStoreViewModel,
                            finalSetNewPass,
                            apiViewModel,
                            snackbarHostState,
                            scope,
                            context,
                            navController,
                            databaseViewModel
                        )
                    }
                } else {
                    showWaitingBar.value = false
                    // Any status other than success is turned into user text by
                    // `getErrorCodeMessage`.
                    val errorMsg = getErrorCodeMessage(context, updateUserPasswordResp.data)
                    CustomSnackBar.show(
                        snackbarHostState,
                        scope,
                        errorMsg,
                        SnackBarIcon.ERROR
                    )
                }
            } else {
                showWaitingBar.value = false
                val errorMsg = context.getString(R.string.serverError)
                CustomSnackBar.show(
                    snackbarHostState,
                    scope,
                    errorMsg,
                    SnackBarIcon.ERROR
                )
            }
        }

        is NetworkResult.InternetConnectionError -> {
            showWaitingBar.value = false
            CustomSnackBar.show(
                snackbarHostState,
                scope,
                context.getString(R.string.netIsNotAvailable),
                SnackBarIcon.ERROR
            )
        }

        is NetworkResult.Loading -> {
            // nothing to do
        }
    }
    // Both stored responses are reset on every outcome, so neither `webRegisterUserResp` nor
    // `updateUserPasswordResp` keeps a stale result for a later read.
    apiViewModel.resetResp(apiViewModel.webRegisterUserResp)
    apiViewModel.resetResp(apiViewModel.updateUserPasswordResp)
}
