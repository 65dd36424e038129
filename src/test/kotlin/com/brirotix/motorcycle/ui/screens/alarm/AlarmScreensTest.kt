/*
 * Exercises the alarm list and the alarm sound settings for a user whose one tracker has the arm,
 * ACC and movement alarms. The test changes movement and ACC through their sheets. It then checks
 * the server's command log in send order and the movement contents. Finally it switches the arm
 * alarm's sound twice and reads the tracker's change log after each switch. setUp builds the
 * server before each test, and `server` keeps that instance so the test can read what the app
 * sent.
 */
package com.brirotix.motorcycle.ui.screens.alarm

import android.app.Activity
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.brirotix.motorcycle.AppScreens
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import trackerserver.TrackerServer

/** Alarm and alarm sound screens through MainActivity's NavGraph, against the tracker server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AlarmScreensTest {
    @get:Rule
    val ui = AppScreens()
    private val compose get() = ui.compose
    /**
     * Assigned in setUp before each test; read afterwards for its commands map and its trackers'
     * change logs.
     */
    private lateinit var server: TrackerServer

    @Before
    fun setUp() {
        server = ui.startServer(USER, "1234")
        // These three types give the three rows that the switch index further down counts on, each
        // stored with value 0.
        server.addTracker(USER, IMEI, "09130000003", 3, "Green van").alarms
            .putAll(listOf(DeviceAlarmType.ARM, DeviceAlarmType.ACC, DeviceAlarmType.MOVEMENT).associate { it.value to 0 })
    }

    @Test
    fun alarmsGoByCommandAndTheirSoundsSwitch() {
        ui.launch().use {
            ui.logIn(USER, "1234")
            ui.waitForText("Green van")
            ui.click(ui.text(R.string.alarms))
            // Configured: movement takes a mode and a distance; 100 is below its 300 m floor.
            val activation = hasText(ui.text(R.string.activation)) and hasClickAction()
            ui.waitForText(ui.text(R.string.alarmMovement))
            ui.click(ui.text(R.string.alarmMovement))
            ui.click(ui.text(R.string.alarmEnable))
            ui.click(ui.text(R.string.smsAndCall))
            compose.onNode(hasSetTextAction()).performTextInput("100")
            compose.onNode(activation).assertIsNotEnabled()
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("500")
            // Polls for up to 5 s because the button becomes enabled only after the new distance
            // is taken in; a single assert could run before that.
            ui.waitUntil(5_000) { runCatching { compose.onNode(activation).assertIsEnabled() }.isSuccess }
            ui.click(ui.text(R.string.activation))
            ui.waitForText(ui.text(R.string.smsAndCall))
            // Enabled and disabled: the ACC alarm has one mode and no value, so each choice goes straight out.
            val acc = ui.text(R.string.alarmACC)
            // Index 1 is the ACC switch only while the rows keep that order. The interaction
            // resolves again on each assertion, so it follows the switch as it changes.
            val accSwitch = compose.onAllNodes(isToggleable())[1] // rows: arm, ACC, movement
            ui.click(acc)
            ui.click(ui.text(R.string.alarmEnable))
            ui.waitUntil { runCatching { accSwitch.assertIsOn() }.isSuccess }
            ui.click(acc)
            ui.click(ui.text(R.string.alarmDisable))
            ui.waitUntil { runCatching { accSwitch.assertIsOff() }.isSuccess }
            // Movement's row again: its sheet starts from the mode now set, and a new distance goes out with it.
            ui.click(ui.text(R.string.alarmMovement))
            ui.click(ui.text(R.string.alarmEnable))
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("600")
            ui.waitUntil(5_000) { runCatching { compose.onNode(activation).assertIsEnabled() }.isSuccess }
            ui.click(ui.text(R.string.activation))
            // Four sends are expected: movement at 500, ACC on, ACC off and movement at 600. The
            // wait ends only once the last of them has reached the server.
            ui.waitUntil { server.commands.size == 4 }
            assertEquals(listOf(COMMON_COMMAND.MOVEMENT_ALARM_ON, COMMON_COMMAND.ACC_ALARM_ON, COMMON_COMMAND.ACC_ALARM_OFF,
                COMMON_COMMAND.MOVEMENT_ALARM_ON).map { it.value }, server.commands.values.map { it.commandId })
            // The part after the comma is the same in both sends, which shows that the reopened
            // sheet kept the mode chosen the first time.
            assertEquals(listOf("500,2", "600,2"), server.commands.values
                .filter { it.commandId == COMMON_COMMAND.MOVEMENT_ALARM_ON.value }.map { it.contents })
            // Alarm sound off, then on again, for the arm alarm (the first row); the change goes to the server.
            compose.onNodeWithContentDescription(ui.text(R.string.alarmSoundSettings)).performClick()
            val desc = ui.text(R.string.sound_file_type_default) + " | alarm"
            // Two rounds through the same row. The first expects NewValue ",,0" and the second
            // ",,1", so the sound changes one way and then back.
            for (on in listOf(true, false)) {
                ui.waitForText(desc)
                ui.click(desc)
                compose.onNodeWithText(ui.text(R.string.confirm)).performScrollTo().performClick()
                // Only the latest change-log entry with FieldID 4 counts, so an earlier entry for
                // that field cannot satisfy the wait.
                ui.waitUntil { server.trackers[IMEI]!!.changeLogs.lastOrNull { it["FieldID"].asInt == 4 }?.get("NewValue")?.asString == if (on) ",,0" else ",,1" }
                // Reopens the sound settings for the next round; after the last round the sheet is
                // simply left open.
                compose.onNodeWithContentDescription(ui.text(R.string.alarmSoundSettings)).performClick()
            }
        }
    }

    private companion object {
        const val USER = "09121234567"
        /**
         * Also the key into server.trackers for the change-log lookup.
         */
        const val IMEI = "359000000000003"
    }
}
