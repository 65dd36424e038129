/*
 * Stateless helpers grouped on a companion object. They check Google Play services, measure the
 * screen, read the Compose orientation, detect tablets and open URLs. Failures in the Play
 * services check and in the fallback launch are recorded to Crashlytics rather than thrown, so
 * callers get false or a silent no-op instead.
 */
package com.brirotix.motorcycle.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlin.math.min

class GeneralUtils {
    companion object {

        fun hasGooglePlayService(context: Context?): Boolean {
            return try {
                val googleApiAvailability = GoogleApiAvailability.getInstance()
                // A null context makes the !! throw. The catch below then records the exception
                // and returns false.
                val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context!!)
                ConnectionResult.SUCCESS == resultCode
            } catch (ex: Exception) {
                Firebase.crashlytics.recordException(ex)
                false
            }
        }

        /**
         * Example: 1080x2400 pixels gives 0.45. Portrait screens give values below 1.
         */
        fun screenAspectRatio(context: Context): Float {
            val widthPixels = context.resources.displayMetrics.widthPixels
            val heightPixels = context.resources.displayMetrics.heightPixels
            return widthPixels.toFloat() / heightPixels.toFloat()
        }

        /**
         * Reads LocalConfiguration, so it can only be called from composable code. Callers
         * recompose when the configuration changes.
         */
        @Composable
        fun isOnPortraitOrientation(): Boolean {
            return LocalConfiguration.current.orientation ==
                    Configuration.ORIENTATION_PORTRAIT
        }

        /**
         * Divides pixels by density to get dp, then compares the shorter side against 600dp. For
         * example, 1200x1920 pixels at density 2.0 gives 600x960dp, whose shorter side is 600, so
         * the device counts as a tablet.
         */
        fun isTablet(context: Context): Boolean {
            val displayMetrics = context.resources.displayMetrics
            val width: Float = displayMetrics.widthPixels / displayMetrics.density
            val height: Float = displayMetrics.heightPixels / displayMetrics.density
            val screenWidth = min(width, height)
            return screenWidth >= 600
        }

        fun openLinkInAppOrBrowser(context: Context, url: String) {
            if (url.isEmpty())
                return

            val uri = Uri.parse(url)
            val packageManager: PackageManager = context.packageManager
            val browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data = uri

            // The first branch starts directly once resolveActivity finds a default handler. Only
            // the second branch wraps startActivity in a catch.
            if (packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                // NEW_TASK lets startActivity work when the context is not an Activity, such as an
                // application context.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(browserIntent)
            } else {
                val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(browserIntent)
                } catch (ex: ActivityNotFoundException) {
                    Firebase.crashlytics.recordException(ex)
                }
            }
        }

    }
}
