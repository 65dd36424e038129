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
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.edit
import com.brirotix.motorcycle.AppScreens
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import java.lang.reflect.Proxy
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.SmsEventManager
import com.brirotix.motorcycle.SmsMsg
import com.brirotix.motorcycle.TestPhone
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.datastore.datastore
import com.brirotix.motorcycle.data.remote.apiModels.GoogleLayer
import com.brirotix.motorcycle.ui.screens.map.googleMap.GoogleMapComponent
import com.brirotix.motorcycle.ui.screens.map.mapScreen.mapComponent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import trackerserver.TrackerServer

/** The map screen's last point and route report through MainActivity, against the tracker server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp") // the sheets' buttons fit on the screen
class MapJobsTest {
    @get:Rule
    val ui = AppScreens()
    private val compose get() = ui.compose
    private lateinit var server: TrackerServer
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        // The DataStore outlives each test's application: start signed out.
        runBlocking { ui.app.datastore.edit { it.clear() } }
        TestPhone.enableSms()
        // Camera moves of the Google map need Play services, which the host has not: they go nowhere.
        CameraUpdateFactory.zza(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICameraUpdateFactoryDelegate::class.java))
            { _, _, _ -> ObjectWrapper.wrap(Unit) } as ICameraUpdateFactoryDelegate)
        server = ui.startServer(USER, "1234")
        server.addTracker(USER, IMEI, SIM, 1, "Bike")
        for (i in 3 downTo 1) server.addPoint(IMEI, now - i * 600_000L, 35.70 + i / 100.0, 51.40 + i / 100.0, 40.0, true)
    }

    @Test
    fun lastPointIsAMarkerThatAutoRefreshAndAnSmsPollMoveAndTheMapTypeSwitches() {
        server.trackers[IMEI]!!.smsMode = true
        ui.launch().use {
            ui.logIn(USER, "1234")
            ui.waitFor(R.string.map)
            compose.onNodeWithText(ui.text(R.string.map)).performClick()
            ui.waitUntil { markerAt(35.71, 51.41) }

            // Auto refresh off, a newer point on the server, on again: it is fetched at once.
            mapButton(AUTO_REFRESH).performClick()
            server.addPoint(IMEI, now - 60_000, 35.75, 51.45, 20.0, true)
            mapButton(AUTO_REFRESH).performClick()
            ui.waitUntil { markerAt(35.75, 51.45) }

            // The tracker is in SMS mode: the poll offers an SMS, and its reply moves the marker.
            mapButton(POLL).performClick()
            ui.waitFor(R.string.sending_sms)
            compose.onNodeWithText(ui.text(R.string.sending_sms)).performClick()
            ui.waitUntil { shadowOf(SmsManager.getDefault()).lastSentMultipartTextMessageParams?.parts == listOf("position123456") }
            val utc = SimpleDateFormat("yy/MM/dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
            CoroutineScope(Dispatchers.Default).launch {
                SmsEventManager.smsReceivedFlow.emit(SmsMsg(false, "+98" + SIM.drop(1), "lat:35.80\nlon:51.50\nspeed:0\nt:$utc"))
            }
            ui.waitFor(R.string.smsPoll_successful)
            ui.waitUntil { markerAt(35.80, 51.50) }

            // Map type: Google Earth is saved on the server and drawn.
            mapButton(MAP_TYPE).performClick()
            ui.waitFor(R.string.mapType)
            compose.onNodeWithText(GoogleLayer.GoogleEarth.title).performClick()
            compose.onNodeWithText(ui.text(R.string.confirm)).performClick()
            ui.waitUntil { server.users[USER]!!.layerId == GoogleLayer.GoogleEarth.value }
            assertEquals(GoogleLayer.GoogleEarth, (mapComponent.value as GoogleMapComponent).googleLayerType)
        }
    }

    @Test
    fun routeReportDrawsThePointsAndThePlayerStepsThroughThem() {
        ui.launch().use {
            ui.logIn(USER, "1234")
            ui.waitFor(R.string.routReport)
            compose.onNodeWithText(ui.text(R.string.routReport)).performClick()
            ui.waitFor(R.string.routeRepTitle)

            // A chosen period whose start is not before its end: both pickers left at their default.
            compose.onNodeWithText(ui.text(R.string.selective_timeInterval)).performClick()
            for (field in listOf(R.string.fromDateTime, R.string.toDateTime)) {
                compose.onNode(hasText(ui.text(field))).performTouchInput { click(Offset(right - 24.dp.toPx(), centerY)) }
                ui.waitForText("تایید")
                compose.onNodeWithText("تایید").performClick()
                ui.waitUntil { compose.onAllNodesWithText(ui.text(R.string.confirm)).fetchSemanticsNodes().size == 2 }
                compose.onAllNodesWithText(ui.text(R.string.confirm)).onLast().performClick()
            }
            compose.onNodeWithText(ui.text(R.string.confirm)).performClick()
            ui.waitFor(R.string.invalidDateTime)

            // The last two hours instead: its points are listed under the player, which plays them to the end.
            compose.onNodeWithText(ui.text(R.string.defined_timeInterval)).performClick()
            compose.onNodeWithText(ui.text(R.string.confirm)).performClick()
            ui.waitUntil { playerButtons().fetchSemanticsNodes().size == 3 }
            playerButtons()[0].performClick()
            for (i in 3 downTo 1) ui.waitForText(SimpleDateFormat("HH:mm:ss").format(Date(now - i * 600_000L)).toFarsiDigits())
            playerButtons()[2].performClick()
            // A tap on the bar while playing jumps to the second point and plays on to the last.
            val play = playerButtons()[2].fetchSemanticsNode().boundsInRoot
            compose.onRoot().performTouchInput { click(Offset(play.left * 0.35f, play.center.y)) }
            ui.waitUntil { markerAt(35.71, 51.41, "ANM") }
            ui.waitFor(R.string.routeAnimationFinished)
        }
    }

    /** The player's details, speed and play/pause icons. */
    private fun playerButtons() =
        compose.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image))

    private fun mapButton(index: Int) =
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[index]

    /** The markers the Google map holds (its view needs Play services, which the host has not). */
    private fun markerAt(lat: Double, lon: Double, idPrefix: String = "") = (mapComponent.value as? GoogleMapComponent)?.let { map ->
        (GoogleMapComponent::class.java.getDeclaredField("markers").apply { isAccessible = true }.get(map) as List<*>)
            .map { (it as GoogleMapComponent.MarkerInfoAndState).markerInfo }
            .filter { it.uniqueId.startsWith(idPrefix) }.map { it.gpsPointInfo }
            .any { abs(it.lat - lat) < 1e-4 && abs(it.lon - lon) < 1e-4 }
    } ?: false

    private companion object {
        const val USER = "09121234567"
        const val IMEI = "359000000000001"
        const val SIM = "09130000001"
        const val POLL = 0
        const val MAP_TYPE = 5
        const val AUTO_REFRESH = 6
    }
}
