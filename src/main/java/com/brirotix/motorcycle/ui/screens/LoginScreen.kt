/*
 * Drives the password login screen. LoginScreen keeps the typed password, the error text, the
 * loading flag and the biometric flags in remembered state, and draws them through LayoutHolder
 * and LoginScreenContent. It hands each new value of the ApiViewModel's login, token and
 * tracker-list responses to its own handler. On the first app start it checks for a biometric
 * sensor and may open a bottom sheet that offers biometric login. checkNecessaryPermissions makes
 * a follow-up action depend on the SMS permissions, and tryOfflineLogin offers a snackbar button
 * that opens Home from stored data without any ApiViewModel call.
 */
package com.brirotix.motorcycle.ui.screens

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.areAllSmsPermissionsGranted
import com.brirotix.motorcycle.business.commonHelper.areNotificationPermissionGranted
import com.brirotix.motorcycle.business.commonHelper.checkNotificationsPermissions
import com.brirotix.motorcycle.business.commonHelper.checkSmsPermissions
import com.brirotix.motorcycle.navigation.NavUtils
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.BiometricAsset
import com.brirotix.motorcycle.ui.components.CustomModalBottomSheet
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Every response handler runs from a LaunchedEffect keyed on its flow's current value. So each
 * handler runs once on first composition and again whenever that value changes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(navController: NavHostController, apiViewModel: ApiViewModel, dataStoreViewModel: DataStoreViewModel, databaseViewModel: DatabaseViewModel, mainViewModel: MainViewModel) {
    val tag = "LoginScreen"
    val curContext = LocalContext.current
    // Filled once from the SMS permission state by the Unit-keyed effect below.
    val isPermissionChecked = remember { mutableStateOf(false) }
    val password = remember { mutableStateOf("")}
    // Set by the password-keyed effect further down, never directly by the UI.
    val isButtonEnabled = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val loginResp = apiViewModel.loginResp.collectAsState()
    val tokenResp = apiViewModel.getTokenResp.collectAsState()
    val trackerListResp = apiViewModel.getTrackerListResp.collectAsState()
    val textErrorPass = remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()
    val snackBarHostState = remember { SnackbarHostState() }
    val bioIsOpen = remember { mutableStateOf(false)}
    // Starts from GlobalObjects.BIO_AUTH and is shared with the bio sheet dialog and with
    // LoginScreenContent, which receive the same state object.
    val isBioAllowed = remember { mutableStateOf(GlobalObjects.BIO_AUTH)}
    // Passed as a MutableState to the response handlers, so their writes recompose the
    // LayoutHolder loading indicator.
    var isBackHandled = remember { mutableStateOf(false) }

    NavUtils.BackHandlerToExit(navController, mainViewModel)

    LaunchedEffect(Unit) {
        isPermissionChecked.value = areAllSmsPermissionsGranted(curContext)
    }

    val isBioSheetOpen = remember { mutableStateOf(false) }
    val bioInfo = remember { mutableStateOf<BiometricAsset.Info?>(null) }

    val isFirstTimeAppOpened = mainViewModel.isFirstTimeAppOpened.collectAsState()
    // The first-open flag is cleared in both DataStore and MainViewModel, so the sensor check and
    // the sheet offer happen on a single app start.
    LaunchedEffect(isFirstTimeAppOpened) {
        if (isFirstTimeAppOpened.value == true) {
            dataStoreViewModel.saveIsFirstTimeOpen(false)
            mainViewModel.setFirstTimeAppOpened(false)
            bioInfo.value = BiometricAsset.HasBioSensor(curContext)
        }
    }

    // offer biometric login once when the device supports it and it is not enabled yet
    LaunchedEffect(bioInfo.value) {
        if (bioInfo.value != null) {
            // Setting bioInfo to null before opening the sheet relaunches this effect with null.
            // That pass falls through the null check, so one sensor check opens the sheet at most
            // once.
            if (bioInfo.value!!.isBioSupporting && !isBioAllowed.value) {
                bioInfo.value = null
                isBioSheetOpen.value = true
            }
        }
    }

    // Remembered so that the sheet and the dialog get the same lambda instance across
    // recompositions.
    val closeBioSheet = remember { { isBioSheetOpen.value = false } }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    CustomModalBottomSheet(isBioSheetOpen.value, sheetState, coroutineScope, closeBioSheet) {
        loginScreenBioAuthDialog(curContext, dataStoreViewModel, closeBioSheet, tag, isBioAllowed, bioIsOpen)
    }

    // When the biometric prompt opens while no password is typed, this clears any earlier
    // "required" error, so the empty field is not flagged during biometric authentication.
    LaunchedEffect(bioIsOpen.value) {
        if (password.value.isEmpty() && bioIsOpen.value)
            textErrorPass.value = ""
    }

    // A tap on the layout drops focus. If nothing is typed and no biometric prompt is open, the
    // required-to-fill error is set. For example, an empty password with bioIsOpen false shows the
    // error, while typed text or an open prompt returns early.
    LayoutHolder(onTap = { 
        focusManager.clearFocus()
        if (password.value != "" || bioIsOpen.value)
            return@LayoutHolder
        textErrorPass.value = curContext.getString(R.string.requiredToFill)
    }, topContent = loginScreenTopContent, centerContent = {
        // isBackHandled is the waiting-bar flag that the response handlers clear
        LoginScreenContent(coroutineScope, curContext, password, textErrorPass, isBioAllowed, bioIsOpen,
            snackBarHostState, mainViewModel, Ref.ObjectRef<MutableState<Boolean>>().apply { element = isBackHandled },
            apiViewModel, navController, isButtonEnabled, focusManager)()
    }, snackbarHostState = snackBarHostState, isLoading = isBackHandled.value)

    // Enables the button exactly when the password is non-empty: "" gives false and "a" gives
    // true.
    LaunchedEffect(key1 = password.value) {
        isButtonEnabled.value = (password.value.isNotEmpty())
    }

    // handleLoginResponse also receives the password state, in addition to the shared loading flag
    // and navigation objects.
    LaunchedEffect(key1 = loginResp.value) {
        handleLoginResponse(dataStoreViewModel, isBackHandled, apiViewModel, curContext, snackBarHostState, coroutineScope,
            navController, databaseViewModel, tag, loginResp, password)
    }

    // The token handler is the only one of the three that also receives isBioAllowed.
    LaunchedEffect(key1 = tokenResp.value){
        handleLoginResult(dataStoreViewModel, isBackHandled, apiViewModel, curContext, snackBarHostState, coroutineScope,
            navController, databaseViewModel, tag, tokenResp, isBioAllowed, password)
    }

    // Each launch wraps the same isBackHandled state in a fresh ObjectRef, so this handler writes
    // the same loading flag as the others.
    LaunchedEffect(key1 = trackerListResp.value) {
        loginScreenTrackerLogin(curContext, snackBarHostState, coroutineScope, navController, dataStoreViewModel, databaseViewModel, apiViewModel,
            Ref.ObjectRef<MutableState<Boolean>>().apply { element = isBackHandled }, trackerListResp, tag)
    }
}

/**
 * onSuccessCheck runs only when every SMS permission is granted. A missing notification permission
 * triggers a request first, but the callback is then called right away, whatever that request
 * returns. If any SMS permission is missing, only the SMS request is made and the callback is not
 * invoked here.
 */
fun checkNecessaryPermissions(context: Context, mainViewModel: MainViewModel, onSuccessCheck: () -> Unit) {
    if (areAllSmsPermissionsGranted(context)) {
        if (!areNotificationPermissionGranted(context)) {
            checkNotificationsPermissions(context, GlobalObjects.NOTIF_PERMISSION_FIRST_CHECK, null, mainViewModel)
        }
        onSuccessCheck()
    } else {
        checkSmsPermissions(context, GlobalObjects.SMS_PERMISSION_FIRST_CHECK, mainViewModel)
    }
}

/**
 * With no stored device records, this shows only an error snackbar. Otherwise it shows an orange
 * info snackbar whose button performs the offline login. checkPassword decides whether that button
 * demands that the typed password match the stored one.
 */
suspend fun tryOfflineLogin(
    dbEmptyMessage: String,
    offlineLoginMessage: String,
    checkPassword: Boolean,
    passwordTyped: String?,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    context: Context,
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel,
) {
    // An empty device table leaves nothing to open offline, so no login button is offered.
    if (databaseViewModel.getAllDeviceRecs().isEmpty()) {
        CustomSnackBar.show(snackbarHostState, scope, dbEmptyMessage, SnackBarIcon.ERROR)
    } else {
        CustomSnackBar.show(
            snackbarHostState,
            scope,
            offlineLoginMessage,
            SnackBarIcon.INFO_ORANGE,
            context.getString(R.string.offlineLoginPossible),
            buttonText = context.getString(R.string.offlineLogin),
            buttonClickEvent = {
                if (checkPassword) {
                    // The checks run in this order: no stored password, then a typed value that is
                    // null or empty, then equality. For example, stored "abc" with typed "" gives
                    // enterPassRequired, and typed "abd" gives passwordError.
                    if (dataStoreViewModel.password.isEmpty()) {
                        CustomSnackBar.show(snackbarHostState, scope, context.getString(R.string.noPasswordDefined), SnackBarIcon.ERROR)
                    } else if (!passwordTyped.isNullOrEmpty()) {
                        if (dataStoreViewModel.password == passwordTyped) {
                            // popUpTo Home with inclusive false removes the entries above an
                            // existing Home entry and keeps Home itself on the stack.
                            navController.navigate(Screen.Home.route) {
                                popUpTo(Screen.Home.route) { inclusive = false }
                            }
                        } else {
                            CustomSnackBar.show(snackbarHostState, scope, context.getString(R.string.passwordError), SnackBarIcon.ERROR)
                        }
                    } else {
                        CustomSnackBar.show(snackbarHostState, scope, context.getString(R.string.enterPassRequired), SnackBarIcon.ERROR)
                    }
                } else {
                    // Without the password check, the button goes straight to Home under the same
                    // back-stack rule.
                    navController.navigate(Screen.Home.route) {
                        popUpTo(Screen.Home.route) { inclusive = false }
                    }
                }
            }
        )
    }
}
