/*
 * Builds tracker models with Device.getInstance over an in-memory wizerDatabase and checks three
 * paths of the tracker logic. The first is the SMS text each model makes for a command. The second
 * is parsing an alarm SMS into a notification, a sound and SOS forwarding. The third is
 * sendCommonCommand, which sends by SMS or through a TrackerServer and writes the outcome to the
 * database. Work is launched on a Main-dispatcher scope, so tests idle Robolectric's main looper,
 * directly or through waitFor, before asserting on sent SMS, notifications or records.
 */
package com.brirotix.motorcycle.business

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.telephony.SmsManager
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.brirotix.motorcycle.SmsMsg
import com.brirotix.motorcycle.TestPhone
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.business.commandHandler.sendCommonCommand
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.business.devices.DeviceType
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActiveStatus
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.data.db.entities.SensorLevel
import com.brirotix.motorcycle.data.db.wizerDatabase
import com.brirotix.motorcycle.di.ApiInterfaceModule
import com.brirotix.motorcycle.di.NetworkModule
import com.brirotix.motorcycle.repository.ApiRepository
import com.brirotix.motorcycle.repository.DatabaseRepository
import com.brirotix.motorcycle.repository.SmsRepository
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.util.AudioPlayer
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import trackerserver.TrackerServer
import java.time.Duration

/** The Compose program's tracker logic: SMS packets per model, alarm SMS, and the command engine. */
@RunWith(RobolectricTestRunner::class)
class TrackerLogicTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Each test instance gets its own in-memory database; main-thread queries are allowed because
     * DAO calls run from the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, wizerDatabase::class.java).allowMainThreadQueries().build()
    private val repo = DatabaseRepository(db, db.commandDao(), db.changeLogDao(), db.permissionDao(), db.deviceDao(), db.deviceAlarmDao())
    /**
     * Coroutines on this scope run only as the main looper is idled.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var server: TrackerServer? = null
    /**
     * Saved so tearDown can restore the URL after a test points it at its own server.
     */
    private val baseUrl = Constants.BASE_URL

    /**
     * The fixed id 1 is the device id the commands are sent to; the SOS list has three slots, the
     * middle one empty.
     */
    private fun rec(type: DeviceType, sensorLevel: Int? = null) = DeviceRec(
        id = 1, imei = "351234567890123", deviceType = type.value, password = "123456",
        simcardNo = "09121112233", name = "Bike", sosNumbers = "09124445566,,09127778899", sensorLevel = sensorLevel
    )

    private fun accAlarm(active: DeviceAlarmActiveStatus) =
        DeviceAlarmRec(0, 1, DeviceAlarmType.ACC.value, active.value, DeviceAlarmActionMode.SMS.value, true)

    /**
     * Null until something is sent; after that, the latest message, replaced by each new send.
     */
    private fun sentSms() = shadowOf(SmsManager.getDefault()).lastSentMultipartTextMessageParams

    /** Runs the main looper until the condition holds (database work runs on IO threads). */
    private fun waitFor(condition: () -> Boolean) {
        // At most 300 rounds of idle then a 20 ms sleep, about six seconds, before AssertionError.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not reached")
    }

    @After
    fun tearDown() {
        server?.stop()
        Constants.BASE_URL = baseUrl
        GlobalObjects.TOKEN = ""
        db.close()
    }

    @Test
    fun smsCommandTextPerModel() {
        val t100 = Device.getInstance(rec(DeviceType.T100, SensorLevel.HIGH.value), emptyList())!!
        assertEquals("PASSWORD:123456,SENALM,ON,100,1,1#", t100.smsPacketCreator(COMMON_COMMAND.ARM, null, null))
        // The Persian-digit speed comes out as plain digits in the packet.
        assertEquals("PASSWORD:123456,SPEED,ON,80,20,1#", t100.smsPacketCreator(COMMON_COMMAND.SPEED_ALARM_ON, "۸۰", null))
        // An empty packet marks a command the T100 has no SMS text for.
        assertEquals("", t100.smsPacketCreator(COMMON_COMMAND.DOOR_OPEN, null, null))
        val f150 = Device.getInstance(rec(DeviceType.F150), emptyList())!!
        assertEquals("ACCALM,123456,ON,1,05,0#", f150.smsPacketCreator(COMMON_COMMAND.ACC_ALARM_ON, "", DeviceAlarmActionMode.SMS))
        // The F150's ACC alarm packet needs an action mode; without one it is empty.
        assertEquals("", f150.smsPacketCreator(COMMON_COMMAND.ACC_ALARM_ON, "", null))
        assertEquals("arm123456", Device.getInstance(rec(DeviceType.F100R), emptyList())!!.smsPacketCreator(COMMON_COMMAND.ARM, "", null))
        // An F100 gets no Device at all.
        assertNull(Device.getInstance(rec(DeviceType.F100), emptyList()))
    }

    @Test
    fun alarmSmsRaisesNotificationAndForwardsSos() {
        TestPhone.enableSms()
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Gives every media a 1000 ms duration so the shadow MediaPlayer can prepare the alarm
        // sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val t100 = Device.getInstance(rec(DeviceType.T100), listOf(accAlarm(DeviceAlarmActiveStatus.ACTIVE)))!!
        // The ACC alarm record is active, so the ACC ON text yields a helper, while plain text
        // yields null.
        val helper = t100.smsAlarmParser(context, scope, repo, SmsRepository(context), t100,
            "ACC ON,lat:N35.700000,lon:E51.400000,s:12.0km/h,t:2024-05-01 10:20:30")!!
        assertTrue(helper.title.startsWith(context.getString(com.brirotix.motorcycle.R.string.accOnAlarmTitle)))
        assertTrue(helper.playSoundEnabled)
        assertNull(t100.smsAlarmParser(context, scope, repo, SmsRepository(context), t100, "hello"))
        helper.showNotificationBasedOnType(context, scope, t100.id, t100.name, t100.imei)
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // The title carries the device name in parentheses.
        assertTrue(posted.any { it.extras.getString("android.title")?.endsWith("(Bike)") == true })
        // The sound starts from main-looper work, which this idle runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, AudioPlayer.medias.size)

        // An SOS alarm from the center number is forwarded to the SOS numbers, 5 s apart by slot.
        val f150 = Device.getInstance(rec(DeviceType.F150), emptyList())!!
        f150.smsIndirectAlarmParser(context, scope, repo, SmsRepository(context), f150,
            "هشدار! از داخل خودرو درخواست کمک اضطراری شده است\nhttp://maps/?q=35.7,51.4")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("09124445566", sentSms().destinationAddress)
        // With slots 5 s apart, the third slot is due at 10 s, which the 11 s covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertEquals("09127778899", sentSms().destinationAddress)
        // The forwarded text ends with the device name and the link from the alarm.
        assertTrue(sentSms().parts.joinToString("").endsWith("Bike http://maps/?q=35.7,51.4"))
    }

    @Test
    fun sosAlarmIsForwardedToNumberSavedWithoutLeadingZero() {
        TestPhone.enableSms()
        val f150 = Device.getInstance(rec(DeviceType.F150).copy(sosNumbers = "9124445566"), emptyList())!!
        f150.smsIndirectAlarmParser(context, scope, repo, SmsRepository(context), f150,
            "هشدار! از داخل خودرو درخواست کمک اضطراری شده است")
        shadowOf(Looper.getMainLooper()).idle()
        // A number stored without its leading zero is sent with one added.
        assertEquals("09124445566", sentSms()?.destinationAddress)
    }

    private fun engine(): Triple<DatabaseViewModel, SmsViewModel, ApiViewModel> {
        // The view models are built by hand from the app's providers, over the in-memory
        // repository, instead of through Hilt.
        val api = ApiInterfaceModule.provideApiService(NetworkModule.provideRetrofit(NetworkModule.provideOkHttp()))
        return Triple(DatabaseViewModel(repo), SmsViewModel(SmsRepository(context)), ApiViewModel(ApiRepository(api, context)))
    }

    @Test
    fun commandBySmsUpdatesDeviceAndChangeLog() {
        TestPhone.enableSms()
        val (dbVm, smsVm, apiVm) = engine()
        runBlocking {
            // Device 1 has its ACC alarm inactive, so turning the alarm on changes the record.
            dbVm.insertDeviceRec(rec(DeviceType.F150))
            dbVm.insertDeviceAlarm(accAlarm(DeviceAlarmActiveStatus.INACTIVE))
        }
        val results = mutableListOf<SendCommonCommandStatus>()
        // The command is SMS only, with action mode SMS, for device 1; the callback collects each
        // status.
        sendCommonCommand(COMMON_COMMAND.ACC_ALARM_ON, CommandSendType.SMS_ONLY, DeviceAlarmActionMode.SMS, null, 1, false,
            dbVm, apiVm, scope, context, smsVm) { status, _ -> results.add(status) }
        waitFor { sentSms() != null }
        assertEquals("09121112233", sentSms().destinationAddress)
        // The same text smsPacketCreator gives for this command, sent to the device's SIM.
        assertEquals("ACCALM,123456,ON,1,05,0#", sentSms().parts.joinToString(""))

        // A second command waits while the first has no answer.
        sendCommonCommand(COMMON_COMMAND.ARM, CommandSendType.SMS_ONLY, DeviceAlarmActionMode.SMS, null, 1, false,
            dbVm, apiVm, scope, context, smsVm) { status, _ -> results.add(status) }
        waitFor { results.isNotEmpty() }
        // The second command fails at once; removing its status leaves the list for the answer's
        // status alone.
        assertEquals(SendCommonCommandStatus.FAIL, results.removeAt(0))

        // Sets the reply as if it came from the device's SIM; the engine matches it to the pending
        // command.
        smsVm.commandRespSmsMessage.value = SmsMsg(false, "09121112233", "ACCALM OK!")
        // Waits until the status and a change-log entry are both there.
        waitFor { results.isNotEmpty() && runBlocking { dbVm.getAllChangeLogs() }.isNotEmpty() }
        assertEquals(listOf(SendCommonCommandStatus.SUCCESS), results)
        val alarm = runBlocking { dbVm.getAllDeviceAlarms(1) }.single()
        // The answered command sets the alarm record active and leaves device 1 with no queued
        // commands.
        assertEquals(DeviceAlarmActiveStatus.ACTIVE.value, alarm.activeStatus)
        assertTrue(runBlocking { dbVm.selectAllDeviceCommands(1) }.isEmpty())
    }

    @Test
    fun commandOnlineThroughServer() {
        // Port 0 lets the system pick a free port.
        server = TrackerServer(0).start()
        val tracker = server!!.addTracker("09120000000", "351234567890123", "09121112233", DeviceType.F150.value, "Bike")
        // The server client's token becomes the app's login token.
        GlobalObjects.TOKEN = server!!.addClient("client1", "09120000000").token
        Constants.BASE_URL = server!!.baseUrl()
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        // Wi-Fi lets the NORMAL send type go through the server.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        val (dbVm, smsVm, apiVm) = engine()
        runBlocking { dbVm.insertDeviceRec(rec(DeviceType.F150)) }
        val results = mutableListOf<SendCommonCommandStatus>()
        sendCommonCommand(COMMON_COMMAND.RELAY_CUTOFF, CommandSendType.NORMAL, null, null, 1, false,
            dbVm, apiVm, scope, context, smsVm) { status, _ -> results.add(status) }
        waitFor { SendCommonCommandStatus.SUCCESS in results }
        // Online sends report PENDING first, then SUCCESS.
        assertEquals(listOf(SendCommonCommandStatus.PENDING, SendCommonCommandStatus.SUCCESS), results)
        // Exactly one command reached the server, with this command's id.
        assertEquals(COMMON_COMMAND.RELAY_CUTOFF.value, server!!.commands.values.single().commandId)
        // The success is written back as the device's relay cut-off state.
        assertTrue(runBlocking { dbVm.findDeviceById(1) }!!.relayCutOffStatus)

        // With no credit days left on the tracker, the next online command ends in NO_CREDIT_DAYS.
        tracker.creditDay = 0
        sendCommonCommand(COMMON_COMMAND.RELAY_RESUME, CommandSendType.NORMAL, null, null, 1, false,
            dbVm, apiVm, scope, context, smsVm) { status, _ -> results.add(status) }
        waitFor { SendCommonCommandStatus.NO_CREDIT_DAYS in results }
    }

    @Test
    fun doorCommandsAreSentToDevicesWithNoAlarmRecords() {
        TestPhone.enableSms()
        val (dbVm, smsVm, apiVm) = engine()
        runBlocking {
            // Device 1 is an F150A100 and device 2 an F150 on its own SIM; neither has alarm
            // records.
            dbVm.insertDeviceRec(rec(DeviceType.F150A100))
            dbVm.insertDeviceRec(rec(DeviceType.F150).copy(id = 2, imei = "351234567890124", simcardNo = "09121112244"))
        }
        sendCommonCommand(COMMON_COMMAND.DOOR_OPEN, CommandSendType.SMS_ONLY, null, null, 1, false,
            dbVm, apiVm, scope, context, smsVm) { _, _ -> }
        waitFor { sentSms() != null }
        assertEquals("OUTPUT1,123456#", sentSms().parts.joinToString(""))
        sendCommonCommand(COMMON_COMMAND.DOOR_ALARM_ON, CommandSendType.SMS_ONLY, DeviceAlarmActionMode.SMS, null, 2, false,
            dbVm, apiVm, scope, context, smsVm) { _, _ -> }
        // Waiting on the destination tells the second SMS from the first, which stays the last one
        // sent until then.
        waitFor { sentSms().destinationAddress == "09121112244" }
        assertEquals("DOORALM,123456,ON,1#", sentSms().parts.joinToString(""))
    }
}
