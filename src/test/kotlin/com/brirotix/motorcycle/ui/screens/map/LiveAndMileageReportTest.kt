/*
 * Tests the map screen's live report and mileage report, plus the stop of an expired live report
 * when the app starts. Each test seeds a user who may view mileage and has no Google map, along
 * with timed points, and presses the map's buttons by index. Device state is read from
 * DatabaseViewModel inside the activity, and SMS sends are read from the shadow SmsManager.
 * tearDown wipes the DataStore so a stored login does not carry into the next test.
 */
package com.brirotix.motorcycle.ui.screens.map

import android.telephony.SmsManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.brirotix.motorcycle.AppScreens
import com.brirotix.motorcycle.MainActivity
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.TestPhone
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.datastore.datastore
import com.brirotix.motorcycle.data.db.entities.LiveStatus
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import trackerserver.TrackerServer

/** Live and mileage reports on the map screen, reached from home, against the tracker server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LiveAndMileageReportTest {
    @get:Rule
    val ui = AppScreens()
    private val compose get() = ui.compose
    private lateinit var server: TrackerServer
    /**
     * Taken once per test instance; point times and live end times are set relative to it.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        TestPhone.enableSms()
        server = ui.startServer(USER, "1234")
        // Set on the user before launch so that login picks both flags up.
        server.users[USER]!!.apply { viewMileage = true; googleMapIsAvailable = false }
        server.addTracker(USER, IMEI, SIM, 1, "Blue van")
    }

    @After
    fun tearDown() {
        // The stored login outlives this test's application in the process-wide DataStore.
        runBlocking { ui.app.datastore.edit { it.clear() } }
    }

    @Test
    fun liveReportStartsFollowsNewPointsAndStopsBySms() {
        // A point an hour old gives the map a last point to show.
        server.addPoint(IMEI, now - 3_600_000, 35.70, 51.40, 40.0, true)
        ui.launch().use { scenario ->
            openMap()
            mapButton(LIVE).performClick()
            ui.waitFor(R.string.startLiveReportTitle)
            compose.onNodeWithText(ui.text(R.string.confirm)).performClick()
            // The server's answer is checked 10 s after the request.
            ui.waitForText(ui.text(R.string.liveReportStarted), 30_000)
            assertEquals(LiveStatus.LIVE, device(scenario).liveStatus)

            // Each 10 s the new points reach the map and become the vehicle's location.
            server.addPoint(IMEI, System.currentTimeMillis() + 1000, 35.75, 51.45, 30.0, true)
            compose.waitUntil(30_000) {
                // Each poll advances the main looper by a second, so the app's 10 s refresh comes
                // due within the 30 s wait.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                device(scenario).gpsLat == 35.75
            }

            mapButton(LIVE).performClick()
            ui.waitFor(R.string.finishLiveReportMessage)
            compose.onNodeWithText(ui.text(R.string.confirm)).performClick()
            ui.waitFor(R.string.lastPointTile)
            ui.waitUntil {
                device(scenario).liveStatus == LiveStatus.NO_LIVE
            }
            // The stop goes by SMS to the tracker's SIM.
            assertEquals(SIM, shadowOf(SmsManager.getDefault()).lastSentMultipartTextMessageParams.destinationAddress)
        }
    }

    @Test
    fun aLiveReportPastItsPeriodIsStoppedBySmsWhenTheAppStarts() {
        // A second tracker, to show that only the expired report is stopped.
        server.addTracker(USER, IMEI_2, SIM_2, 1, "Red car")
        ui.launch().use { scenario ->
            ui.logIn(USER, "1234")
            val db = ui.viewModel<DatabaseViewModel>(scenario)
            ui.waitUntil { runBlocking { db.getAllDevices() }.size == 2 }
            runBlocking {
                for (device in db.getAllDevices()) {
                    device.liveStatus = LiveStatus.LIVE
                    // IMEI's report ended a minute ago; IMEI_2's still has 15 minutes to run.
                    device.liveEndTime = if (device.imei == IMEI) now - 60_000 else now + 900_000
                    db.updateDevice(device)
                }
            }
        }
        // Launched again without logging in, so this launch works from the login and devices
        // stored by the first one.
        ui.launch().use { scenario ->
            val db = ui.viewModel<DatabaseViewModel>(scenario)
            // the FIX_NORMAL SMS goes to the ended report's tracker, which is stored NO_LIVE
            ui.waitUntil { shadowOf(SmsManager.getDefault()).lastSentMultipartTextMessageParams?.destinationAddress == SIM }
            ui.waitUntil { runBlocking { db.getAllDevices() }.single { it.imei == IMEI }.liveStatus == LiveStatus.NO_LIVE }
            // The report still within its period is left LIVE.
            assertEquals(LiveStatus.LIVE, runBlocking { db.getAllDevices() }.single { it.imei == IMEI_2 }.liveStatus)
        }
    }

    @Test
    fun mileageReportRefusesAStartNotBeforeTheEndThenGivesTheRangesDistance() {
        server.addPoint(IMEI, now - 2 * DAY, 35.00, 51.00, 40.0, true) // before the range
        // Only these two points are meant to fall within the picked range; the earlier one lies
        // before it.
        server.addPoint(IMEI, now + 300_000, 35.70, 51.40, 40.0, true)
        server.addPoint(IMEI, now + 600_000, 35.79, 51.40, 40.0, true) // 0.09 degrees north: 10 km
        ui.launch().use {
            openMap()
            mapButton(MILEAGE).performClick()
            ui.waitFor(R.string.mileageRepSelectDt)
            // The end is set first, then the start to the same day, which the report must refuse.
            pickDate(R.string.toDateTime, today = false) // tomorrow, as the picker offers
            pickDate(R.string.fromDateTime, today = false)
            compose.onAllNodesWithText(ui.text(R.string.confirm)).onLast().performClick()
            ui.waitFor(R.string.invalidDateTime)

            pickDate(R.string.fromDateTime, today = true)
            compose.onAllNodesWithText(ui.text(R.string.confirm)).onLast().performClick()
            val label = ui.text(R.string.mileage) + ": "
            ui.waitForText(label)
            // Reads the node's full text and parses the part after the label as a number.
            val km = compose.onNodeWithText(label, substring = true).fetchSemanticsNode()
                .config[SemanticsProperties.Text].single().text.substringAfter(label).toDouble()
            // A tolerance of 0.1 km allows for rounding of the shown distance.
            assertEquals(10.0, km, 0.1)
            ui.waitFor(R.string.mileageTile)
        }
    }

    private fun openMap() {
        ui.logIn(USER, "1234")
        ui.waitForText("Blue van")
        compose.onNodeWithText(ui.text(R.string.map)).performClick()
        ui.waitFor(R.string.lastPointTile)
    }

    /** The map's left column of buttons: last point, live, route, my location, mileage. */
    private fun mapButton(index: Int) =
        compose.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[index]

    /** The field's calendar icon, then the date picker (tomorrow unless today) and the time picker. */
    private fun pickDate(field: Int, today: Boolean) {
        compose.onAllNodes(hasText(ui.text(field))).onFirst().performTouchInput {
            click(Offset(right - 24.dp.toPx(), centerY))
        }
        // The picker's own confirm text is matched as a literal string, not from the app's
        // resources.
        ui.waitForText("تایید")
        if (today) compose.onNodeWithText("امروز").performClick()
        compose.onNodeWithText("تایید").performClick()
        // Waits until a second confirm node is present, then clicks the last one to close the time
        // picker.
        compose.waitUntil { compose.onAllNodesWithText(ui.text(R.string.confirm)).fetchSemanticsNodes().size > 1 }
        compose.onAllNodesWithText(ui.text(R.string.confirm)).onLast().performClick()
        // Lets the main looper run 100 ms so the chosen value reaches the field before the next
        // step.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    private fun device(scenario: ActivityScenario<MainActivity>): Device {
        var device: Device? = null
        // Read on the main thread inside onActivity; single() expects exactly one device, which
        // holds in the tests that call this.
        scenario.onActivity { device = ViewModelProvider(it)[DatabaseViewModel::class.java].deviceList.value.single() }
        return device!!
    }

    private companion object {
        const val USER = "09121234567"
        const val IMEI = "359000000000001"
        const val SIM = "09130000001"
        const val IMEI_2 = "359000000000002"
        const val SIM_2 = "09130000002"
        const val DAY = 86_400_000L
        /**
         * Indexes into mapButton's list.
         */
        const val LIVE = 1
        const val MILEAGE = 4
    }
}
