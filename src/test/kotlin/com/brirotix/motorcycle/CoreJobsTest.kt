/*
 * Drives the app's core without its UI. A MainActivity built on demand supplies the Hilt view
 * models, and the StandIn server answers the tracker list request. SMS arrive either as
 * SMS_RECEIVED broadcasts built from a hand-made PDU or straight on SmsEventManager's flow.
 * DataStore, Room, network and WorkManager finish off the test thread, so tests poll with waitFor,
 * which runs the main looper between checks. The activity is torn down after each test, while the
 * StandIn server outlives any one test.
 */
package com.brirotix.motorcycle

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Telephony
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.brirotix.motorcycle.business.Constants
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.devices.DeviceType
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.TrackerList
import com.brirotix.motorcycle.ui.dataSynchronization.getTrackerListRespHandler
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.MainViewModel
import com.brirotix.motorcycle.viewmodel.MapDataStoreViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWebView
import trackerserver.TrackerServer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The program core as the app joins it: App and its Hilt graph, the view models MainActivity gets,
 * the tracker list from the server (stand-in) into wizerDatabase, DataStore values, and an
 * incoming tracker SMS through the receiver and SmsProcessingWorker.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class CoreJobsTest {
    private val app: App get() = ApplicationProvider.getApplicationContext()
    /**
     * Null until a test first asks for a view model; close() resets it.
     */
    private var activity: ActivityController<MainActivity>? = null

    @After
    fun close() {
        // Takes the activity through the end of its life so the next test builds a new one; does
        // nothing when the test never made one.
        activity?.pause()?.stop()?.destroy()
        activity = null
    }

    /** A view model as MainActivity gets it from Hilt (the activity starts on a phone with a WebView). */
    private fun <T : ViewModel> viewModel(cls: Class<T>): T {
        // Built once per test on the first request, so every view model in a test comes from the
        // same ViewModelStore.
        if (activity == null) {
            ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview"; versionName = "120.0.6099.230" })
            activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        }
        return ViewModelProvider(activity!!.get())[cls]
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Ten seconds of wall time; check throws IllegalStateException naming what timed out.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Runs posted main-thread work, then sleeps 20 ms so IO threads can progress before
            // the next check.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun appStartsWithItsHiltGraphAndMainActivityGetsTheSixViewModels() {
        assertNotNull(app.workerFactory)
        listOf(
            ApiViewModel::class.java, DataStoreViewModel::class.java, DatabaseViewModel::class.java,
            MainViewModel::class.java, MapDataStoreViewModel::class.java, SmsViewModel::class.java
        ).forEach { assertNotNull(viewModel(it)) }
    }

    @Test
    fun dataStoreValuesAreReadBackByARecreatedViewModel() {
        val first = viewModel(DataStoreViewModel::class.java)
        first.saveUserNo("09120000001")
        // saveUserNo is asynchronous; the value showing up in GlobalObjects marks the write as
        // done before the store is cleared.
        waitFor("the save") { GlobalObjects.MAIN_USER_NO == "09120000001" }
        // Clearing drops the first model, so the next request builds a new DataStoreViewModel that
        // can only know the number from storage.
        activity!!.get().viewModelStore.clear()
        val second = viewModel(DataStoreViewModel::class.java)
        assertTrue(first !== second)
        assertEquals("09120000001", second.userNo)
    }

    @Test
    fun trackerListFromTheServerIsSyncedIntoTheDatabase() {
        val server = StandIn.server
        // Client and tracker share the user number 09121111111, so the list request for that
        // number returns just this tracker.
        server.addClient("client-1", "09121111111")
        server.addTracker("09121111111", "351111111111111", "09351111111", DeviceType.F150.value, "Red bike")
        online()

        // Logged in as the app stores it: MainActivity's SetAppConfig copies these into GlobalObjects.
        val api = viewModel(ApiViewModel::class.java)
        viewModel(DataStoreViewModel::class.java).apply { saveClientId("client-1"); saveUserNo("09121111111") }
        waitFor("the login") { GlobalObjects.CLIENT_ID == "client-1" && GlobalObjects.MAIN_USER_NO == "09121111111" }
        GlobalObjects.TOKEN = ""
        // getTrackerList answers by callback; the future hands the result to the test thread, and
        // get throws TimeoutException after ten seconds.
        val reply = CompletableFuture<NetworkResult<TrackerList>>()
        api.getTrackerList(app, "09121111111") { reply.complete(it) }
        val list = reply.get(10, TimeUnit.SECONDS).data!!
        assertEquals(1, list.trackers.size)

        var synced = false
        // The handler is a suspend function whose last callback flips synced; waitFor keeps the
        // main looper running until it does.
        runBlocking {
            getTrackerListRespHandler(app, list, viewModel(DataStoreViewModel::class.java),
                viewModel(DatabaseViewModel::class.java), api, {}, {}, { synced = true })
        }
        waitFor("the sync") { synced }
        // single() also asserts that the sync wrote exactly one device record.
        val rec = runBlocking { viewModel(DatabaseViewModel::class.java).getAllDeviceRecs() }.single()
        assertEquals("351111111111111", rec.imei)
        assertEquals("Red bike", rec.name)
    }

    /**
     * WorkManager starts afresh for this test's App, from the app's own configuration (App is the
     * Configuration.Provider), in the app's main process as on a device.
     */
    private fun workManager() {
        app.applicationInfo.processName = app.packageName
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // Nulls both static instance fields by reflection, so the next WorkManager.getInstance
        // initializes from App instead of reusing an earlier test's instance.
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun incomingTrackerSmsRaisesTheAlarmNotification() {
        workManager()
        val db = viewModel(DatabaseViewModel::class.java)
        runBlocking {
            // The SIM is the local form of the broadcast's sender, so a title naming Blue car
            // shows the app matched the two.
            val id = db.insertDeviceRec(DeviceRec(imei = "352222222222222", deviceType = DeviceType.F150.value,
                password = "123456", simcardNo = "09352222222", name = "Blue car"))
            db.insertDeviceAlarm(DeviceAlarmRec(0, id, DeviceAlarmType.MOVEMENT.value, 1, 0, true))
        }

        app.sendBroadcast(smsReceived("+989352222222", "Attention! The vehicle is moved"))
        waitForWork()
        val notifications = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)!!).allNotifications
        // android.title is the notification's title extra; orEmpty keeps a missing title from
        // failing the check.
        assertTrue(notifications.any { it.extras.getString("android.title").orEmpty().contains("Blue car") })
    }

    @Test
    fun theStartRunsTheAlarmServiceWhichNotifiesOnTrackerSms() {
        val db = viewModel(DatabaseViewModel::class.java)
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // Pulls recorded service starts one by one until ForegroundService's; the sequence ends on
        // null, and first then throws NoSuchElementException.
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component!!.className == ForegroundService::class.java.name }
        // Robolectric only records the start, so the service is created and given its start
        // command by hand.
        Robolectric.buildService(ForegroundService::class.java, started).create().startCommand(0, 1)
        runBlocking {
            val id = db.insertDeviceRec(DeviceRec(imei = "353333333333333", deviceType = DeviceType.F150.value,
                password = "123456", simcardNo = "09353333333", name = "Green bike"))
            db.insertDeviceAlarm(DeviceAlarmRec(0, id, DeviceAlarmType.MOVEMENT.value, 1, 0, true))
            // Emitted straight on SmsEventManager's flow, skipping the receiver and the worker;
            // the sender is the local SIM number.
            SmsEventManager.smsReceivedFlow.emit(SmsMsg(false, "09353333333", "Attention! The vehicle is moved"))
        }
        val notifications = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)!!)
        waitFor("the service's notification") {
            notifications.allNotifications.any { it.extras.getString("android.title").orEmpty().contains("Green bike") }
        }
    }

    @Test
    fun smsFromAnUnknownSimEndsTheWorkWithoutNotification() {
        workManager()
        app.sendBroadcast(smsReceived("+989359999999", "Attention! The vehicle is moved"))
        // An unmatched SIM still ends the work as SUCCEEDED.
        assertEquals(WorkInfo.State.SUCCEEDED, waitForWork())
        val notifications = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)!!).allNotifications
        assertTrue(notifications.isEmpty())
    }

    private fun waitForWork(): WorkInfo.State {
        var state: WorkInfo.State? = null
        waitFor("SmsProcessingWorker") {
            // Work is looked up by the tag equal to the worker's class name; get blocks on the
            // returned future.
            val infos = WorkManager.getInstance(app).getWorkInfosByTag(SmsProcessingWorker::class.java.name).get()
            // Null while there is no work or more than one item, so the wait ends only on exactly
            // one finished item; isFinished covers SUCCEEDED, FAILED and CANCELLED.
            state = infos.singleOrNull()?.state
            state?.isFinished == true
        }
        return state!!
    }

    private fun online() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Marks the active network as Wi-Fi in the ConnectivityManager shadow, so the app's
        // connectivity check sees a connection.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** An SMS_RECEIVED broadcast as the phone makes it: one GSM SMS-DELIVER PDU, UCS-2 text. */
    private fun smsReceived(from: String, text: String): Intent {
        val digits = from.removePrefix("+")
        // Digits go in pairs with swapped nibbles: for 989352222222 the pair 98 becomes 0x89. An
        // odd count is padded with F, which lands as 15 in the high nibble of the last byte.
        val address = (if (digits.length % 2 == 1) digits + "F" else digits).chunked(2)
            .map { ((it[1].digitToIntOrNull(16) ?: 15) shl 4 or it[0].digitToInt(16)).toByte() }
        // UTF-16BE takes two bytes per character, so the 31-character alarm text gives 62 bytes,
        // the length written just before the body.
        val body = text.toByteArray(Charsets.UTF_16BE)
        // The length byte counts digits, 12 for the test senders, not address bytes.
        val pdu = byteArrayOf(0x00, 0x04, digits.length.toByte(), 0x91.toByte()) + address.toByteArray() +
            byteArrayOf(0x00, 0x08, 0x52, 0x21, 0x61, 0x01, 0x00, 0x00, 0x00, body.size.toByte()) + body
        // The pdus array and the 3gpp format are the extras the platform's SMS parsing reads for
        // this action.
        return Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(pdu)).putExtra("format", "3gpp")
    }
}

/** One stand-in server for the whole run, which the app's calls go to. */
object StandIn {
    /**
     * lazy starts the server on first use only; port 0 lets the system pick a free port, and
     * BASE_URL is set to it once.
     */
    val server: TrackerServer by lazy {
        TrackerServer(0).start().also { Constants.BASE_URL = it.baseUrl() }
    }
}
