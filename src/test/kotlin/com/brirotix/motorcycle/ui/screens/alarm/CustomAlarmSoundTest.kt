/*
 * Checks that a custom audio file picked for the arm alarm is copied byte for byte into the app's
 * alarmSounds folder and that the row then shows the any-file sound type. After login the test
 * opens the alarm sound settings and answers the activity's started-for-result intent twice. The
 * first answer is cancelled and must show the no-audio message. The second is OK and carries a
 * file written into the cache. setUp prepares the server and tracker before each test. The confirm
 * click waits for the snackbar to go, since the snackbar covers the button.
 */
package com.brirotix.motorcycle.ui.screens.alarm

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brirotix.motorcycle.AppScreens
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import trackerserver.TrackerServer

/** A custom alarm sound: picked through the system picker, copied into the app's files and set. */
@RunWith(RobolectricTestRunner::class)
class CustomAlarmSoundTest {
    @get:Rule
    val ui = AppScreens()
    private val compose get() = ui.compose
    private lateinit var server: TrackerServer

    @Before
    fun setUp() {
        server = ui.startServer(USER, "1234")
        server.addTracker(USER, IMEI, "09130000003", 3, "Green van").alarms
            .putAll(listOf(DeviceAlarmType.ARM, DeviceAlarmType.ACC, DeviceAlarmType.MOVEMENT).associate { it.value to 0 })
    }

    @Test
    fun aPickedSoundIsCopiedAndSet() {
        // Granted before launch, so the app already holds the audio read permission when the pick
        // starts.
        shadowOf(ui.app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        ui.launch().use { scenario ->
            ui.logIn(USER, "1234")
            ui.waitForText("Green van")
            // Several nodes carry the alarms text; the first one is the one tapped.
            compose.onAllNodesWithText(ui.text(R.string.alarms))[0].performClick()
            ui.waitForText(ui.text(R.string.alarmACC))
            compose.onNodeWithContentDescription(ui.text(R.string.alarmSoundSettings)).performClick()
            val desc = ui.text(R.string.sound_file_type_default) + " | alarm"
            ui.waitForText(desc)
            // The arm row's settings box: the second clickable without text beside the rows (the first closes the guide).
            compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(desc, substring = true)) and !hasText("", substring = true))[1].performClick()
            ui.waitForText(ui.text(R.string.sound_file_type_any))
            // 64 bytes valued 0 to 63 give a content that the copy can be compared with exactly.
            val picked = File(ui.app.cacheDir, "horn.wav").apply { writeBytes(ByteArray(64) { it.toByte() }) }
            // A cancelled pick only tells so; the second pick answers with the file.
            for (result in listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK)) {
                compose.onAllNodesWithText(ui.text(R.string.sound_file_type_any))[0].performClick()
                scenario.onActivity { activity ->
                    val request = shadowOf(activity).nextStartedActivityForResult
                    assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
                    // Both rounds carry the file URI, so the cancelled round shows that a
                    // cancelled result is reported as no selection even when data comes with it.
                    shadowOf(activity).receiveResult(request.intent, result, Intent().setData(Uri.fromFile(picked)))
                }
                if (result == Activity.RESULT_CANCELED) ui.waitFor(R.string.no_audio_selected)
            }
            // The snackbar lies over the buttons until it goes.
            ui.waitUntil { compose.onAllNodesWithText(ui.text(R.string.no_audio_selected)).fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText(ui.text(R.string.confirm)).performClick()
            // The row's description changes from the default type to the any-file type once the
            // choice is saved.
            ui.waitForText(ui.text(R.string.sound_file_type_any) + " | alarm")
            // single() fails unless exactly one file was copied, so the cancelled pick must not
            // have left a file behind.
            val copy = File(ui.app.filesDir, "alarmSounds").listFiles()!!.single()
            assertArrayEquals(picked.readBytes(), copy.readBytes())
        }
    }

    private companion object {
        const val USER = "09121234567"
        const val IMEI = "359000000000003"
    }
}
