/*
 * Drives the app's home screen. HomeScreen loads the stored devices and picks the first active one
 * as the current device. It also follows any pending map navigation and reports the result of
 * saving the default tracker in a snackbar. ShowHomeScreenUi runs a startup chain in a fixed
 * order: an update warning, then a welcome message, then an auto-start permission check. Each step
 * moves on to the next when its sheet is dismissed. One pair of states, openButtonSheet and
 * buttonSheetType, picks which bottom sheet is shown. The grid buttons call private helpers that
 * check the active device's permission and show an error snackbar when the check fails.
 */
package com.brirotix.motorcycle.ui.screens.home

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.AUTOSTART_CHECK_TIMEINTERVAL_DAY
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.DateTimeType
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.GetDifferenceFromNow
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.business.updateManger.isTimeForUpdateWarning
import com.brirotix.motorcycle.business.updateManger.openLinkForApkUpdate
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.navigation.NavUtils
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.CustomButtonUtils
import com.brirotix.motorcycle.ui.components.CustomModalBottomSheet
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.CustomSnackBarComposable
import com.brirotix.motorcycle.ui.components.HomeHeader
import com.brirotix.motorcycle.ui.components.OpenSupportBottomSheet
import com.brirotix.motorcycle.ui.components.OpenWelcomeBottomSheet
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.components.UpdateApkWarningBtmSheet
import com.brirotix.motorcycle.ui.screens.guestUser.PermissionMask
import com.brirotix.motorcycle.ui.screens.map.mapScreen.MapScreenParams
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.util.AutoStartMan
import com.brirotix.motorcycle.util.AutoStartManResult
import com.brirotix.motorcycle.util.GeneralUtils
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.MainViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Limits how often the auto-start prompt can appear. It returns null once the stored count exceeds
 * 5, so a count of 5 still passes and 6 stops it. It also returns null while the last check is
 * newer than AUTOSTART_CHECK_TIMEINTERVAL_DAY days, which is converted to minutes. For example, an
 * interval of 3 days gives 3*24*60 = 4320 minutes, so a check made 4000 minutes ago returns null.
 */
private fun CheckAutoStartPermission(context: Context, scope: CoroutineScope, dataStoreViewModel: DataStoreViewModel, snackbarHostState: SnackbarHostState):AutoStartManResult?
{
    val count = dataStoreViewModel.autoStartCount
    if (count > 5) return  null
    val lastDatetime = dataStoreViewModel.autoStartTimeInMillis
    // A stored time of 0 is read as "never checked", so the interval test is skipped and the first
    // call always reaches AutoStartMan.
    if (lastDatetime != 0L)
    {
        val diff= GetDifferenceFromNow(lastDatetime,DateTimeType.Minute)
        if(diff < (AUTOSTART_CHECK_TIMEINTERVAL_DAY*24*60)) return  null
    }
    //check and save
    val res=AutoStartMan.getInstance().GetAutoStartPermission(context, scope, snackbarHostState)
    // The time and the incremented count are saved after every real check, even when the result is
    // null or shows no dialog. Each pass through the chain therefore uses up one of the allowed
    // checks.
    dataStoreViewModel.saveAutoStartTimeInMillis(System.currentTimeMillis())
    dataStoreViewModel.saveAutoStartCount(count+1)
    return res
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    navController: NavHostController,
    databaseViewModel: DatabaseViewModel,
    dataStoreViewModel: DataStoreViewModel,
    apiViewModel:ApiViewModel,
    mainViewModel: MainViewModel
) {
    // Holds map parameters queued from outside the screen, such as an intent redirect. The effect
    // below is keyed on them, so it runs again whenever a new value arrives; a null value does
    // nothing.
    val mapScreenParams by mainViewModel.pendingMapNavigationParams.collectAsState()
    LaunchedEffect(key1 = mapScreenParams) {
        //Handle Intent redirections
        mapScreenParams?.let {
            // The parameters travel as a JSON route argument. popUpTo on the map route, not
            // inclusive, clears any entries above an existing map entry rather than stacking
            // another path on top.
            navController.navigate(Screen.MapScreen.withArgs(Gson().toJson(it))) {
                popUpTo(Screen.MapScreen.route) { inclusive = false }
            }
        }
    }
    // -------------------------------- Field definitions -----------------------------------------
    val sheetState = rememberModalBottomSheetState()
    // This one snackbar host is shared by the edit sheet, the response handler and the UI below,
    // so all their messages appear in the same CustomSnackBarComposable.
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Saveable, so the device-edit sheet stays open across configuration changes. The edit sheet
    // and ShowHomeScreenUi both toggle it through the lambdas passed further down.
    val showEditDialog = rememberSaveable { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    // Plain remember, so the list and the selected device are lost on recreation and must be
    // reloaded by the init effect.
    val deviceList = remember { mutableStateOf(listOf<Device>()) }
    // Stays null when no stored device has isActive set. Every navigation helper then does
    // nothing, and the header shows an empty name.
    val defaultDevice:MutableState<Device?> = remember { mutableStateOf(null)}
    val firstInit = rememberSaveable{mutableStateOf(true)}
    // Response state of the save-default-tracker call, which the edit sheet triggers through
    // apiViewModel. The effect below consumes it.
    val saveDefaultTrackerResp by apiViewModel.saveDefaultTrackerResp.collectAsState()

    // Shows the error message that the device was set but the server sync failed. It is shared by
    // the non-success code branch and the network error branches.
    fun deviceChangeNameFailure()
    {
        val message=context.getString(R.string.set_device_success_server_sync_failed)
        CustomSnackBar.show(snackbarHostState, scope, message, SnackBarIcon.ERROR)
    }

    //region first init
    LaunchedEffect(firstInit.value)
    {
        // The body does not test the flag. Setting the key to false restarts the effect once more,
        // and it also runs whenever the screen enters composition again; each run reloads the
        // devices from the database.
        firstInit.value=false
        deviceList.value=databaseViewModel.getAllDevices()
        // The first device with isActive becomes the default. If several are active, list order
        // decides.
        defaultDevice.value = deviceList.value.firstOrNull { d -> d.isActive }
    }

    LaunchedEffect(key1 = saveDefaultTrackerResp)
    {
        // Success counts only when the returned code equals ErrorCodes.Success.value. A null or
        // any other code falls through to the failure snackbar.
        when(saveDefaultTrackerResp)
        {
            is NetworkResult.Success->{
                val res=saveDefaultTrackerResp.data
                if(res!=null && res== ErrorCodes.Success.value)
                {
                    val message=context.getString(R.string.set_device_success_server_sync_success)
                    CustomSnackBar.show(snackbarHostState, scope, message, SnackBarIcon.SUCCESS)
                }
                else deviceChangeNameFailure()
            }
            is NetworkResult.Error,is NetworkResult.InternetConnectionError->{
                deviceChangeNameFailure()
            }
            is NetworkResult.Loading->{ }
        }
        // Runs after every branch, Loading included, so that a handled result does not fire the
        // snackbar again when the effect relaunches.
        apiViewModel.resetResp(apiViewModel.saveDefaultTrackerResp)
    }
    //endregion
    //region UI
    CustomModalBottomSheet(
        showEditDialog.value,
        sheetState,
        scope,
        onDismiss={
            showEditDialog.value = false
            focusManager.clearFocus()
        },
    ) {
        // The sheet content gets the shared states, including deviceList and defaultDevice. A
        // device chosen there updates defaultDevice, which recomposes ShowHomeScreenUi with the
        // new active device.
        with(HomeScreenBottomSheet(navController, showEditDialog, focusManager, deviceList, scope,
            snackbarHostState, context, databaseViewModel, apiViewModel, defaultDevice)) { Bottom() }
    }
    // The two lambdas let the inner UI open the edit sheet from the header and close it whenever
    // another bottom sheet opens.
    ShowHomeScreenUi(
        navController,
        defaultDevice.value,
        snackbarHostState,
        { showEditDialog.value = true },
        { showEditDialog.value = false },
        scope,
        context,
        dataStoreViewModel,
        mainViewModel,
        firstInit.value
    )
    //endregion
}

@Composable
private fun ShowHomeScreenUi(
    navController: NavHostController,
    activeDevice:Device?,
    snackbarHostState: SnackbarHostState,
    onShowEditDialog:()-> Unit,
    onHideEditDialog:()-> Unit,
    scope: CoroutineScope,
    context: Context,
    dataStoreViewModel: DataStoreViewModel,
    mainViewModel: MainViewModel,
    firstInit:Boolean,
){
    //region Fields
    val isFirstTime = rememberSaveable { mutableStateOf(true) }
    // These flags and the single sheet type decide which overlay is shown. Only one button sheet
    // can be open at a time, because openButtonSheet and buttonSheetType are single values.
    val openWelcomeBtmSheet = remember { mutableStateOf(false) }
    val openUpdateAppBtmSheet = remember { mutableStateOf(false) }
    // Read from the data store once, when first remembered. After that, only the battery sheet's
    // toggle changes it, and the toggle persists the new value too.
    val ignoreBatteryOptimisation = remember { mutableStateOf(dataStoreViewModel.ignoreCheckingBatteryOptimisation) }
    // Holds the last auto-start check result. The AUTO_START branch reads hasSettingButton and the
    // settings callback from it, so it must be set before that sheet type is chosen.
    val autoStartManResult:MutableState<AutoStartManResult?> = remember { mutableStateOf(null) }
    val buttonSheetType = remember { mutableStateOf(HomeButtonSheetType.NONE) }
    val openButtonSheet = remember { mutableStateOf(false) }
    //endregion

    //region init
    LaunchedEffect(key1 = isFirstTime.value)
    {
        // isFirstTime is saveable, so the startup chain runs once per saved state and not again
        // after rotation. Clearing it restarts the effect, and this guard ends that second run at
        // once.
        if(!isFirstTime.value) return@LaunchedEffect
        isFirstTime.value=false
        // The SMS receiver is set up on every first run, before any sheet is decided.
        mainViewModel.setupSmsReceiver(context)
        // Priority order: the update warning wins, then a non-blank global welcome message, and
        // only then the auto-start check.
        if(isTimeForUpdateWarning(context))
        {
            //Show apk warning dialog
            openUpdateAppBtmSheet.value=true
        }
        else if(!GlobalObjects.WELCOME_MESSAGE.isNullOrBlank()) {
            openWelcomeBtmSheet.value=true
        }
        else{
            autoStartManResult.value=CheckAutoStartPermission(context, scope, dataStoreViewModel, snackbarHostState)
            val result=autoStartManResult.value
            // The auto-start sheet opens only when the check ran and its result asks for a dialog.
            // A null result, caused by the count or interval limit, skips it.
            if (result!=null && result.displayDialog)
            {
                buttonSheetType.value= HomeButtonSheetType.AUTO_START
                openButtonSheet.value=true
            }
        }
    }

    // Called by every update-sheet action. It saves the warning time, which isTimeForUpdateWarning
    // presumably reads, closes the sheet, and then continues with the same welcome and auto-start
    // steps as the init effect.
    fun updateApkNextTask()
    {
        dataStoreViewModel.saveApkUpdateWarningDt(System.currentTimeMillis())
        openUpdateAppBtmSheet.value=false
        if(!GlobalObjects.WELCOME_MESSAGE.isNullOrBlank())
        {
            openWelcomeBtmSheet.value=true
        }
        else {
            autoStartManResult.value = CheckAutoStartPermission(context, scope, dataStoreViewModel, snackbarHostState)
            val result=autoStartManResult.value
            if (result!=null && result.displayDialog)
            {
                buttonSheetType.value= HomeButtonSheetType.AUTO_START
                openButtonSheet.value=true
            }
        }
    }

    if(openUpdateAppBtmSheet.value)
    {
        // All three actions advance the chain. Only the confirm button also opens the update link
        // first.
        UpdateApkWarningBtmSheet(
            onDismissRequest = {
                updateApkNextTask()
            },
            onConfirmBtnClick = {
                openLinkForApkUpdate(context)
                updateApkNextTask()
            },
            onCloseBtnClick = {
                updateApkNextTask()
            }
        )
    }


    //welcome message
    fun welcomeMsgNextTask()
    {
        // Clearing the global message keeps the welcome sheet from reopening in this process. The
        // auto-start check then runs as the last step of the chain.
        GlobalObjects.WELCOME_MESSAGE=null
        openWelcomeBtmSheet.value=false
        autoStartManResult.value = CheckAutoStartPermission(context, scope, dataStoreViewModel, snackbarHostState)
        val result=autoStartManResult.value
        if (result!=null && result.displayDialog)
        {
            buttonSheetType.value= HomeButtonSheetType.AUTO_START
            openButtonSheet.value=true
        }
    }
    if (openWelcomeBtmSheet.value) {
        // The sheet opens only when the message was non-blank. The empty fallback covers the case
        // where it was cleared in between.
        val welcomeMessageToShow = GlobalObjects.WELCOME_MESSAGE ?: ""
        OpenWelcomeBottomSheet(
            welcomeMessageToShow,
            onDismissRequest = {welcomeMsgNextTask()},
            onConfirmBtnClick = {welcomeMsgNextTask()}
        )
    }


    //endregion

    //region save_battery_state
    rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result ->
        Log.d("ShowHomeScreenUi", "Activity result: ${result.resultCode}")

        // RESULT_OK sets up the SMS receiver again. RESULT_CANCELED closes any open button sheet
        // and resets its type; other codes are only logged.
        when (result.resultCode) {
            RESULT_OK -> {
                mainViewModel.setupSmsReceiver(context)
                // کاربر دسترسی رو داده
            }
            RESULT_CANCELED -> {
                Log.w("ShowHomeScreenUi", "Battery optimization prompt canceled")
                // کاربر cancel کرده
                openButtonSheet.value = false
                buttonSheetType.value = HomeButtonSheetType.NONE
            }
        }
    }

    //endregion

    if (openButtonSheet.value) {
        // Called during composition while any button sheet is open, so the device-edit sheet
        // closes and two modal sheets never stack.
        onHideEditDialog()
        when (buttonSheetType.value) {

            HomeButtonSheetType.SUPPORT -> {
                // The support sheet gets openButtonSheet directly and can close itself. onDismiss
                // also resets the type to NONE.
                OpenSupportBottomSheet(openButtonSheet,onDismiss= {
                    openButtonSheet.value = false
                    buttonSheetType.value = HomeButtonSheetType.NONE
                })
            }

            HomeButtonSheetType.BATTERY_OPT -> {
                // The toggle persists "don't check again". The confirm action closes the sheet and
                // sets up the SMS receiver with the application context; cancel only closes it.
                OpenBattOptimizationBottomSheet(
                    openButtonSheet,
                    ignoreBatteryOptimisation,
                    onBatteryToggle = {ignore->dataStoreViewModel.saveIgnoreCheckingBatteryOptimisation(ignore)},
                    onGoToBattOptimizationBottomSheet={
                        openButtonSheet.value=false
                        buttonSheetType.value= HomeButtonSheetType.NONE
                        mainViewModel.setupSmsReceiver(context.applicationContext)
                    },
                    onCancel = {
                        openButtonSheet.value=false
                        buttonSheetType.value= HomeButtonSheetType.NONE
                    }
                )
            }
            HomeButtonSheetType.AUTO_START -> {
                // The sheet shows only when a check result exists. Its settings button and
                // callback come from that result.
                val res=autoStartManResult.value
                if(res!=null)
                {
                    ShowAutoStartAlert(context,scope,openButtonSheet,
                        hasSettingButton = res.hasSettingButton,
                        onAutoStartSettingClicked = res.onAutoStartSettingClicked
                    )
                }
            }

            HomeButtonSheetType.BANNER ->{
                // Opened by tapping the banner image. Its close callback resets both flags.
                HomeBannerBtmSheet(openButtonSheet){
                    openButtonSheet.value = false
                    buttonSheetType.value = HomeButtonSheetType.NONE
                }
            }
            else -> { }
        }
    }

    // Set by the learning button. On the next composition the link opens once and the flag is
    // cleared, so the link does not open again on later recompositions.
    val linkClicked=remember { mutableStateOf(false)}
    if(linkClicked.value)
    {
        GeneralUtils.openLinkInAppOrBrowser(LocalContext.current, "https://www.aparat.com/example_channel")
        linkClicked.value=false
    }
    //region BackHandler
    NavUtils.BackHandlerToExit(navController, mainViewModel)
    //endregion

    //region Main Ui
    val theme= MaterialTheme
    // Root column fills the screen behind the header. The pointerInput handler sits on it, so taps
    // that reach the background go through consumeTaps.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.colorScheme.background_)
            .pointerInput(Unit, consumeTaps),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        //Header
        val extraTitle = activeDevice?.let { "(${it.deviceType.nameToShow})" } ?: ""
        // The device name and its type label are shown with Farsi digits. Without an active device
        // both are empty strings. Tapping the header opens the device-edit sheet.
        HomeHeader(navController,
            defaultDeviceName = (activeDevice?.name ?: "").toFarsiDigits(),
            extraTitle.toFarsiDigits(),
            onHeaderDefaultDeviceClick = onShowEditDialog
        )
        // Limits the content to maxScreenWidth on wide screens while filling the width on phones.
        Box(
            modifier = Modifier
                .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                .fillMaxWidth()
                .fillMaxHeight()
                .background(theme.colorScheme.background_)
                .padding(horizontal = MaterialTheme.spaceSize._md)
        ) {
            // The scrollable body that holds the feature grid, the banner and the footer buttons.
            Column(
                modifier = Modifier
                    .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(theme.colorScheme.background_)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    modifier = Modifier
                        .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                        .fillMaxWidth()
                        .background(theme.colorScheme.background_)
                ) {
                    Column(
                        modifier = Modifier
                            .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(theme.colorScheme.background_)
                            .border(
                                BorderStroke(1.dp, theme.colorScheme.outlineLow),
                                RoundedCornerShape(MaterialTheme.spaceSize._xs)
                            )
                            .padding(MaterialTheme.spaceSize._md)
                    ) {
                        Text(
                            text = stringResource(R.string.wizer),
                            modifier = Modifier
                                .align(Alignment.Start)
                                .fillMaxWidth()
                                .heightIn(min = 28.dp),
                            color = theme.colorScheme.onSurfaceHigh,
                            style = theme.typography.medium14
                        )
                        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._2xs))
                        // IntrinsicSize.Min with fillMaxHeight on each button makes all three
                        // buttons as tall as the tallest. weight(1f) splits the width equally.
                        Row(modifier = Modifier.fillMaxWidth()
                            .height(IntrinsicSize.Min),
                            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._xs)) {
                            // Map opens the live view, and route report opens the same map screen
                            // with the route report shown. Alarms and commands both require
                            // SEND_COMMANDS.
                            CustomButtonUtils.CustomButtonHomeSubPage(modifier = Modifier.weight(1f).fillMaxHeight(),R.string.map,R.drawable.map,onUserClick={navigateToMapScreen(activeDevice,navController,snackbarHostState,scope,context)})
                            CustomButtonUtils.CustomButtonHomeSubPage(modifier = Modifier.weight(1f).fillMaxHeight(),R.string.my_wizer,resIcon=R.drawable.wizer_v,onUserClick={navigateToMyWizer(activeDevice,navController)})
                            CustomButtonUtils.CustomButtonHomeSubPage(modifier = Modifier.weight(1f).fillMaxHeight(),R.string.alarms,R.drawable.alert, onUserClick ={ openAlarmScreen(activeDevice,navController,snackbarHostState,scope,context)})
                        }
                        Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._xs))
                        Row(modifier = Modifier.fillMaxWidth()
                            .height(IntrinsicSize.Min),
                            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._xs)) {
                            CustomButtonUtils.CustomButtonHomeSubPage(modifier = Modifier.weight(1f).fillMaxHeight(),R.string.commands,R.drawable.command, onUserClick ={navigateToCommandScreen(activeDevice,navController,snackbarHostState,scope,context)})
                            CustomButtonUtils.CustomButtonHomeSubPage(modifier = Modifier.weight(1f).fillMaxHeight(),R.string.routReport,R.drawable.location, onUserClick ={navigateToMapWithPopUp(activeDevice,navController,snackbarHostState,scope,context)})
                            CustomButtonUtils.CustomButtonHomeSubPage(modifier = Modifier.weight(1f).fillMaxHeight(),R.string.guest_user,R.drawable.add_guest, onUserClick ={navigateToGuestUsers(activeDevice,navController,snackbarHostState,scope,context)})
                        }
                    }
                    Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))
                    val configuration = LocalConfiguration.current
                    val screenWidth = configuration.screenWidthDp
                    // A screen width at or below maxMobileScreenWidth selects the small banner
                    // drawable; wider screens get the large one.
                    val isSmallScreen = screenWidth.dp <= MaterialTheme.spaceSize.maxMobileScreenWidth
                    val resId = if (isSmallScreen) {
                        R.drawable.home_banner_small
                    } else {
                        R.drawable.home_banner_large
                    }
                    // Tapping the banner opens the BANNER bottom sheet through the shared sheet
                    // flags.
                    Image(
                        painter = painterResource(id =resId),
                        contentDescription = "",
                        modifier = Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(MaterialTheme.spaceSize._xs))
                            .clickable(onClick={
                                buttonSheetType.value = HomeButtonSheetType.BANNER
                                openButtonSheet.value = true
                            }),
                        contentScale = ContentScale.FillWidth
                    )
                    Spacer(modifier= Modifier.height(MaterialTheme.spaceSize._sm))
                }
                Spacer(modifier = Modifier.weight(1f))
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .width(1.dp)
                        .clip(RoundedCornerShape(MaterialTheme.spaceSize._2xs)),
                    color = theme.colorScheme.outlineLow
                )
                Spacer(modifier= Modifier.height(MaterialTheme.spaceSize._sm))
                Row( modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._xs)
                ){
                    // Both footer buttons take half the row. Learning goes through linkClicked,
                    // and support opens the SUPPORT sheet.
                    CustomButtonUtils.CustomButtonFlat(modifier = Modifier.weight(0.5f, true),R.string.learning,R.drawable.learning,
                        onUserClick ={linkClicked.value=true})
                    CustomButtonUtils.CustomButtonFlat(modifier = Modifier.weight(0.5f, true),R.string.support,R.drawable.support,
                        onUserClick ={
                            buttonSheetType.value = HomeButtonSheetType.SUPPORT
                            openButtonSheet.value = true
                        })
                }
            }
            // Placed last in the Box, so snackbars draw over the scrolling content.
            CustomSnackBarComposable(snackbarHostState)
        }
    }

    //endregion
}
/**
 * Renders nothing while showDialog is false. Dismissing or cancelling clears showDialog and then
 * calls onCancel. The toggle updates dontShowAgain before calling onBatteryToggle. Confirming
 * clears showDialog before onGoToBattOptimizationBottomSheet runs, so the caller's callback sees
 * the sheet already closed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OpenBattOptimizationBottomSheet(showDialog: MutableState<Boolean>,
                                            dontShowAgain: MutableState<Boolean>,
                                            onBatteryToggle:(Boolean)->Unit={ },
                                            onGoToBattOptimizationBottomSheet:()->Unit={},
                                            onCancel: () -> Unit={ }){
    val onDismiss = {
        showDialog.value = false
        onCancel()
    }
    if (showDialog.value) {
        val scope = rememberCoroutineScope()
        val sheetState = rememberModalBottomSheetState()

        CustomModalBottomSheet(
            visible = showDialog.value,
            sheetState = sheetState,
            scope = scope,
            onDismiss = onDismiss,
        ) {

            OpenBattOptimizationBottomSheetContent(
                dontShowAgain,
                onCheckChangedDontShowAgain = { dontShowAgain.value = it; onBatteryToggle(it) },
                onCancellation = onDismiss,
                onConfirmation = { showDialog.value = false; onGoToBattOptimizationBottomSheet() }
            )
        }
    }
}

//button clicks actions

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ShowAutoStartAlert(context: Context,scope: CoroutineScope,visible:MutableState<Boolean>,
                               hasSettingButton:Boolean,onAutoStartSettingClicked:()->Unit={}){
    // With a settings button, the title is the setting label and the sheet stays open on the next
    // action. Without one, the title is empty and the sheet closes. The flag passed below is
    // !dismissOnNext, which always equals hasSettingButton; true gives the setting title and true.
    var title:String
    var dismissOnNext:Boolean
    if(hasSettingButton)
    {
        title=context.getString(R.string.setting)
        dismissOnNext=false
    }
    else{
        title=""
        dismissOnNext=true
    }

    val message=context.getString(R.string.autoStartMessage)
    val option= context.getString(R.string.autoStarOptions)
    val onDismiss = { visible.value = false }

    if (visible.value) {
        // skipPartiallyExpanded opens the sheet fully expanded instead of stopping at a half
        // height.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        CustomModalBottomSheet(
            visible = visible.value,
            sheetState = sheetState,
            scope = scope,
            onDismiss = onDismiss,
        ) {
            // The title, close label and flag are wrapped in Kotlin Ref holders, as
            // ShowAutoStartAlertContent expects. The common callback only hides the sheet.
            ShowAutoStartAlertContent(
                context, message, option,
                Ref.ObjectRef<String>().apply { element = title },
                commonCallback = onDismiss,
                settingCallback = onAutoStartSettingClicked,
                Ref.ObjectRef<String>().apply { element = context.getString(R.string.close) },
                Ref.BooleanRef().apply { element = !dismissOnNext }
            )
        }
    }
}

/**
 * Does nothing when there is no active device. Otherwise it needs the SEND_COMMANDS permission
 * bit, the same check as commands; if that fails, it shows the guest-user error snackbar.
 */
private fun openAlarmScreen(activeDevice:Device?,navController:NavHostController,snackbarHostState: SnackbarHostState,scope: CoroutineScope,context:Context){
    if(activeDevice!=null)
    {
        if(activeDevice.checkAccessPermission(PermissionMask.SEND_COMMANDS))navController.navigate(Screen.AlarmScreen.withArgs(activeDevice.id))
        else{
            val mes= context.getString(R.string.noAccessForGuestUsers)
            CustomSnackBar.show(snackbarHostState, scope, mes, SnackBarIcon.ERROR)
        }
    }
}
/**
 * Opens the command screen for the active device's id, with the same null and permission handling
 * as the alarm screen.
 */
private fun navigateToCommandScreen(activeDevice:Device?,navController:NavHostController,snackbarHostState: SnackbarHostState,scope: CoroutineScope,context:Context){
    if(activeDevice!=null)
    {
        if(activeDevice.checkAccessPermission(PermissionMask.SEND_COMMANDS))navController.navigate(Screen.CommandScreen.withArgs(activeDevice.id))
        else{
            val mes= context.getString(R.string.noAccessForGuestUsers)
            CustomSnackBar.show(snackbarHostState, scope, mes, SnackBarIcon.ERROR)
        }
    }
}

/**
 * Unlike the other helpers, this one checks ownership with isMine rather than a permission mask.
 * It navigates to the plain route without a device id.
 */
private fun navigateToGuestUsers(activeDevice:Device?,navController:NavHostController,snackbarHostState: SnackbarHostState,scope: CoroutineScope,context:Context){
    if(activeDevice!=null)
    {
        if (activeDevice.isMine) navController.navigate(Screen.GuestUserScreen.route)
        else{
                val mes= context.getString(R.string.noAccessForGuestUsers)
                CustomSnackBar.show(snackbarHostState, scope, mes, SnackBarIcon.ERROR)
        }
    }
}
/**
 * Has no permission check. popUpTo on its own route, not inclusive, keeps repeated taps from
 * piling up entries above an existing My Wizer entry.
 */
private fun navigateToMyWizer(activeDevice:Device?,navController: NavHostController){
    if(activeDevice!=null)
    {
        navController.navigate(Screen.MyWizerScreen.withArgs(activeDevice.id)){
            popUpTo(Screen.MyWizerScreen.route) { inclusive = false }
        }
    }
}
/**
 * Differs from navigateToMapWithPopUp only in showRouteRep = false.
 */
private fun navigateToMapScreen(activeDevice:Device?,navController:NavHostController,snackbarHostState: SnackbarHostState,scope: CoroutineScope,context:Context){
    if(activeDevice!=null)
    {
        // Needs the MAP permission bit. The device id and showRouteRep = false are JSON-encoded
        // into the route argument, the same format HomeScreen uses for pending map parameters.
        if (activeDevice.checkAccessPermission(PermissionMask.MAP)){
            val mapScreenParams=MapScreenParams(activeDevice.id,
                showRouteRep = false)
            val encodedMapScreenParams=Gson().toJson(mapScreenParams)

            navController.navigate(Screen.MapScreen.withArgs(encodedMapScreenParams)){
                popUpTo(Screen.MapScreen.route) { inclusive = false }
            }
        }
        else{
            val mes= context.getString(R.string.noAccessForGuestUsers)
            CustomSnackBar.show(snackbarHostState, scope, mes, SnackBarIcon.ERROR)
        }
    }

}
/**
 * Same as navigateToMapScreen but with showRouteRep = true, so the map opens the route report.
 */
private fun navigateToMapWithPopUp(activeDevice:Device?,navController:NavHostController,snackbarHostState: SnackbarHostState,scope: CoroutineScope,context:Context){
    if(activeDevice!=null)
    {
        // Same MAP check and JSON route as the map button. showRouteRep = true tells the map
        // screen to open the route report.
        if (activeDevice.checkAccessPermission(PermissionMask.MAP)){
            val mapScreenParams=MapScreenParams(deviceId = activeDevice.id,
                showRouteRep = true)
            val encodedMapScreenParams=Gson().toJson(mapScreenParams)
            navController.navigate(Screen.MapScreen.withArgs(encodedMapScreenParams)){
                popUpTo(Screen.MapScreen.route) { inclusive = false }
            }
        }
        else{
            val mes= context.getString(R.string.noAccessForGuestUsers)
            CustomSnackBar.show(snackbarHostState, scope, mes, SnackBarIcon.ERROR)
        }
    }
}
