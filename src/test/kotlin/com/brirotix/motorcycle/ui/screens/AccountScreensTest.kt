/*
 * Runs the account flows through the app's navigation graph against TrackerServer, with the
 * AppScreens rule supplying the compose rule, string lookups, waits, log-in and launch. setUp
 * registers USER with password "1234" and one tracker named "Blue van", so logging in lands on a
 * home screen showing that name. Each test runs inside launchThenDeleteAccount. The helpers find
 * text fields by their order among editable nodes and buttons by their label together with a click
 * action. Results are checked on the server's users map, in DataStoreViewModel and in
 * GlobalObjects.
 */
package com.brirotix.motorcycle.ui.screens

import android.app.Activity
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.brirotix.motorcycle.AppScreens
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import trackerserver.TrackerServer

/** Registering a number and setting or changing the password, through MainActivity's NavGraph, against the tracker server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @get:Rule
    val ui = AppScreens()
    /**
     * Read through the rule each time it is used.
     */
    private val compose get() = ui.compose
    private lateinit var server: TrackerServer

    @Before
    fun setUp() {
        server = ui.startServer(USER, "1234")
        server.addTracker(USER, "359000000000001", "09130000001", 1, "Blue van")
    }

    /**
     * Counts editable nodes in screen order, so the index depends on the layout: on the
     * change-password screen the current password is 0 and the two new entries are 1 and 2.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    /**
     * Looks the label up by resource id, so the test follows the app's current language.
     */
    private fun button(id: Int): SemanticsNodeInteraction = compose.onNode(hasText(ui.text(id)) and hasClickAction())

    /** Both new-password entries: the button stays disabled until they are equal. */
    private fun typeNewPasswords(first: Int, applyButton: Int) {
        // The two entries differ only in their last character, so the button must stay disabled
        // until the replacement makes them equal.
        field(first).performTextInput("Tb71ww")
        field(first + 1).performTextInput("Tb71wx")
        // Lets recomposition finish before the button's enabled state is checked.
        compose.waitForIdle()
        button(applyButton).assertIsNotEnabled()
        field(first + 1).performTextReplacement("Tb71ww")
        compose.waitForIdle()
        button(applyButton).assertIsEnabled().performClick()
    }

    /** Logs in and opens the profile from the home screen's first icon. */
    private fun openProfile() {
        ui.logIn(USER, "1234")
        ui.waitForText("Blue van")
        // The profile is opened by position: the first clickable node with an empty content
        // description.
        compose.onAllNodes(hasContentDescription("") and hasClickAction())[0].performClick()
    }

    @Test
    fun aNewNumberRegistersWithMatchingPasswordsAndLogsInWithThemLater() {
        ui.launchThenDeleteAccount {
            ui.waitFor(R.string.login_register)
            // An incomplete number shows the format error before the full number replaces it.
            compose.onNode(hasSetTextAction()).performTextInput("0812")
            compose.onNodeWithText(ui.text(R.string.incorrectPhoneNoFormat)).assertExists()
            compose.onNode(hasSetTextAction()).performTextReplacement(NEW_USER)
            button(R.string.confirmAndContinue).performClick()
            ui.waitFor(R.string.password2ndPrompt)
            typeNewPasswords(0, R.string.confirmAndContinue)
            // Waits until the server has stored the new password before the screen is checked.
            ui.waitUntil { server.users[NEW_USER]?.password == "Tb71ww" }
            // logged in, a number without trackers lands on adding one
            ui.waitFor(R.string.deviceType)
            // it is the running launch, passed to the rule so that it can fetch the view model.
            assertEquals("Tb71ww", ui.viewModel<DataStoreViewModel>(it).password)
        }
        // A second launch logs in with the new password and, with no trackers, again lands on the
        // device type screen.
        ui.launchThenDeleteAccount {
            ui.logIn(NEW_USER, "Tb71ww")
            ui.waitFor(R.string.deviceType)
        }
    }

    @Test
    fun changingThePasswordNeedsMatchingNewEntries() {
        ui.launchThenDeleteAccount {
            openProfile()
            ui.waitFor(R.string.my_account)
            // Scrolled into view first, since the entry can sit below the visible part of the
            // profile.
            compose.onNodeWithText(ui.text(R.string.password)).performScrollTo().performClick()
            ui.waitFor(R.string.applyChanges)
            field(0).performTextInput("1234")
            typeNewPasswords(1, R.string.applyChanges)
            // Both the server and the stored login have to change before the global is checked.
            ui.waitUntil { server.users[USER]!!.password == "Tb71ww" && ui.viewModel<DataStoreViewModel>(it).password == "Tb71ww" }
            assertEquals("Tb71ww", GlobalObjects.PASSWORD)
        }
    }

    @Test
    fun quittingFromTheProfileClearsTheAccountAndGoesToRegister() {
        ui.launchThenDeleteAccount {
            openProfile()
            ui.waitFor(R.string.my_account)
            compose.onNodeWithText(ui.text(R.string.quit)).performScrollTo().performClick()
            ui.waitFor(R.string.logoutMessage)
            button(R.string.yes).performClick()
            ui.waitFor(R.string.login_register)
            // Quitting clears the stored password to an empty string.
            ui.waitUntil { ui.viewModel<DataStoreViewModel>(it).password == "" }
        }
    }

    @Test
    fun turningThePhoneWhileTheAccountInfoIsSentKeepsTheStoredName() {
        // The server already holds a first name, which the checks below expect to survive.
        server.users[USER]!!.firstName = "Ali"
        ui.launchThenDeleteAccount {
            openProfile()
            ui.click(ui.text(R.string.account_info))
            ui.waitFor(R.string.confirmInformation)
            // Only field 1 is changed, so the stored first name should stay "Ali".
            field(1).performTextReplacement("Rahimi")
            lateinit var activity: Activity
            it.onActivity { a -> activity = a }
            // the server answers only after the activity is recreated
            synchronized(server) {
                button(R.string.confirmInformation).performScrollTo().performClick()
                // The activity is recreated while the request is still open, and the wait for its
                // destruction happens before the block ends.
                activity.recreate()
                ui.waitUntil { activity.isDestroyed }
            }
            ui.waitFor(R.string.successfulChanged)
            ui.waitFor(R.string.my_account)
            // After the success message and the return to the account screen, the view model still
            // holds the first name from the server.
            assertEquals("Ali", ui.viewModel<DataStoreViewModel>(it).userFirstName)
        }
    }

    companion object {
        /**
         * The number registered in setUp; NEW_USER is registered during the test itself.
         */
        const val USER = "09121230001"
        const val NEW_USER = "09357778899"
    }
}
