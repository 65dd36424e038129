/*
 * Walks the commands screen for a user with one tracker. Each listed card must open its sheet and
 * close it on back. The relay cut-off goes to the server. Voice monitoring goes out as an SMS to
 * the tracker's SIM. While that SMS awaits a reply, a further command is held back; a broadcast
 * carrying the tracker's reply ends the wait and lets the next command through. The helpers read
 * the shadow SmsManager and build the reply broadcast, and the server's commands map records what
 * went online.
 */
package com.brirotix.motorcycle.ui.screens.commands

import android.content.Intent
import android.telephony.SmsManager
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.espresso.Espresso
import com.brirotix.motorcycle.AppScreens
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.TestPhone
import com.brirotix.motorcycle.business.commands.DeviceCommandType
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.helper.PacketServiceAndReceiversTest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trackerserver.TrackerServer

/** Command screen through MainActivity's NavGraph, against the server stand-in and the SMS manager. */
@RunWith(RobolectricTestRunner::class)
class CommandAndAlarmScreensTest {
    @get:Rule
    val ui = AppScreens()
    private val compose get() = ui.compose
    private lateinit var server: TrackerServer

    @Before
    fun setUp() {
        server = ui.startServer(USER, "1234")
        server.addTracker(USER, IMEI, SIM, 1, "Blue van")
    }

    /**
     * Counts the nodes with exactly this text. A card title seen twice means its sheet is open
     * over the list, and seen once means it is closed.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    /** Scrolls the command list to the card and taps it. */
    private fun openCard(type: DeviceCommandType) = type.getTitle(ui.app).also {
        // Scrolls the list first, because a card further down may not be composed yet and so
        // cannot be clicked.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(it))
        ui.click(it)
    }

    /**
     * Null unless the last multipart SMS went to the tracker's SIM; the parts are joined back into
     * one text.
     */
    private fun sentSms(): String? = shadowOf(SmsManager.getDefault()).lastSentMultipartTextMessageParams
        ?.takeIf { it.destinationAddress == SIM }?.parts?.joinToString("")

    /**
     * Delivers the text to the app as an incoming SMS: a broadcast aimed at the app's own package
     * with one PDU built from the SIM and the text.
     */
    private fun replyFromTracker(text: String) = ui.app.sendBroadcast(Intent("android.provider.Telephony.SMS_RECEIVED")
        .setPackage(ui.app.packageName).putExtra("pdus", arrayOf<Any>(PacketServiceAndReceiversTest.deliverPdu(SIM, text))))

    @Test
    fun commandCardsOpenTheirSheetsAndCommandsGoBySmsOrOnline() {
        // Turned on before launch, because the voice-monitoring step later needs the SMS path.
        TestPhone.enableSms()
        ui.launch().use {
            ui.logIn(USER, "1234")
            ui.waitForText("Blue van")
            ui.click(ui.text(R.string.commands))
            val types = listOf(DeviceCommandType.RELAY, DeviceCommandType.MODE_VOICE_MONITOR,
                DeviceCommandType.SENSOR_LEVEL, DeviceCommandType.WORKING_MODE, DeviceCommandType.STOP_SOS_ALARM)
            for (type in types) {
                val title = openCard(type)
                // Polls up to 5 s for the title to appear twice, then after back for it to appear
                // once.
                ui.waitUntil(5_000) { count(title) == 2 }
                Espresso.pressBack()
                ui.waitUntil(5_000) { count(title) == 1 }
            }
            // Online: the relay cut-off goes to the server, whose answer updates the card.
            openCard(DeviceCommandType.RELAY)
            ui.click(ui.text(R.string.relayCutoffStatusAndCommand))
            ui.click(ui.text(R.string.confirm))
            val cutOffStatus = ui.text(R.string.currentStatus) + " " + ui.text(R.string.relayCutoffStatusAndCommand)
            ui.waitForText(cutOffStatus)
            // Only the cut-off has reached the server; opening the cards above sent nothing.
            assertEquals(listOf(COMMON_COMMAND.RELAY_CUTOFF.value), server.commands.values.map { it.commandId })
            // By SMS: voice monitoring is the model's SMS text to the tracker's SIM.
            openCard(DeviceCommandType.MODE_VOICE_MONITOR)
            ui.click(ui.text(R.string.active))
            ui.waitUntil { sentSms() == "monitor123456" }
            // While it waits for the tracker's reply, a second command is refused.
            openCard(DeviceCommandType.RELAY)
            ui.click(ui.text(R.string.relayResumeCommand))
            // A refused command leaves nothing to wait for, so a fixed 2 s pass is used, after
            // which the server must still hold one command.
            val until = System.currentTimeMillis() + 2_000
            ui.waitUntil { System.currentTimeMillis() > until }
            assertEquals(1, server.commands.size)
            // The reply ends the wait and the device shows voice monitoring on; then the resume goes out.
            replyFromTracker("Monitor ok!")
            // This status text appears only once the reply has been taken in.
            ui.waitForText(ui.text(R.string.currentStatus) + " " + ui.text(R.string.active))
            openCard(DeviceCommandType.RELAY)
            ui.click(ui.text(R.string.relayResumeCommand))
            // The resume is accepted now and reaches the server as the second command.
            ui.waitUntil { server.commands.size == 2 }
            assertEquals(COMMON_COMMAND.RELAY_RESUME.value, server.commands.values.last().commandId)
        }
    }

    private companion object {
        const val USER = "09121234567"
        const val IMEI = "359000000000001"
        const val SIM = "09130000001"
    }
}
