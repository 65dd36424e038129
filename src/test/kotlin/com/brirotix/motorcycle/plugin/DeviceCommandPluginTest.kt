/*
 * Sends one command to a stored tracker through DeviceCommandPlugin's SMS path, plays the
 * tracker's part by broadcasting an SMS reply, and checks the call's result, the change log and
 * the stored state. startApp turns on SMS for the test phone, gives WorkManager a fresh process,
 * launches the app and stores vehicle "v1", which is the vehicleId of the tracker fixture. command
 * is the path every test takes: it starts the call without waiting, waits for the outgoing SMS and
 * checks its number and text, pauses, broadcasts the reply and then takes the result. changeLog
 * polls the repository because the log entry is written on the app's own threads.
 */
package com.brirotix.motorcycle.plugin

import android.app.Application
import android.telephony.SmsManager
import androidx.test.core.app.ApplicationProvider
import com.brirotix.motorcycle.Start
import com.brirotix.motorcycle.TestPhone
import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.alarm.AlarmRepository
import com.brirotix.motorcycle.database.changelog.ChangeLogRepository
import com.brirotix.motorcycle.database.tracker.TrackerRepository
import com.brirotix.motorcycle.database.vehicle.VehicleRec
import com.brirotix.motorcycle.database.vehicle.VehicleRepository
import com.brirotix.motorcycle.model.AlarmType
import com.brirotix.motorcycle.model.ChangeableField
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.DeviceAlarmActiveStatus
import com.brirotix.motorcycle.model.DeviceType
import com.getcapacitor.Bridge
import com.getcapacitor.JSObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A command sent to a stored tracker by SMS, and the tracker's SMS reply, for one model of each maker. */
@RunWith(RobolectricTestRunner::class)
class DeviceCommandPluginTest {
    /**
     * The Robolectric application: it is given to newProcessWorkManager and the tracker's reply is
     * broadcast from it.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var bridge: Bridge

    @Before
    fun startApp() {
        TestPhone.enableSms()
        newProcessWorkManager(app)
        bridge = Start.launch().bridge
        // Runs on the IO dispatcher and blocks until the vehicle that every tracker fixture points
        // to is stored.
        runBlocking(Dispatchers.IO) { VehicleRepository().addVehicle(VehicleRec(id = "v1", name = "Bike", type = 1, isMine = true)) }
    }

    /** Sends [command] to the tracker, checks the SMS it sent, answers with [reply], returns the call's result. */
    private fun command(imei: String, sim: String, command: CommonCommand, sent: String, reply: String): JSObject {
        // Every test sends the same cmdContents "0,1" and timeOut 30; the pending call is kept so
        // that the reply can be broadcast before its result is read.
        val call = Start.call(bridge, "DeviceCommandPlugin", "sendCommandViaSms",
            JSObject().put("imei", imei).put("commandId", command.value).put("cmdContents", "0,1").put("timeOut", 30))
        // waitFor tries up to 400 times, 25 ms apart (about 10 s), until the SmsManager shadow has
        // recorded a multipart send.
        val sms = waitFor("the command SMS") { shadowOf(SmsManager.getDefault()).lastSentMultipartTextMessageParams }
        assertEquals(sim, sms.destinationAddress)
        // The parts are joined so that a command split over several parts is compared as one text;
        // the expected texts carry the fixture's password "123456".
        assertEquals(sent, sms.parts.joinToString(""))
        Thread.sleep(300) // the command now waits for the tracker's reply
        // The reply comes from the international form of the SIM number, for example 09121112234
        // becomes +989121112234, while the stored SIM keeps its leading 0.
        app.sendBroadcast(smsReceived("+98" + sim.drop(1), reply))
        return call.result()
    }

    /**
     * Returns the first log record with this imei and field, waiting until one exists.
     */
    private fun changeLog(imei: String, field: ChangeableField) = waitFor("the change log") {
        runBlocking(Dispatchers.IO) { ChangeLogRepository().getAllRecords() }.firstOrNull { it.imei == imei && it.fieldId == field.value }
    }

    @Test
    fun concoxRelayCutoff() {
        runBlocking(Dispatchers.IO) { TrackerRepository().addTracker(tracker(DeviceType.B60, "860000000000002", "09121112234")) }
        // The reply text for a cut-off is expected to produce SUCCESS, a RELAY_STATUS log entry
        // with value "1" and relayStatus true on the stored tracker.
        val result = command("860000000000002", "09121112234", CommonCommand.RELAY_CUTOFF, "RELAY,123456,1#", "Cut off the fuel supply: Success!")
        assertEquals("SUCCESS", result.getString("result"))
        assertEquals("1", changeLog("860000000000002", ChangeableField.RELAY_STATUS).newValue)
        assertEquals(true, runBlocking(Dispatchers.IO) { TrackerRepository().findTrackerByImei("860000000000002") }!!.relayStatus)
    }

    @Test
    fun cobanArm() {
        runBlocking(Dispatchers.IO) {
            TrackerRepository().addTracker(tracker(DeviceType.F100, "860000000000003", "09121112235"))
            // Starts with an inactive ARM alarm and actionMode 0, so the checks below can only
            // pass if the reply changed both.
            AlarmRepository().addAlarm(AlarmRec(imei = "860000000000003", alarmId = AlarmType.ARM.value, activity = DeviceAlarmActiveStatus.INACTIVE.value,
                actionMode = 0, playSound = false, soundFileType = 0, soundFileAddress = null, soundVolumeLevel = 0))
        }
        val result = command("860000000000003", "09121112235", CommonCommand.ARM, "arm123456", "Tracker is activated")
        assertEquals("SUCCESS", result.getString("result"))
        // The value is not checked: the wait only makes sure the reply has been handled before the
        // alarm row is read.
        changeLog("860000000000003", ChangeableField.ARM_STATUS)
        val arm = runBlocking(Dispatchers.IO) { AlarmRepository().getAlarmsByImei("860000000000003") }.single()
        assertEquals(DeviceAlarmActiveStatus.ACTIVE.value, arm.activity)
        assertEquals(1, arm.actionMode)
    }

    @Test
    fun bsjRelayResume() {
        // relayStatus is set to true before storing, so a resume has a state to change to false
        // and logs "0".
        runBlocking(Dispatchers.IO) { TrackerRepository().addTracker(tracker(DeviceType.T100, "860000000000004", "09121112236").apply { relayStatus = true }) }
        val result = command("860000000000004", "09121112236", CommonCommand.RELAY_RESUME, "PASSWORD:123456,RELAY,0#", "Supply fuel successfully")
        assertEquals("SUCCESS", result.getString("result"))
        assertEquals("0", changeLog("860000000000004", ChangeableField.RELAY_STATUS).newValue)
        assertEquals(false, runBlocking(Dispatchers.IO) { TrackerRepository().findTrackerByImei("860000000000004") }!!.relayStatus)
    }
}
