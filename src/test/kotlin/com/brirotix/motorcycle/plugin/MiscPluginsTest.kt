/*
 * Calls small plug-ins through the bridge of a freshly launched BridgeActivity and checks their
 * answers against Robolectric's shadows of the application and the activity. The activity itself
 * is kept, not only its bridge, because the audio picker is started for a result on it and the
 * test answers that request. call returns the pending call, so each test can read either result()
 * or rejection(), and permissions are granted partway through a test to change what the same call
 * returns.
 */
package com.brirotix.motorcycle.plugin

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import androidx.test.core.app.ApplicationProvider
import com.brirotix.motorcycle.Start
import com.brirotix.motorcycle.database.tracker.TrackerRepository
import com.brirotix.motorcycle.helper.DEVICE_ALARM_FOLDER
import com.brirotix.motorcycle.model.DeviceType
import com.getcapacitor.BridgeActivity
import com.getcapacitor.JSObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Permissions, logger, app info, update link, audio and SOS support, called through the bridge. */
@RunWith(RobolectricTestRunner::class)
class MiscPluginsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var activity: BridgeActivity

    @Before
    fun startApp() {
        activity = Start.launch()
    }

    /**
     * Returns the call itself, not its result, so that tests which expect a rejection can read it.
     */
    private fun call(plugin: String, method: String, data: JSObject = JSObject()) = Start.call(activity.bridge, plugin, method, data)

    @Test
    fun permissionsLoggerAndAppInfo() {
        // False at first; after the three SMS permissions are granted together, the same call
        // reports true.
        assertFalse(call("PermissionsPlugin", "checkSmsPermission").result().getBoolean("granted"))
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)
        assertTrue(call("PermissionsPlugin", "checkSmsPermission").result().getBoolean("granted"))
        assertEquals(Build.VERSION.SDK_INT, call("PermissionsPlugin", "getAndroidVersion").result().getInt("sdkInt"))

        // Only checks that the call resolves; nothing it logs is read.
        call("NativeLogger", "log", JSObject().put("message", "hello").put("level", "warn")).result()
        assertEquals(Build.VERSION.SDK_INT, call("NativeAppInfoPlugin", "getAndroidSdkVersion").result().getInt("sdkVersion"))
        assertEquals(Build.MODEL, call("NativeAppInfoPlugin", "getPhoneModel").result().getString("model"))
        // Only the presence of versionCode is checked, not its value.
        assertTrue(call("NativeAppInfoPlugin", "getAndroidApkVersion").result().has("versionCode"))
    }

    @Test
    fun updateLinkOpensTheVendorPageWithoutAStoreApp() {
        // Robolectric has no store app installed, so the plug-in ends up starting an ACTION_VIEW
        // intent for a web page, which nextStartedActivity picks up.
        call("GeneralPlugin", "openLinkForApkUpdate").result()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.vendor.example/ProductDetail/9/app", opened.dataString)
    }

    @Test
    fun audioPickResolveAndStop() {
        // Rejected until READ_MEDIA_AUDIO is granted on the next line.
        assertEquals("Storage permission denied", call("AudioPlugin", "pickAudio").rejection())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val pick = call("AudioPlugin", "pickAudio")
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Cancelling the picker still resolves the call: "uri" is present but null, and "path" is
        // null too.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        val cancelled = pick.result()
        assertTrue(cancelled.has("uri") && cancelled.isNull("uri") && cancelled.isNull("path"))

        // A small file in the alarm sound folder; getAudioFromUri is given its file: URI and is
        // expected to return its absolute path.
        val sound = File(app.filesDir, "$DEVICE_ALARM_FOLDER/7").apply { parentFile!!.mkdirs(); writeText("RIFF") }
        assertEquals(sound.absolutePath, call("AudioPlugin", "getAudioFromUri", JSObject().put("uri", sound.toURI().toString())).result().getString("path"))
        // With no "uri" at all, the call resolves with a null path rather than rejecting.
        assertTrue(call("AudioPlugin", "getAudioFromUri").result().isNull("path"))
        call("AudioPlugin", "stopAllAudioPlaying").result()
    }

    @Test
    fun sosSupportByTrackerModel() {
        runBlocking {
            TrackerRepository().addTracker(tracker(DeviceType.F150, "3", "09120000003"))
            TrackerRepository().addTracker(tracker(DeviceType.B60, "4", "09120000004"))
        }
        // An F150 tracker reports SOS support and a B60 does not; imei "5" is not stored and gives
        // false rather than a rejection.
        assertTrue(call("DevicePlugin", "hasSosAlarmSupport", JSObject().put("imei", "3")).result().getBoolean("result"))
        assertFalse(call("DevicePlugin", "hasSosAlarmSupport", JSObject().put("imei", "4")).result().getBoolean("result"))
        assertFalse(call("DevicePlugin", "hasSosAlarmSupport", JSObject().put("imei", "5")).result().getBoolean("result"))
    }
}
