/*
 * Sets an activity's Compose content in a fixed order: stored configuration, one-time start-up
 * effects, UI settings and status bar colour, the permission dialogs, a collector that sends every
 * logout to Login, and last the navigation graph. One NavController is shared by the status bar
 * controller, the logout collector and the graph, so all of them work on the same back stack.
 * PermissionSheets turns four nullable dialog states of MainViewModel into shown dialogs and
 * clears each one when it is dismissed.
 */
package com.brirotix.motorcycle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.compose.rememberNavController
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.POST_NOTIFICATIONS_PERMISSIONS
import com.brirotix.motorcycle.business.commonHelper.REQUEST_CODE_NOTIFICATIONS
import com.brirotix.motorcycle.business.commonHelper.REQUEST_SMS_PERMISSION_CODE
import com.brirotix.motorcycle.business.commonHelper.SMS_PERMISSIONS
import com.brirotix.motorcycle.navigation.NavUtils
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.navigation.SetupNavGraph
import com.brirotix.motorcycle.ui.components.StatusBar_ColorController
import com.brirotix.motorcycle.ui.components.showPermanentDenialDialog
import com.brirotix.motorcycle.ui.components.showRationaleDialog
import com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport.allDevicesLiveStatusHandler
import com.brirotix.motorcycle.ui.SetAppConfig
import com.brirotix.motorcycle.ui.setUiConfig
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.MainViewModel
import com.brirotix.motorcycle.viewmodel.MapDataStoreViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel

/**
 * MainActivity's Compose content (Java cannot write a composable lambda): the stored settings,
 * the end of live reports past their period, the status bar colour, the permission sheets that
 * PermissionManager asks for, a logout (idle timeout or no device left) back to Login, then the
 * navigation graph with the activity's view models.
 */
fun setMainContent(
    activity: ComponentActivity,
    smsViewModel: SmsViewModel,
    apiViewModel: ApiViewModel,
    databaseViewModel: DatabaseViewModel,
    dataStoreViewModel: DataStoreViewModel,
    mapDataStoreViewModel: MapDataStoreViewModel,
    mainViewModel: MainViewModel,
) {
    activity.setContent {
        // Remembered so that recompositions keep the same controller and back stack.
        val navController = rememberNavController()
        SetAppConfig(dataStoreViewModel, databaseViewModel)
        // the login screen offers fingerprint login on the app's first open
        LaunchedEffect(Unit) { mainViewModel.setFirstTimeAppOpened(GlobalObjects.IS_FIRST_TIME_APP_OPENNED) }
        // live reports whose period ended while the app was closed are stopped by SMS
        LaunchedEffect(Unit) { allDevicesLiveStatusHandler(databaseViewModel, this, activity, apiViewModel, smsViewModel) }
        setUiConfig(dataStoreViewModel)
        StatusBar_ColorController(navController)
        PermissionSheets(activity, mainViewModel)
        // A LaunchedEffect keyed on Unit starts once when the content enters composition and is
        // not restarted by recomposition; this one keeps collecting for as long as the content
        // stays composed.
        LaunchedEffect(Unit) {
            mainViewModel.logoutEvent.collect {
                // Each emitted event triggers its own navigation to the Login route, so two logout
                // events navigate twice.
                NavUtils.jumpToPageWithInclusivePopUp(navController, Screen.Login.route, false)
            }
        }
        // Composed after the effects and dialogs above, with the same view models the activity
        // passed in.
        SetupNavGraph(
            navController = navController,
            smsViewModel = smsViewModel,
            apiViewModel = apiViewModel,
            databaseViewModel = databaseViewModel,
            dataStoreViewModel = dataStoreViewModel,
            mapDataStoreViewModel = mapDataStoreViewModel,
            mainViewModel = mainViewModel,
        )
    }
}

@Composable
private fun PermissionSheets(activity: ComponentActivity, mainViewModel: MainViewModel) {
    // The scope belongs to this composable and is handed to each dialog helper.
    val scope = rememberCoroutineScope()
    val smsRationale by mainViewModel.showRationaleDialog.collectAsState()
    val smsDenied by mainViewModel.showPermanentDenialDialog.collectAsState()
    val notifRationale by mainViewModel.showNotifRationaleDialog.collectAsState()
    val notifDenied by mainViewModel.showNotifPermanentDenialDialog.collectAsState()
    // A non-null state shows its dialog, and the dismiss lambda sets that state back to null, so
    // the next recomposition no longer shows it.
    if (smsRationale != null)
        showRationaleDialog(activity, scope, SMS_PERMISSIONS, REQUEST_SMS_PERMISSION_CODE) { mainViewModel.setShowRationaleDialog(null) }
    if (smsDenied != null)
        showPermanentDenialDialog(activity, scope, REQUEST_SMS_PERMISSION_CODE) { mainViewModel.setShowPermanentDenialDialog(null) }
    if (notifRationale != null)
        // The single notification permission is wrapped in an array to match the SMS call's shape;
        // both denial dialogs receive only their request code.
        showRationaleDialog(activity, scope, arrayOf(POST_NOTIFICATIONS_PERMISSIONS), REQUEST_CODE_NOTIFICATIONS) { mainViewModel.setShowNotifRationaleDialog(null) }
    if (notifDenied != null)
        showPermanentDenialDialog(activity, scope, REQUEST_CODE_NOTIFICATIONS) { mainViewModel.setShowNotifPermanentDenialDialog(null) }
}
