/*
 * Persists app settings and user profile fields through DataStoreRepository. Reads are blocking
 * getters built on runBlocking, and most fall back to a default when the key is absent. Writes are
 * launched in viewModelScope: each stores the value, then usually copies it into a matching
 * GlobalObjects or UiConfig field. clearAllData wipes the store and then writes back a fixed set
 * of device and preference keys, taking their values from those global mirrors.
 */
package com.brirotix.motorcycle.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.commonHelper
import com.brirotix.motorcycle.data.datastore.DataStoreRepository
import com.brirotix.motorcycle.data.remote.apiModels.Gender
import com.brirotix.motorcycle.ui.firebaseConfigSetup
import com.brirotix.motorcycle.ui.getDataStoreVariables
import com.brirotix.motorcycle.ui.UiConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Hilt injects the repository and the application context; the context is used only to derive the
 * client id.
 */
class DataStoreViewModel @Inject constructor(
    private val repository: DataStoreRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * The string values are the keys actually stored, so changing one leaves the old data
     * unreachable under the new key.
     */
    companion object {
        // DataStore keys
        const val USER_NO_KEY = "USER_NO_KEY"
        /**
         * The constant name and the stored key differ here ("USER_FIRST_NAME"); the stored string
         * is the one that counts.
         */
        const val USER_FIRSTNAME = "USER_FIRST_NAME"
        const val USER_LASTNAME = "USER_LAST_NAME"
        const val USER_BIRTHDAY = "USER_BIRTHDAY"
        const val USER_GENDER = "USER_GENDER"
        const val USER_LANGUAGE_KEY = "USER_LANGUAGE_KEY"
        const val DARK_MODE_KEY = "DARK_MODE_KEY"

        const val USER_VIEW_MILEAGE = "USER_VIEW_MILEAGE"

        const val IS_FIRST_TIME_OPEN = "IS_FIRST_TIME_OPEN"
        const val LOGIN_WITH_PASSWORD = "LOGIN_WITH_PASSWORD"
        const val BIO_AUTH_KEY = "BIO_AUTH"
        const val PASSWORD_KEY = "PASSWORD"
        const val LAST_POINT_AUTO_UPDATE = "LAST_POINT_AUTO_UPDATE"
        const val LATEST_APK_VERSION = "LATEST_APK_VERSION"
        const val APK_UPDATE_WARNING_DT = "APK_UPDATE_WARNING_DT"
        const val CLIENT_ID_KEY = "CLIENT_ID_KEY"
        const val CLIENT_DESC_KEY = "CLIENT_DESC_KEY"
        const val SMS_PERMISSION_FIRST_CHECK = "SMS_PERMISSION_FIRST_CHECK"
        const val NOTIF_PERMISSION_FIRST_CHECK = "NOTIF_PERMISSION_FIRST_CHECK"
        const val CHECK_AUTO_START_TIME_MILLIS = "CHECK_AUTO_START_TIME_MILLIS"
        const val CHECK_AUTO_START_COUNT = "CHECK_AUTO_START_COUNT"
        const val CHECK_BATTERY_OPT = "CHECK_BATTERY_OPT"
    }

    /**
     * Blocks the calling thread until the clear and all rewrites finish. After it, user number,
     * names, birthday, gender, password, first-open flag, APK and auto-start data are gone, while
     * eight preference keys survive.
     */
    fun clearAllData() {
        runBlocking {
            getDataStoreVariables(this@DataStoreViewModel)

            // From here until the rewrites below, the preserved values exist only in GlobalObjects
            // and UiConfig, so those must hold current values at this point.
            repository.clearAll()

            repository.putString(USER_LANGUAGE_KEY, GlobalObjects.USER_LANGUAGE)
            repository.putBoolean(DARK_MODE_KEY, UiConfig.DARK_MODE.value)
            repository.putString(CLIENT_ID_KEY, GlobalObjects.CLIENT_ID)
            repository.putString(CLIENT_DESC_KEY, GlobalObjects.CLIENT_DESC)

            repository.putBoolean(LOGIN_WITH_PASSWORD, GlobalObjects.LOGIN_WITH_PASSWORD)
            repository.putBoolean(BIO_AUTH_KEY, GlobalObjects.BIO_AUTH)

            repository.putBoolean(SMS_PERMISSION_FIRST_CHECK, GlobalObjects.SMS_PERMISSION_FIRST_CHECK)
            repository.putBoolean(NOTIF_PERMISSION_FIRST_CHECK, GlobalObjects.NOTIF_PERMISSION_FIRST_CHECK)

            // getDataStoreVariables is called again with this view model once the store holds only
            // the rewritten keys.
            getDataStoreVariables(this@DataStoreViewModel)
        }
    }

    // Blocking one-shot accessors
    @Throws(InterruptedException::class)
    fun getString(key: String): String = runBlocking { repository.getString(key) ?: "" }

    /**
     * Getters typed nullable return null when the key was never written; the others substitute a
     * default such as false, true, 0, 1 or an empty string.
     */
    val apkUpdateWarningDt: Long? get() = runBlocking { repository.getLong(APK_UPDATE_WARNING_DT) }
    /**
     * A missing count reads as 1, not 0.
     */
    val autoStartCount: Int get() = runBlocking { repository.getInt(CHECK_AUTO_START_COUNT) ?: 1 }
    val autoStartTimeInMillis: Long get() = runBlocking { repository.getLong(CHECK_AUTO_START_TIME_MILLIS) ?: 0L }
    val bioAuth: Boolean get() = runBlocking { repository.getBoolean(BIO_AUTH_KEY) ?: false }
    /**
     * On first read with no stored value, the phone model is returned at once and saveClientDesc
     * schedules persisting it and setting GlobalObjects.CLIENT_DESC; that write is asynchronous,
     * so the key may still be absent right after this returns.
     */
    val clientDesc: String get() = runBlocking { repository.getString(CLIENT_DESC_KEY) ?: commonHelper.GetPhoneModel().also { saveClientDesc(it) } }
    /**
     * Same lazy pattern as clientDesc, using the phone id derived from the application context.
     */
    val clientId: String get() = runBlocking { repository.getString(CLIENT_ID_KEY) ?: commonHelper.GetPhoneId(context).also { saveClientId(it) } }
    /**
     * Dark mode counts as on until explicitly saved otherwise.
     */
    val darkMode: Boolean get() = runBlocking { repository.getBoolean(DARK_MODE_KEY) ?: true }

    val ignoreCheckingBatteryOptimisation: Boolean get() = runBlocking {
        repository.getBoolean(CHECK_BATTERY_OPT) ?: false
    }
    /**
     * Absent first-open, last-point and login-with-password flags all read as true.
     */
    val isFirstTimeOpen: Boolean get() = runBlocking { repository.getBoolean(IS_FIRST_TIME_OPEN) ?: true }
    val lastPointAutoUpdate: Boolean get() = runBlocking { repository.getBoolean(LAST_POINT_AUTO_UPDATE) ?: true }
    val latestApkVersion: Int? get() = runBlocking { repository.getInt(LATEST_APK_VERSION) }
    val loginWithPassword: Boolean get() = runBlocking { repository.getBoolean(LOGIN_WITH_PASSWORD) ?: true }
    val password: String get() = runBlocking { repository.getString(PASSWORD_KEY) ?: "" }

    val smsPermissionFirstCheck: Boolean get() = runBlocking { repository.getBoolean(
        SMS_PERMISSION_FIRST_CHECK) ?: true }
    val notifPermissionFirstCheck: Boolean get() = runBlocking { repository.getBoolean(
        NOTIF_PERMISSION_FIRST_CHECK) ?: true }

    val userBirthday: String? get() = runBlocking { repository.getString(USER_BIRTHDAY) }
    val userFirstName: String? get() = runBlocking { repository.getString(USER_FIRSTNAME) }
    /**
     * Gender is stored as its Int value (see saveUserGender) and mapped back through Gender.from;
     * a missing key yields null without calling from.
     */
    val userGender: Gender? get() = runBlocking { repository.getInt(USER_GENDER)?.let { Gender.from(it) } }
    /**
     * Language falls back to "fa" when unset.
     */
    val userLanguage: String get() = runBlocking { repository.getString(USER_LANGUAGE_KEY) ?: "fa" }
    val userLastName: String? get() = runBlocking { repository.getString(USER_LASTNAME) }
    val userNo: String get() = runBlocking { repository.getString(USER_NO_KEY) ?: "" }
    val userViewMileage: Boolean get() = runBlocking { repository.getBoolean(USER_VIEW_MILEAGE) ?: false }

    // Setters (fire-and-forget in viewModelScope)
    fun saveString(key: String, value: String) {
        // Returns before the write completes, so a getter called immediately afterwards can still
        // see the previous value.
        viewModelScope.launch { repository.putString(key, value) }
    }

    /**
     * The global mirror is assigned only after the repository write returns, inside the same
     * coroutine.
     */
    fun saveApkUpdateWarningDt(value: Long?) {
        viewModelScope.launch {
            repository.putLong(APK_UPDATE_WARNING_DT, value)
            GlobalObjects.APK_UPDATE_WARNING_DT = value
        }
    }
    /**
     * The auto-start values have no global mirror; only the store is updated.
     */
    fun saveAutoStartCount(value: Int) { viewModelScope.launch { repository.putInt(CHECK_AUTO_START_COUNT, value) } }
    fun saveAutoStartTimeInMillis(value: Long) { viewModelScope.launch { repository.putLong(CHECK_AUTO_START_TIME_MILLIS, value) } }
    fun saveBioAuth(value: Boolean) {
        viewModelScope.launch {
            repository.putBoolean(BIO_AUTH_KEY, value)
            GlobalObjects.BIO_AUTH = value
        }
    }
    fun saveClientDesc(value: String) {
        viewModelScope.launch {
            repository.putString(CLIENT_DESC_KEY, value)
            GlobalObjects.CLIENT_DESC = value
        }
    }
    fun saveClientId(value: String) {
        viewModelScope.launch {
            repository.putString(CLIENT_ID_KEY, value)
            GlobalObjects.CLIENT_ID = value
        }
    }
    /**
     * UiConfig.DARK_MODE is updated after persisting, so UI observing it changes only once the
     * write has finished.
     */
    fun saveDarkMode(value: Boolean) {
        viewModelScope.launch {
             repository.putBoolean(DARK_MODE_KEY, value)
             UiConfig.DARK_MODE.value = value
        }
    }
    /**
     * Only the store is written; nothing else tracks this flag.
     */
    fun saveIgnoreCheckingBatteryOptimisation(value: Boolean) { viewModelScope.launch { repository.putBoolean(CHECK_BATTERY_OPT, value) } }
    fun saveIsFirstTimeOpen(value: Boolean) {
        viewModelScope.launch {
            repository.putBoolean(IS_FIRST_TIME_OPEN, value)
            GlobalObjects.IS_FIRST_TIME_APP_OPENNED = value
        }
    }
    fun saveLastPointAutoUpdate(value: Boolean) {
        viewModelScope.launch {
             repository.putBoolean(LAST_POINT_AUTO_UPDATE, value)
             GlobalObjects.LAST_POINT_AUTO_UPDATE = value
        }
    }
    fun saveLatestApkVersion(value: Int) {
        viewModelScope.launch {
            repository.putInt(LATEST_APK_VERSION, value)
            GlobalObjects.LATEST_APK_VERSION = value
        }
    }
    fun saveLoginWithPassword(value: Boolean) {
        viewModelScope.launch {
            repository.putBoolean(LOGIN_WITH_PASSWORD, value)
            GlobalObjects.LOGIN_WITH_PASSWORD = value
        }
    }
    fun savePassword(value: String) {
        viewModelScope.launch {
            repository.putString(PASSWORD_KEY, value)
            GlobalObjects.PASSWORD = value
        }
    }
    /**
     * The nullable value is passed straight to the repository and to the global, so null is
     * forwarded as is.
     */
    fun saveUserBirthday(value: String?) {
        viewModelScope.launch {
            repository.putString(USER_BIRTHDAY, value)
            GlobalObjects.USER_BIRTHDAY = value
        }
    }
    fun saveUserFirstName(value: String?) {
        viewModelScope.launch {
            repository.putString(USER_FIRSTNAME, value)
            GlobalObjects.USER_FIRSTNAME = value
        }
    }
    /**
     * Stores gender?.value, so a null gender passes null as the Int.
     */
    fun saveUserGender(gender: Gender?) {
        viewModelScope.launch {
            repository.putInt(USER_GENDER, gender?.value)
            GlobalObjects.USER_GENDER = gender
        }
    }
    /**
     * Only the store is written; unlike most setters, no global field is assigned here.
     */
    fun saveUserLanguage(value: String) { viewModelScope.launch { repository.putString(USER_LANGUAGE_KEY, value) } }
    fun saveUserLastName(value: String?) {
        viewModelScope.launch {
            repository.putString(USER_LASTNAME, value)
            GlobalObjects.USER_LASTNAME = value
        }
    }
    /**
     * firebaseConfigSetup runs after both the store write and MAIN_USER_NO are updated, so it sees
     * the new user number in GlobalObjects.
     */
    fun saveUserNo(value: String) {
        viewModelScope.launch {
            repository.putString(USER_NO_KEY, value)
            GlobalObjects.MAIN_USER_NO = value
            firebaseConfigSetup()
        }
    }

    fun saveUserViewMileage(viewMileage: Boolean) {
        viewModelScope.launch {
            repository.putBoolean(USER_VIEW_MILEAGE, viewMileage)
            GlobalObjects.USER_VIEW_MILEAGE = viewMileage
        }
    }

    /**
     * This flag and the SMS one below are among those rewritten by clearAllData, so they persist
     * across a clear.
     */
    fun setNotifPermissionFirstCheck(value: Boolean) {
        viewModelScope.launch {
            repository.putBoolean(NOTIF_PERMISSION_FIRST_CHECK, value)
            GlobalObjects.NOTIF_PERMISSION_FIRST_CHECK = value
        }
    }

    fun setSmsPermissionFirstCheck(value: Boolean) {
        viewModelScope.launch {
            repository.putBoolean(SMS_PERMISSION_FIRST_CHECK, value)
            GlobalObjects.SMS_PERMISSION_FIRST_CHECK = value
        }
    }
}
