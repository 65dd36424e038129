/*
 * Checks SMS and notification permissions and drives the permission dialogs. The check functions
 * do not request permissions themselves: when something is missing, checkPermissions picks a
 * rationale or a permanent-denial dialog and sets it through MainViewModel. The result of an
 * actual system request is routed through handlePermissionResult to a PermissionResultCallback.
 * makePermissionTextReadable fills the permission name into dialog text using the same request
 * codes.
 */
package com.brirotix.motorcycle.business.commonHelper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.viewmodel.MainViewModel

const val PermissionHelper_TAG = "PermissionHelper"
const val REQUEST_SMS_PERMISSION_CODE = 101 // Define a request code for permissions
const val REQUEST_CODE_NOTIFICATIONS = 102 // Define a request code for permissions

/**
 * All three must be granted before SMS features count as permitted.
 */
val SMS_PERMISSIONS = arrayOf(
    Manifest.permission.SEND_SMS,
    Manifest.permission.RECEIVE_SMS,
    Manifest.permission.READ_SMS
)

val POST_NOTIFICATIONS_PERMISSIONS = Manifest.permission.POST_NOTIFICATIONS

fun areAllSmsPermissionsGranted(context: Context): Boolean {
    return SMS_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
}

/**
 * Notification permission only exists from API 33, so older versions always report it as granted.
 */
fun areNotificationPermissionGranted(context: Context): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val requiredPermissions = POST_NOTIFICATIONS_PERMISSIONS
        ContextCompat.checkSelfPermission(context, requiredPermissions) == PackageManager.PERMISSION_GRANTED
    }
    else{
        true
    }
}

/**
 * The callback is used only below API 33, where it is told immediately that permission is granted;
 * on newer versions the outcome goes through the view model's dialog setters instead.
 */
fun checkNotificationsPermissions(context: Context, checkRational: Boolean, callback: PermissionResultCallback? = null, mainViewModel: MainViewModel) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val requiredPermissions = arrayOf(
            POST_NOTIFICATIONS_PERMISSIONS
        )
        checkPermissions(requiredPermissions, context , checkRational, REQUEST_CODE_NOTIFICATIONS, mainViewModel)
    }
    else{
        callback?.onPermissionGranted(REQUEST_CODE_NOTIFICATIONS)
    }
}

 fun checkSmsPermissions(context: Context, checkRational: Boolean, mainViewModel: MainViewModel) {
     Log.d(PermissionHelper_TAG, "checkSmsPermissions called - checkRational: $checkRational")
     checkPermissions(SMS_PERMISSIONS, context , checkRational, REQUEST_SMS_PERMISSION_CODE, mainViewModel)
}

/**
 * Any denied entry, or an empty result array, is reported as a permanent denial; the permissions
 * array is only logged.
 */
fun handlePermissionResult(
    requestCode: Int,
    grantResults: IntArray,
    permissions: Array<String>,
    callback: PermissionResultCallback
) {
    Log.d(PermissionHelper_TAG, "reach to handlePermissionResult - requestCode: $requestCode, grantResults: ${Gson().toJson(grantResults)}, permissions: ${Gson().toJson(permissions)}}")

    if (grantResults.isNotEmpty()) {
        if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            Log.d(PermissionHelper_TAG, "onPermissionDeniedPermanently called")

            callback.onPermissionDeniedPermanently(requestCode)
        } else {
            Log.d(PermissionHelper_TAG, "onPermissionGranted called")
            callback.onPermissionGranted(requestCode)
        }
    } else {
        Log.d(PermissionHelper_TAG, "onPermissionDeniedPermanently called")
        callback.onPermissionDeniedPermanently(requestCode)
    }
}

private fun checkPermissions(requiredPermissions: Array<String>, context: Context, checkRational: Boolean, requestCode: Int, viewModel: MainViewModel) {
    // With a non-Activity context the check returns silently and no dialog is shown.
    val activity = context as? Activity ?: return // Ensure the context is a valid Activity
    // Check if all required permissions are granted
    val allPermissionsGranted = requiredPermissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    if (!allPermissionsGranted) {
        var permissionName = ""

        when(requestCode){
            REQUEST_SMS_PERMISSION_CODE -> {
                permissionName = context.getString(R.string.sms_permission)
            }
            REQUEST_CODE_NOTIFICATIONS -> {
                permissionName = context.getString(R.string.notification_permission)
            }
        }

        // Permanently denied when no permission would show a rationale anymore
        var isPermanentlyDenied = false
        // When checkRational is true, isPermanentlyDenied stays false and the rationale dialog is
        // always chosen. Otherwise it counts as permanent unless some permission still wants a
        // rationale, e.g. if only READ_SMS returns true, the SMS rationale dialog is shown.
        if (!checkRational) {
            isPermanentlyDenied = true
            for (permission in requiredPermissions) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    isPermanentlyDenied = false
                    break
                }
            }
        }

        // A request code other than these two sets no dialog.
        when(requestCode){
            REQUEST_SMS_PERMISSION_CODE -> {
                if (!isPermanentlyDenied)
                    viewModel.setShowRationaleDialog(permissionName)
                else
                    viewModel.setShowPermanentDenialDialog(permissionName)
            }
            REQUEST_CODE_NOTIFICATIONS -> {
                if (!isPermanentlyDenied)
                    viewModel.setShowNotifRationaleDialog(permissionName)
                else
                    viewModel.setShowNotifPermanentDenialDialog(permissionName)
            }
        }
    }
    else
        Log.d(PermissionHelper_TAG, "checkPermissions - all permissions are granted")
}

/**
 * Replaces the literal placeholder *permissionName* in the resource text; an unknown code replaces
 * it with an empty string.
 */
fun makePermissionTextReadable(context: Context, permissionCode: Int, stringResId: Int): String {
    var text = context.getString(stringResId)
    var permissionName = ""

    when(permissionCode){
        REQUEST_SMS_PERMISSION_CODE -> {
            permissionName = context.getString(R.string.sms_permission)
        }
        REQUEST_CODE_NOTIFICATIONS -> {
            permissionName = context.getString(R.string.notification_permission)
        }
    }

    return text.replace("*permissionName*", permissionName)
}
