/*
 * Holds app-wide UI state as read-only StateFlows over private mutable ones: a first-open flag,
 * pending map navigation, an initial-intent flag, and SMS and notification permission results and
 * dialog requests. Callers change them only through setter and consume methods, and most consume
 * methods reset a value to null so it is not handled twice. Logout runs in viewModelScope and
 * emits a one-shot event only after the account logout returns. The battery check either passes an
 * exemption-request intent to the caller's callback or starts the SMS Retriever directly.
 */
package com.brirotix.motorcycle.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.brirotix.motorcycle.business.userAccountManager.UserAccountManager
import com.brirotix.motorcycle.ui.screens.map.mapScreen.MapScreenParams

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MainViewModel @Inject constructor(
) : ViewModel() {

    private val TAG = "MainViewModel"

    //***************** isFirstTimeAppOpened state *************
    private val _isFirstTimeAppOpened = MutableStateFlow<Boolean?>(null)
    /**
     * The initial null means the answer is not known yet, which is distinct from false.
     */
    val isFirstTimeAppOpened: StateFlow<Boolean?> = _isFirstTimeAppOpened.asStateFlow()

    /**
     * Accepts null, which puts the flag back to the unknown state.
     */
    fun setFirstTimeAppOpened(isFirstTime: Boolean?) {
        _isFirstTimeAppOpened.value = isFirstTime
    }

    //***************** PendingMapNavigation state *************
    private val _pendingMapNavigationParams = MutableStateFlow<MapScreenParams?>(null)
    /**
     * Holds one request at a time, so a second set before clearing replaces the first rather than
     * queueing it.
     */
    val pendingMapNavigationParams: StateFlow<MapScreenParams?> = _pendingMapNavigationParams.asStateFlow()

    fun setPendingMapNavigation(params: MapScreenParams) {
        _pendingMapNavigationParams.value = params
    }

    /**
     * Must be called once the navigation is handled, because StateFlow gives its current value to
     * every new collector.
     */
    fun clearPendingMapNavigation() {
        _pendingMapNavigationParams.value = null
    }

    //***************** hasInitialIntentProcessed state *************
    private val _hasInitialIntentProcessed = MutableStateFlow(false)
    /**
     * One-way flag: no method here sets it back to false, so it stays true for the ViewModel's
     * lifetime.
     */
    val hasInitialIntentProcessed: StateFlow<Boolean> = _hasInitialIntentProcessed.asStateFlow()

    fun setInitialIntentProcessed() {
        _hasInitialIntentProcessed.value = true
    }

    //***************** Logout State/Event *****************
    private val _logoutEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * With no replay, an event emitted while nothing collects is lost. The extra buffer slot lets
     * one emission go ahead without suspending on a slow collector.
     */
    val logoutEvent: Flow<Unit> = _logoutEvent.asSharedFlow()

    /**
     * Emission comes after logoutUserAccount returns, so if that call throws, the coroutine fails
     * and no logout event is sent.
     */
    fun performLogoutAndNavigate(appContext: Context, mainViewModel: MainViewModel) {
        viewModelScope.launch {
            UserAccountManager.logoutUserAccount(appContext, mainViewModel)
            _logoutEvent.emit(Unit)
        }
    }

    //***************** SMS Permission States/Events *****************
    // Data class to hold all necessary information about a permission result
    data class PermissionResultState(
        val requestCode: Int,
        val permissions: Array<String>,
        val grantResults: IntArray
    )

    // The event flow holds the full permission result state
    private val _smsPermissionResult = MutableStateFlow<PermissionResultState?>(null)
    val smsPermissionResult: StateFlow<PermissionResultState?> = _smsPermissionResult.asStateFlow()

    /**
     * StateFlow drops a value equal to the current one, but data-class equality compares the
     * arrays by reference. So each call with newly created arrays is delivered even when their
     * contents repeat.
     */
    fun updateSmsPermissions(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        _smsPermissionResult.value = PermissionResultState(requestCode, permissions, grantResults)
    }

    /**
     * Resets to null so a collector that starts again does not receive the old result.
     */
    fun consumeSmsPermissions() {
        _smsPermissionResult.value = null
    }

    // SMS Permission Denied State flow in case of denying SMS permission.
    private val _smsPermissionDenied = MutableStateFlow<Int?>(null)
    /**
     * Holds the request code of the denied request, or null when nothing is pending.
     */
    val smsPermissionDenied: StateFlow<Int?> = _smsPermissionDenied.asStateFlow()

    /**
     * Setting the same code twice in a row emits nothing new until it is consumed, because equal
     * values are skipped.
     */
    fun setSmsPermissionDenied(requestCode: Int) {
        _smsPermissionDenied.value = requestCode
    }

    fun consumePermissionDeniedState() {
        _smsPermissionDenied.value = null
    }

    // The showRationaleDialog and showPermanentDenialDialog hold the permission string.
    private val _showRationaleDialog = MutableStateFlow<String?>(null)
    /**
     * A non-null value asks the UI to show the dialog for that permission name, and null hides it.
     */
    val showRationaleDialog: StateFlow<String?> = _showRationaleDialog.asStateFlow()

    private val _showPermanentDenialDialog = MutableStateFlow<String?>(null)
    val showPermanentDenialDialog: StateFlow<String?> = _showPermanentDenialDialog.asStateFlow()

    fun setShowRationaleDialog(permissionName: String?) { _showRationaleDialog.value = permissionName }
    fun setShowPermanentDenialDialog(permissionName: String?) { _showPermanentDenialDialog.value = permissionName }

    //***************** Notification Permission States/Events *****************
    // null means no dialog should be shown. The string will be the permission name.
    private val _showNotifRationaleDialog = MutableStateFlow<String?>(null)
    val showNotifRationaleDialog = _showNotifRationaleDialog.asStateFlow()

    private val _showNotifPermanentDenialDialog = MutableStateFlow<String?>(null)
    val showNotifPermanentDenialDialog = _showNotifPermanentDenialDialog.asStateFlow()

    fun setShowNotifRationaleDialog(permissionName: String?) {
        _showNotifRationaleDialog.value = permissionName
    }

    fun setShowNotifPermanentDenialDialog(permissionName: String?) {
        _showNotifPermanentDenialDialog.value = permissionName
    }

    //***************** battery Permission *****************
    /**
     * Checks whether the current package has been whitelisted to ignore battery optimizations.
     */
    fun isIgnoringBatteryOptimization(context: Context): Boolean {
        // The service is cast to PowerManager, so this throws if the cast fails.
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // True when this app's package is exempt from battery optimizations.
        val isIgnoring = pm.isIgnoringBatteryOptimizations(context.packageName)
        Log.d(TAG, "Ignoring battery optimizations: $isIgnoring")
        return isIgnoring
    }

    /**
     * Starts the SMS receiver when battery optimizations are already ignored,
     * otherwise hands the exemption request intent to the caller.
     */
    fun checkBatteryOptimizations(
        context: Context,
        forceGrantPermission: Boolean,
        onRequestPermission: (Intent, Boolean) -> Unit // callback that runs the launcher
    )
    {
        // forceGrantPermission sends the request intent even when the app is already exempt.
        if (forceGrantPermission || !isIgnoringBatteryOptimization(context)) {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                // The package URI names this app as the target of the exemption request.
                data = Uri.parse("package:${context.packageName}")
            }
            Log.d(TAG, "Requesting battery optimization exemption")
            // The second callback argument is always false on this path.
            onRequestPermission(intent, false)
        } else {
            setupSmsReceiver(context)
        }
    }

    //***************** SMS Client *****************
    // After battery exemption flow
    fun setupSmsReceiver(mainContext: Context) {
        val client = SmsRetriever.getClient(mainContext)
        // Starting is asynchronous and this method returns before the task completes. The result
        // is seen only through the listeners, and failure is logged but not reported to the
        // caller.
        val task = client.startSmsRetriever()

        task.addOnSuccessListener {
            Log.d(TAG, "SMS Retriever started")
        }.addOnFailureListener {
            Log.e(TAG, "Failed to start SMS Retriever", it)
        }
    }
}
