/*
 * Drives the app through its home screen in Robolectric against an in-process TrackerServer, so
 * each step is checked twice: by the message the UI shows and by the server's tracker record
 * (name, type, owner, guest permission numbers, change logs). setUp clears the DataStore and
 * registers one user with one tracker. Each test then uses openFromHome, which launches the app,
 * logs in, waits for the vehicle name and clicks a home entry. The click helper waits until a
 * button is enabled before clicking it. rowButtons finds the untexted edit and remove icons by
 * their vertical position next to a number.
 */
package com.brirotix.motorcycle.ui.screens.myWizer

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import com.brirotix.motorcycle.AppScreens
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.data.datastore.datastore
import com.brirotix.motorcycle.data.remote.apiModels.VehicleType
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trackerserver.TrackerServer

/** My vehicle, guest users and SOS numbers through MainActivity's home, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp") // the sheets' buttons fit on the screen
class VehicleGuestsAndSosTest {
    @get:Rule
    val ui = AppScreens()
    private val compose get() = ui.compose
    private lateinit var server: TrackerServer
    /**
     * Kept so the tests can read the server-side record directly after each UI action.
     */
    private lateinit var tracker: TrackerServer.Tracker

    @Before
    fun setUp() {
        // The DataStore outlives each test's application: start signed out.
        runBlocking { ui.app.datastore.edit { it.clear() } }
        server = ui.startServer(USER, "1234")
        tracker = server.addTracker(USER, IMEI, SIM, 6, "Blue van").apply { batteryPercent = 57 }
    }

    /** Clicks the button with this text once it shows enabled (the screen's effects run on frames). */
    private fun click(id: Int) = button(id).let { node ->
        ui.waitUntil {
            // A node that has not appeared yet gives null, which is not false, so the wait goes on
            // until a matching node exists and has no Disabled flag.
            node.fetchSemanticsNodes().firstOrNull()?.config?.contains(SemanticsProperties.Disabled) == false
        }
        node.onFirst().performClick()
    }

    /**
     * Requiring a click action skips plain labels that show the same text.
     */
    private fun button(id: Int) = compose.onAllNodes(hasText(ui.text(id)) and hasClickAction())

    private fun openFromHome(id: Int) = ui.launch().also {
        ui.logIn(USER, "1234")
        // Waiting for the vehicle name makes sure the home screen has loaded the vehicle list
        // before the click.
        ui.waitForText("Blue van")
        click(id)
    }

    @Test
    fun myVehicleShowsInfoOpensSimChargeEditsNameAndTypeAndIsRemoved() {
        openFromHome(R.string.my_wizer).use {
            click(R.string.vehicleInfo)
            ui.waitForText("30".toFarsiDigits() + " " + ui.text(R.string.day))
            // The screen shows digits in Farsi, so the expected text is converted too. 57 is the
            // battery level set in setUp.
            ui.waitForText("57".toFarsiDigits() + " " + ui.text(R.string.percent))

            click(R.string.simcardCreditRecharge)
            click(R.string.confirm)
            val link = shadowOf(ui.app).nextStartedActivity
            // Comparing pairs checks the intent's action and its URL in one assertion.
            assertEquals(Intent.ACTION_VIEW to "https://shop.mci.ir/charge", link.action to link.dataString)

            click(R.string.editVehicle)
            compose.onNode(hasSetTextAction()).performTextClearance()
            // With the name field emptied, confirm must stay disabled.
            button(R.string.confirm).onFirst().assertIsNotEnabled()
            compose.onNode(hasSetTextAction()).performTextInput("Green truck")
            click(R.string.vanet)
            click(R.string.confirm)
            ui.waitFor(R.string.successfulChanged)
            assertEquals("Green truck" to VehicleType.Vanet.value, tracker.vehicleName to tracker.vehicleType)

            click(R.string.remove)
            click(R.string.confirm)
            // The user has only this one vehicle, so after removal the home screen asks to add a
            // device, and the server has cleared the owner.
            ui.waitFor(R.string.plsAddDevice) // the synced list holds no other vehicle
            assertNull(tracker.owner)
        }
    }

    @Test
    fun guestUserWithPermissionsIsAddedEditedAndRemoved() {
        openFromHome(R.string.guest_user).use {
            click(R.string.add)
            val fields = compose.onAllNodes(hasSetTextAction())
            // Entering the user's own number first is rejected with guestUserSameAsUserNo. The
            // field is then cleared and the guest's number is entered.
            fields[0].performTextInput(USER)
            fields[1].performTextInput("Ali")
            compose.onAllNodes(isToggleable())[0].performClick()
            compose.onAllNodes(isToggleable())[1].performClick()
            click(R.string.confirm)
            ui.waitFor(R.string.guestUserSameAsUserNo)
            fields[0].performTextClearance()
            fields[0].performTextInput(GUEST)
            click(R.string.confirm)
            ui.waitFor(R.string.guestUserAddedSuccessfully)
            // With the first two toggles on, the server stores 3. Turning on the third toggle in
            // the edit sheet makes it 7.
            assertEquals(3L, tracker.guests[GUEST])

            // Index 0 is the row's edit icon and index 1 its remove icon.
            rowButtons(GUEST)[0].performClick()
            ui.waitUntil { // the sheet opens with the guest's two permissions
                compose.onAllNodes(isOn()).fetchSemanticsNodes().size == 2
            }
            compose.onAllNodes(isToggleable())[2].performClick()
            click(R.string.confirm)
            ui.waitFor(R.string.guestUserEditedSuccessfully)
            assertEquals(7L, tracker.guests[GUEST])

            rowButtons(GUEST)[1].performClick()
            click(R.string.remove)
            ui.waitFor(R.string.guestUserRemovedSuccessfully)
            assertEquals(emptyMap<String, Long>(), tracker.guests)
        }
    }

    @Test
    fun aGuestsRemoveSheetKeepsItsGuestWhenThePhoneTurns() {
        // The guest is put on the server before launch, so the list already shows the row.
        tracker.guests[GUEST] = 3L
        openFromHome(R.string.guest_user).use {
            ui.waitForText(GUEST.toFarsiDigits())
            rowButtons(GUEST)[1].performClick()
            ui.waitUntil { button(R.string.remove).fetchSemanticsNodes().isNotEmpty() }
            // The activity is recreated while the remove sheet is open; the remove button must
            // show again afterwards.
            it.recreate()
            ui.waitUntil { button(R.string.remove).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun sosNumbersAreAddedEditedAndRemovedWithTheChangeLogPosted() {
        openFromHome(R.string.my_wizer).use {
            click(R.string.preferSendingSosMsg)
            click(R.string.add)
            compose.onNode(hasSetTextAction()).performTextInput(SIM)
            click(R.string.confirm)
            // The device's own SIM number is rejected as an SOS number.
            ui.waitFor(R.string.sameAsDeviceSimNum)
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput(GUEST)
            click(R.string.confirm)
            ui.waitFor(R.string.addedSuccessfully)
            // Each SOS change adds a change-log entry whose NewValue is the new number. After a
            // removal that value is empty.
            waitForLoggedSos(GUEST)

            rowButtons(GUEST)[0].performClick()
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("09124445555")
            click(R.string.confirm)
            ui.waitFor(R.string.editedSuccessfully)
            waitForLoggedSos("09124445555")

            rowButtons("09124445555")[1].performClick()
            ui.waitFor(R.string.removedSuccessfully)
            waitForLoggedSos("")
        }
    }

    /** The edit and remove icon buttons (they carry no text) on the row that shows this number. */
    private fun rowButtons(number: String): List<SemanticsNodeInteraction> {
        // The row is found by the centre height of its number, shown in Farsi digits.
        val y = compose.onNode(hasText(number.toFarsiDigits())).fetchSemanticsNode().boundsInRoot.center.y
        // Icon buttons have no text or only blank text, which separates them from the labelled
        // buttons.
        val buttons = compose.onAllNodes(hasClickAction() and SemanticsMatcher("no text") {
            it.config.getOrNull(SemanticsProperties.Text).orEmpty().all { t -> t.text.isBlank() }
        })
        return buttons.fetchSemanticsNodes().indices.map { buttons[it] }
            .filter { abs(it.fetchSemanticsNode().boundsInRoot.center.y - y) < 48 }
    }

    private fun waitForLoggedSos(value: String) = ui.waitUntil {
        // The log is read while holding the server object's lock, so the read cannot interleave
        // with other code that locks the server.
        synchronized(server) { tracker.changeLogs.lastOrNull()?.get("NewValue")?.asString } == value
    }

    private companion object {
        /**
         * The owner's login number is also used as the guest number that must be rejected.
         */
        const val USER = "09121234567"
        const val IMEI = "359000000000001"
        const val SIM = "09130000001"
        const val GUEST = "09121112222"
    }
}
