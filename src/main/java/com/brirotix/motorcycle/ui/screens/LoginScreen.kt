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

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(navController: NavHostController, apiViewModel: ApiViewModel, dataStoreViewModel: DataStoreViewModel, databaseViewModel: DatabaseViewModel, mainViewModel: MainViewModel) {
    val tag = "LoginScreen"
    val curContext = LocalContext.current
    val isPermissionChecked = remember { mutableStateOf(false) }
    val password = remember { mutableStateOf("")}
    val isButtonEnabled = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val loginResp = apiViewModel.loginResp.collectAsState().value
    val tokenResp = apiViewModel.getTokenResp.collectAsState().value
    val trackScopesResp = apiViewModel.getTrackerListResp.collectAsState().value
    val textErrorPass = remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()
    val snackBarHostState = remember { SnackbarHostState() }
    val bioIsOpen = remember { mutableStateOf(false)}
    val isBioAllowed = remember { mutableStateOf(GlobalObjects.BIO_AUTH)}
    var isBackHandled = remember { mutableStateOf(false) }

    NavUtils.BackHandlerToExit(navController, mainViewModel)

    LaunchedEffect(Unit) {
        isPermissionChecked.value = areAllSmsPermissionsGranted(curContext)
    }

    val isBioSheetOpen = remember { mutableStateOf(false) }
    val bioInfo = remember { mutableStateOf<BiometricAsset.Info?>(null) }

    val isFirstTimeAppOpened = mainViewModel.isFirstTimeAppOpened.collectAsState()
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
            if (bioInfo.value!!.isBioSupporting() && !isBioAllowed.value) {
                bioInfo.value = null
                isBioSheetOpen.value = true
            }
        }
    }

    val closeBioSheet = remember { { isBioSheetOpen.value = false } }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    CustomModalBottomSheet(isBioSheetOpen.value, sheetState, coroutineScope, closeBioSheet) {
        Text(text = stringResource(R.string.requireBioInLogin))
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = {
                dataStoreViewModel.saveBioAuth(true)
                isBioAllowed.value = true
                bioIsOpen.value = true
                closeBioSheet()
            },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(colorResource(R.color.colorSuccess))
        ) {
            Text(text = stringResource(android.R.string.yes))
        }
        TextButton(
            onClick = {
                dataStoreViewModel.saveBioAuth(false)
                isBioAllowed.value = false
                closeBioSheet()
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(text = stringResource(android.R.string.no))
        }
    }

    LaunchedEffect(bioIsOpen.value) {
        if (password.value.isEmpty() && bioIsOpen.value)
            textErrorPass.value = ""
    }

    LayoutHolder(onBackClicked = { 
        focusManager.clearFocus()
        if (password.value != "" || bioIsOpen.value)
            return@LayoutHolder
        textErrorPass.value = curContext.getString(R.string.requiredToFill)
    }, header = {
        Image(painterResource(R.drawable.ic_login_logo), contentDescription = null)
    }, actions = {
        val passFocusRequester = remember { FocusRequester()}
        val trailIcon = @Composable {
            Icon(painterResource(if (isBioAllowed.value) R.drawable.ic_fingerprint else R.drawable.ic_baseline_flashlight_on_24),
                contentDescription = stringResource(if (isBioAllowed.value) R.string.bioMetric else R.string.bioMetricError),
                modifier = Modifier.clickable { 
                    focusManager.clearFocus()
                    if (isBioAllowed.value) {
                        bioIsOpen.value = true
                    } else {
                        CustomSnackBar.show(snackBarHostState, coroutineScope, curContext.getString(R.string.bioMetricError), SnackBarIcon.ERROR)
                    }
                })
        }

        OutlinedTextField(value = password.value,
            onValueChange = { password.value = it; if (textErrorPass.value.isNotBlank()) textErrorPass.value = "" },
            label = { Text(text = stringResource(R.string.password)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
            isError = textErrorPass.value.isNotEmpty(),
            supportingText = { Text(text = textErrorPass.value) },
            visualTransformation = PasswordVisualTransformation(),
            trailingIcon = trailIcon,
            modifier = Modifier.focusRequester(passFocusRequester)
        )

        Spacer(Modifier.height(20.dp))

        Button(
            onClick = {
                focusManager.clearFocus()
                checkNecessaryPermissions(curContext, mainViewModel) {
                    isButtonEnabled.value = false
                    apiViewModel.login(password.value)
                }
            },
            colors = ButtonDefaults.buttonColors(colorResource(if (isButtonEnabled.value) R.color.colorPrimary else R.color.colorDeepPrimaryLight)),
            shape = MaterialTheme.shapes.small,
            modifier = Modifier.fillMaxWidth(),
            enabled = isButtonEnabled.value
        ) {
            Text(text = stringResource(if (bioIsOpen.value) R.string.offlineLogin else R.string.login))
        }

        Spacer(Modifier.height(16.dp))

        TextButton(onClick = { }) {
            Text(text = stringResource(R.string.askLoginAccess), color = Color.Blue.copy(green = 128 / 255f))
        }
    }, isConnected = true, curSnackbarHostState = snackBarHostState,
        inWhichScreen = isBackHandled.value
    )

    LaunchedEffect(key1 = password.value) {
        isButtonEnabled.value = (password.value.isNotEmpty())
    }

    LaunchedEffect(key1 = loginResp) {
        observeLoginResponse(dataStoreViewModel, isBackHandled, apiViewModel, curContext, snackBarHostState, coroutineScope,
            navController, databaseViewModel, tag, loginResp, password)
    }

    LaunchedEffect(key1 = tokenResp){
        observeTokenResponse(dataStoreViewModel, isBackHandled, apiViewModel, curContext, snackBarHostState, coroutineScope,
            navController, databaseViewModel, tag, tokenResp, isBioAllowed, password)
    }

    LaunchedEffect(key1 = trackScopesResp) {
        observeTrackerListResponse(curContext, dataStoreViewModel, databaseViewModel, apiViewModel, isBackHandled, snackBarHostState, coroutineScope, navController, trackScopesResp, tag)
    }
}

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
    if (databaseViewModel.getAllDeviceRecs().isEmpty()) {
        CustomSnackBar.show(snackbarHostState, scope, dbEmptyMessage, SnackBarIcon.ERROR)
    } else {
        CustomSnackBar.show(
            snackbarHostState,
            scope,
            offlineLoginMessage,
            SnackBarIcon.INFO_ORANGE,
            context.getString(R.string.offlineLoginPossible),
            actionLabel = context.getString(R.string.offlineLogin),
            onActionClick = {
                if (checkPassword) {
                    if (dataStoreViewModel.getPassword().isEmpty()) {
                        CustomSnackBar.show(snackbarHostState, scope, context.getString(R.string.noPasswordDefined), SnackBarIcon.ERROR)
                    } else if (!passwordTyped.isNullOrEmpty()) {
                        if (dataStoreViewModel.getPassword() == passwordTyped) {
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
                    navController.navigate(Screen.Home.route) {
                        popUpTo(Screen.Home.route) { inclusive = false }
                    }
                }
            }
        )
    }
}
