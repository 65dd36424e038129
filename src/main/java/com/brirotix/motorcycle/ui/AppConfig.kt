/*
 * Copies persisted DataStore settings into the shared GlobalObjects fields, resets stored commands
 * and device state when the composable starts, configures Firebase crash and analytics collection,
 * and expires command records stuck in sending. firebaseConfigSetup reads CLIENT_ID, MAIN_USER_NO
 * and CLIENT_DESC from GlobalObjects, so it reports the stored client only after
 * getDataStoreVariables has run. The Firebase functions and removeAllExpiredCommands are called
 * from elsewhere.
 */
package com.brirotix.motorcycle.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.initialize
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commandHandler.clearCommandRecAndNext
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope

@Composable
fun SetAppConfig(dataStore: DataStoreViewModel, databaseViewModel: DatabaseViewModel) {
    // This runs on every recomposition, so GlobalObjects is refreshed from DataStore each time,
    // unlike the effect below.
    getDataStoreVariables(dataStore)

    // The Unit key makes this block run once when SetAppConfig enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        databaseViewModel.deleteAllCommands()

        val devices = databaseViewModel.getAllDevices()
        databaseViewModel.initAllDevices(devices)
    }
}

fun firebaseConfigSetup() {
    val clientId = GlobalObjects.CLIENT_ID
    val userNo = GlobalObjects.MAIN_USER_NO
    val clientDesc = GlobalObjects.CLIENT_DESC

    val extraParams: CustomKeysAndValues = CustomKeysAndValues.Builder()
            .putString("clientId", clientId)
            .putString("mainUserNo", userNo)
            .putString("clientDesc", clientDesc).build()
    // Every later crash report carries these three keys, and the client id doubles as the
    // Crashlytics user id.
    Firebase.crashlytics.setCustomKeys(extraParams)
    Firebase.crashlytics.setUserId(clientId)
}

fun firebaseInitialize(appContext: Context) {
    Firebase.initialize(appContext)
    Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
    Firebase.analytics.setAnalyticsCollectionEnabled(true)

    // Uploads crash reports already stored on the device.
    Firebase.crashlytics.sendUnsentReports()
}

fun getDataStoreVariables(dataStore: DataStoreViewModel) {
    GlobalObjects.USER_LANGUAGE = dataStore.userLanguage
    GlobalObjects.CLIENT_ID = dataStore.clientId
    GlobalObjects.CLIENT_DESC = dataStore.clientDesc
    GlobalObjects.LOGIN_WITH_PASSWORD = dataStore.loginWithPassword
    GlobalObjects.BIO_AUTH = dataStore.bioAuth
    GlobalObjects.LATEST_APK_VERSION = dataStore.latestApkVersion
    GlobalObjects.APK_UPDATE_WARNING_DT = dataStore.apkUpdateWarningDt

    GlobalObjects.MAIN_USER_NO = dataStore.userNo
    GlobalObjects.PASSWORD = dataStore.password
    GlobalObjects.USER_FIRSTNAME = dataStore.userFirstName
    GlobalObjects.USER_LASTNAME = dataStore.userLastName
    GlobalObjects.USER_GENDER = dataStore.userGender
    GlobalObjects.USER_BIRTHDAY = dataStore.userBirthday
    GlobalObjects.USER_VIEW_MILEAGE = dataStore.userViewMileage

    GlobalObjects.IS_FIRST_TIME_APP_OPENNED = dataStore.isFirstTimeOpen
    GlobalObjects.SMS_PERMISSION_FIRST_CHECK = dataStore.smsPermissionFirstCheck
    GlobalObjects.NOTIF_PERMISSION_FIRST_CHECK = dataStore.notifPermissionFirstCheck

    GlobalObjects.LAST_POINT_AUTO_UPDATE = dataStore.lastPointAutoUpdate
}

//Remove expired commands by removing their commandRecs
suspend fun removeAllExpiredCommands(databaseViewModel: DatabaseViewModel, scope: CoroutineScope) {
    val commandRecs = databaseViewModel.selectAllCommandRecs()
    if (commandRecs.isNotEmpty()) {
        commandRecs.forEach { cr ->
            if (cr.isSending) {
                // A missing send time becomes 0, so diffSec equals the whole epoch time in seconds
                // and the record is always treated as expired.
                val drDate = cr.sendDateTimeMs ?: 0L

                val sysTimeMilis = System.currentTimeMillis()
                // Integer division truncates: sent 95,000 ms ago gives 95 and is cleared, while
                // 89,999 ms gives 89 and is kept.
                val diffSec = (sysTimeMilis - drDate) / 1000
                if (diffSec >= 90)
                    // The caller's scope is passed on, so any work launched here runs in that
                    // scope.
                    clearCommandRecAndNext(cr, scope, databaseViewModel)
            }
        }
    }
}
