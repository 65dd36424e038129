/*
 * Decides, from the device's manufacturer and brand, whether to show an auto-start prompt and
 * which vendor settings screen it should open. GetAutoStartPermission matches the lowercased brand
 * text. The chosen helper checks that the vendor package is installed, then returns an
 * AutoStartManResult whose callback opens the screen only when it is invoked later. Launches go
 * through startIntent, which records each failure to Crashlytics and rethrows it, so the helpers
 * can try fallback screens in a fixed order. If every attempt fails, a red info snackbar is shown
 * through the supplied scope and host state.
 */
package com.brirotix.motorcycle.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.util.Log
import androidx.compose.material3.SnackbarHostState
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/**
 * The private constructor makes callers use getInstance, and the class holds only constant
 * strings, so the shared instance carries no changing state.
 */
class AutoStartMan private constructor() {
    companion object {
        /**
         * Created on the first getInstance call and then reused by every later call.
         */
        private var instance: AutoStartMan? = null

        fun getInstance(): AutoStartMan {
            if (instance == null) {
                instance = AutoStartMan()
            }

            return instance!!
        }
    }

    /**
     * Each BRAND value is matched as a substring of the combined manufacturer and brand text; each
     * MAIN value is a package name and each COMPONENT value is an activity class inside it.
     */
    private val BRAND_SAMSUNG = "samsung"
    private val BRAND_XIAOMI = "xiaomi"
    private val PACKAGE_XIAOMI_MAIN = "com.miui.securitycenter"
    private val PACKAGE_XIAOMI_COMPONENT = "com.miui.permcenter.autostart.AutoStartManagementActivity"
    private val REDMI = "redmi"

    private val BRAND_LETV = "letv"
    private val PACKAGE_LETV_MAIN = "com.letv.android.letvsafe"
    private val PACKAGE_LETV_COMPONENT = "com.letv.android.letvsafe.AutobootManageActivity"

    private val BRAND_ASUS = "asus"
    private val PACKAGE_ASUS_MAIN = "com.asus.mobilemanager"
    private val PACKAGE_ASUS_COMPONENT = "com.asus.mobilemanager.powersaver.PowerSaverSettings"

    private val BRAND_HONOR = "honor"
    private val PACKAGE_HONOR_MAIN = "com.huawei.systemmanager"
    private val PACKAGE_HONOR_COMPONENT = "com.huawei.systemmanager.optimize.process.ProtectActivity"
    /**
     * This group and the one below each list a main package, a fallback package and three activity
     * classes, which their helper tries in a fixed order.
     */
    private val BRAND_OPPO = "oppo"
    private val PACKAGE_OPPO_MAIN = "com.coloros.safecenter"
    private val PACKAGE_OPPO_FALLBACK = "com.oppo.safe"
    private val PACKAGE_OPPO_COMPONENT = "com.coloros.safecenter.permission.startup.StartupAppListActivity"
    private val PACKAGE_OPPO_COMPONENT_FALLBACK = "com.oppo.safe.permission.startup.StartupAppListActivity"
    private val PACKAGE_OPPO_COMPONENT_FALLBACK_A = "com.coloros.safecenter.startupapp.StartupAppListActivity"

    private val BRAND_VIVO = "vivo"
    private val PACKAGE_VIVO_MAIN = "com.iqoo.secure"
    private val PACKAGE_VIVO_FALLBACK = "com.vivo.permissionmanager"
    private val PACKAGE_VIVO_COMPONENT = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
    private val PACKAGE_VIVO_COMPONENT_FALLBACK = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
    private val PACKAGE_VIVO_COMPONENT_FALLBACK_A = "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"

    private val BRAND_NOKIA = "nokia"
    private val PACKAGE_NOKIA_MAIN = "com.evenwell.powersaving.g3"
    private val PACKAGE_NOKIA_COMPONENT = "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity"


    // Picks the vendor-specific auto-start settings screen from the device's manufacturer and brand
    fun GetAutoStartPermission(context: Context, scope: CoroutineScope, snackBarHostState: SnackbarHostState): AutoStartManResult {
        // Joining both fields with a space lets a key found in either field count; for example,
        // manufacturer "Abc" and brand "Xyz" give "abc xyz".
        val brand: String = Build.MANUFACTURER.lowercase(Locale.getDefault()) + " " + Build.BRAND.lowercase(Locale.getDefault())
        Log.d("AutoStartHelper", brand)
        // Branches are tested from top to bottom and the first substring hit wins, so text that
        // contains two keys takes the earlier branch.
        return when {
            // This brand gets neither the dialog nor the button, while an unmatched brand falls to
            // else, which requests the dialog but no settings button.
            brand.contains(BRAND_SAMSUNG) -> AutoStartManResult(false, false) {}
            brand.contains(BRAND_ASUS) -> AutoStartGeneral(PACKAGE_ASUS_MAIN, PACKAGE_ASUS_COMPONENT, context, scope, snackBarHostState)
            brand.contains(BRAND_XIAOMI) -> AutoStartGeneral(PACKAGE_XIAOMI_MAIN, PACKAGE_XIAOMI_COMPONENT, context, scope, snackBarHostState)
            brand.contains(BRAND_LETV) -> AutoStartGeneral(PACKAGE_LETV_MAIN, PACKAGE_LETV_COMPONENT, context, scope, snackBarHostState)
            brand.contains(BRAND_HONOR) -> AutoStartGeneral(PACKAGE_HONOR_MAIN, PACKAGE_HONOR_COMPONENT, context, scope, snackBarHostState)
            brand.contains(BRAND_OPPO) -> AutoStartOppo(context, scope, snackBarHostState)
            brand.contains(BRAND_VIVO) -> AutoStartVivo(context, scope, snackBarHostState)
            brand.contains(BRAND_NOKIA) -> AutoStartGeneral(PACKAGE_NOKIA_MAIN, PACKAGE_NOKIA_COMPONENT, context, scope, snackBarHostState)
            else -> AutoStartManResult(true, false) {}
        }
    }

    /**
     * Both flags are true only when the main package is installed; otherwise both are false and
     * the callback does nothing. The activity is started only when the returned callback runs, not
     * during this call.
     */
    private fun AutoStartGeneral(hwMainPackageName: String, hwComponentPackageName: String, context: Context, scope: CoroutineScope, snackBarHostState: SnackbarHostState): AutoStartManResult {
        return if (isPackageExists(context, hwMainPackageName))
            AutoStartManResult(true, true) {
                try {
                    startIntent(context, hwMainPackageName, hwComponentPackageName);
                } catch (e: Exception) {
                    Firebase.crashlytics.recordException(e)
                    e.printStackTrace()
                    val message = context.getString(R.string.autoStartNotSuccess)
                    CustomSnackBar.show(snackBarHostState, scope, message, SnackBarIcon.INFO_RED)
                }
            }
        else
            AutoStartManResult(false, false) {}
    }

    /**
     * The button is offered if either package is installed. A click tries main with its component,
     * then the fallback package with its component, then main with the second fallback component,
     * stopping at the first launch that does not throw.
     */
    private fun AutoStartVivo(context: Context, scope: CoroutineScope, snackBarHostState: SnackbarHostState): AutoStartManResult {
        return if (isPackageExists(context, PACKAGE_VIVO_MAIN) || isPackageExists(context, PACKAGE_VIVO_FALLBACK))
            AutoStartManResult(true, true) {
                try {
                    startIntent(context, PACKAGE_VIVO_MAIN, PACKAGE_VIVO_COMPONENT);
                } catch (e: Exception) {
                    Firebase.crashlytics.recordException(e)
                    e.printStackTrace()
                    try {
                        startIntent(context, PACKAGE_VIVO_FALLBACK, PACKAGE_VIVO_COMPONENT_FALLBACK);
                    } catch (exx: Exception) {
                        Firebase.crashlytics.recordException(exx)
                        exx.printStackTrace()
                        try {
                            // The third attempt reuses the main package with another activity
                            // class, so it still runs when only the fallback package was found
                            // installed.
                            startIntent(context, PACKAGE_VIVO_MAIN, PACKAGE_VIVO_COMPONENT_FALLBACK_A);
                        } catch (exxx: Exception) {
                            Firebase.crashlytics.recordException(exxx)
                            exxx.printStackTrace()
                            // The snackbar is reached only after all three launches have thrown.
                            val message = context.getString(R.string.autoStartNotSuccess)
                            CustomSnackBar.show(snackBarHostState, scope, message, SnackBarIcon.INFO_RED)
                        }
                    }
                }
            }
        else
            AutoStartManResult(false, false) {}
    }


    /**
     * Runs the same three-step chain as AutoStartVivo, using this group's packages and activity
     * classes.
     */
    private fun AutoStartOppo(context: Context, scope: CoroutineScope, snackBarHostState: SnackbarHostState): AutoStartManResult {
        return if (isPackageExists(context, PACKAGE_OPPO_MAIN) || isPackageExists(context, PACKAGE_OPPO_FALLBACK))
            AutoStartManResult(true, true) {
                try {
                    startIntent(context, PACKAGE_OPPO_MAIN, PACKAGE_OPPO_COMPONENT);
                } catch (e: Exception) {
                    Firebase.crashlytics.recordException(e)
                    e.printStackTrace()
                    try {
                        startIntent(context, PACKAGE_OPPO_FALLBACK, PACKAGE_OPPO_COMPONENT_FALLBACK);
                    } catch (exx: Exception) {
                        Firebase.crashlytics.recordException(exx)
                        exx.printStackTrace()
                        try {
                            startIntent(context, PACKAGE_OPPO_MAIN, PACKAGE_OPPO_COMPONENT_FALLBACK_A);
                        } catch (exxx: Exception) {
                            Firebase.crashlytics.recordException(exxx)
                            exxx.printStackTrace()
                            val message = context.getString(R.string.autoStartNotSuccess)
                            CustomSnackBar.show(snackBarHostState, scope, message, SnackBarIcon.INFO_RED)
                        }
                    }
                }
            }
        else
            AutoStartManResult(false, false) {}
    }

    /**
     * Fetches the whole installed-application list with flags 0 and scans it in order, returning
     * on the first exact package-name match; the helpers may call this twice, which fetches the
     * list twice.
     */
    private fun isPackageExists(context: Context, targetPackage: String): Boolean {
        val apps: List<ApplicationInfo> = context.packageManager.getInstalledApplications(0)
        for (appInfo: ApplicationInfo in apps)
            if (appInfo.packageName == targetPackage)
                return true
        return false
    }

    private fun startIntent(context: Context, packageName: String, componentName: String) {
        try {
            val intent: Intent = Intent()
            // The explicit component targets one activity class in one package, so a missing
            // package or class makes startActivity throw.
            intent.component = ComponentName(packageName, componentName)
            context.startActivity(intent)
        } catch (e: Exception) {
            Firebase.crashlytics.recordException(e)
            e.printStackTrace()
            // Rethrowing after recording drives the callers' fallback chains; if the exception
            // were swallowed here, the first attempt would always look successful.
            throw e
        }
    }
}
