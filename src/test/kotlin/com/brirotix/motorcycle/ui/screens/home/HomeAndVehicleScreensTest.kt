/*
 * Covers three things: the home screen's vehicle choice, the add-tracker wizard, and the tracker
 * list synced at login. Each test starts from a user with two trackers on the server. Every test
 * runs inside `home`, which logs in first and deletes the account afterwards. App state is read
 * through DatabaseViewModel by blocking on its suspend calls. The server's users and trackers maps
 * are seeded before launch and read afterwards, so each test checks both what the app shows and
 * what it sent or stored.
 */
package com.brirotix.motorcycle.ui.screens.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import com.brirotix.motorcycle.AppScreens
import com.brirotix.motorcycle.MainActivity
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import trackerserver.TrackerServer

/** Home and vehicle screens through MainActivity's NavGraph, against the tracker server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeAndVehicleScreensTest {
    @get:Rule
    val ui = AppScreens()
    private val compose get() = ui.compose
    private lateinit var server: TrackerServer

    @Before
    fun setUp() {
        server = ui.startServer(USER, "1234")
        server.addTracker(USER, "359000000000001", "09130000001", 1, "Blue van")
        // In the first two tests home opens on Blue van, and choosing Red car must make Red car
        // the default.
        server.addTracker(USER, "359000000000002", "09130000002", 1, "Red car")
    }

    @Test
    fun homeShowsTheDefaultVehicleAndChoosingAnotherMakesItTheDefault() {
        home {
            ui.waitForText("Blue van")
            // Choosing the vehicle that already is the default is refused.
            compose.onNodeWithText("Blue van").performClick()
            ui.waitFor(R.string.yourVehicles)
            // Several nodes read Blue van once the list is open; the last one is taken.
            compose.onAllNodesWithText("Blue van").onLast().performClick()
            ui.waitFor(R.string.deviceIsDefault)

            compose.onNodeWithText("Blue van").performClick()
            ui.waitForText("Red car")
            compose.onNodeWithText("Red car").performClick()
            ui.waitFor(R.string.set_device_success_server_sync_success)
            // Both the server's default and the locally active device must have changed.
            assertEquals("359000000000002", server.users[USER]!!.defaultImei)
            assertEquals("Red car", runBlocking { ui.viewModel<DatabaseViewModel>(it).getActiveDeviceRec() }!!.name)
        }
    }

    @Test
    fun addingATrackerGoesThroughConfigurationAndImeiEntryThenSyncsTheList() {
        home {
            ui.waitForText("Blue van")
            compose.onNodeWithText("Blue van").performClick()
            ui.waitFor(R.string.yourVehicles)
            compose.onNodeWithText(ui.text(R.string.add)).performClick()

            // Type (the field's arrow opens the type sheet), name, SIM and the privacy box.
            ui.waitFor(R.string.deviceSimcardNo)
            compose.onNode(hasText(ui.text(R.string.deviceType))).performTouchInput {
                // The offset is measured from the field's own bounds, so it lands the same
                // distance from the right edge whatever the field's width.
                click(Offset(right - 24.dp.toPx(), centerY))
            }
            // Model names are shown in Farsi digits, so the expected text is converted the same
            // way.
            ui.waitForText("M8".toFarsiDigits())
            compose.onNodeWithText("M8".toFarsiDigits()).performClick()
            field(R.string.vehicle_name).performTextInput("Green bike")
            field(R.string.deviceSimcardNo).performTextInput("09130000003")
            // onNode needs exactly one match, so the privacy box must be the only toggleable on
            // this form.
            compose.onNode(isToggleable()).performClick()
            compose.onNodeWithText(ui.text(R.string.confirm)).performScrollTo().performClick()

            // The server cannot find the tracker's IMEI: it is typed, a short one first.
            ui.waitFor(R.string.setImeiCaption)
            val imei = compose.onNode(hasSetTextAction())
            // Eleven digits fail validation; the error is then matched with its digits in Farsi
            // form.
            imei.performTextInput("35900000000")
            ui.waitForText(ui.text(R.string.imeiValidation).toFarsiDigits())
            imei.performTextClearance()
            imei.performTextInput("359000000000003")
            compose.onNodeWithText(ui.text(R.string.confirmAndContinue)).performClick()

            // Configuration resumes; the server reports steps 1 to 3, then 255, one a check every 10 s.
            ui.waitFor(R.string.yourDataProtection)
            // 60 s covers four status checks 10 s apart plus the rest of the flow.
            ui.waitForText(ui.text(R.string.configuration_successfull), 60_000)
            ui.waitFor(R.string.wizer)
            // Three records means the two seeded trackers plus the new one, once the list has
            // synced.
            compose.waitUntil(10_000) { runBlocking { ui.viewModel<DatabaseViewModel>(it).getAllDeviceRecs() }.size == 3 }
            val added = runBlocking { ui.viewModel<DatabaseViewModel>(it).getAllDeviceRecs() }.single { it.imei == "359000000000003" }
            assertEquals("Green bike" to "09130000003", added.name to added.simcardNo)
        }
    }

    @Test
    fun logInSyncsTheTrackerListIntoTheDatabase() {
        // Set before launch: Red car becomes the default, another user's tracker lists this user
        // as a guest, and one tracker has no SIM.
        server.users[USER]!!.defaultImei = "359000000000002"
        server.addUser(OTHER, "5678")
        server.addTracker(OTHER, "359000000000004", "09130000004", 1, "Shared truck").guests[USER] = 1L
        // A tracker without a SIM number cannot be stored and is skipped.
        server.addTracker(USER, "359000000000005", null, 1, "No SIM")
        home {
            ui.waitForText("Red car")
            val recs: List<DeviceRec> = runBlocking { ui.viewModel<DatabaseViewModel>(it).getAllDeviceRecs() }
            // Sorted by name so the order of storage does not matter; the shared truck is stored
            // but not as the user's own, and No SIM is absent.
            assertEquals(listOf("Blue van" to true, "Red car" to true, "Shared truck" to false),
                recs.map { r -> r.name to r.isMine }.sortedBy { p -> p.first })
            assertEquals("Red car", runBlocking { ui.viewModel<DatabaseViewModel>(it).getActiveDeviceRec() }!!.name)
        }
    }

    /** MainActivity after logging in; the account is deleted afterwards for the next test. */
    private fun home(test: (ActivityScenario<MainActivity>) -> Unit) = ui.launchThenDeleteAccount {
        ui.logIn(USER, "1234")
        test(it)
    }

    /**
     * Matches the editable node that carries this label as text, so each form field is found by
     * its caption.
     */
    private fun field(label: Int) = compose.onNode(hasSetTextAction() and hasText(ui.text(label)))

    private companion object {
        const val USER = "09121234567"
        const val OTHER = "09127654321"
    }
}
