package com.brirotix.motorcycle

import android.content.pm.PackageInfo
import androidx.startup.InitializationProvider
import com.brirotix.motorcycle.business.GlobalObjects
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView

/**
 * The idle logout MainActivity joins (AppForegroundState): back after fifteen minutes in the
 * background, the user is logged out. Its own class, so that no observer of an earlier test's
 * activity sits on the process lifecycle.
 */
@RunWith(RobolectricTestRunner::class)
class IdleLogoutTest {
    @Test
    fun fifteenMinutesInTheBackgroundLogTheUserOut() {
        // androidx.startup's provider, which starts ProcessLifecycleOwner on a phone
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview"; versionName = "120.0.6099.230" })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        GlobalObjects.TOKEN = "token"
        activity.pause().stop()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)   // the process goes to the background
        AppForegroundState.inBackgroundFromTimeInMillis = System.currentTimeMillis() - 16 * 60_000
        activity.start().resume()
        ShadowLooper.idleMainLooper()
        assertEquals("", GlobalObjects.TOKEN)
    }
}
