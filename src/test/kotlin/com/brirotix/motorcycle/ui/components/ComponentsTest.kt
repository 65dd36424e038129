/*
 * Renders single Compose components with createComposeRule and checks what the user sees and can
 * click. It covers DualButton's enabled state, CustomSnackBar's queue and its title and body
 * lines, WaitingDialog's countdown across a saved-state restore, and the Jalali date picker's
 * confirmed value. The WaitingDialog test sets the shared UiConfig.DISPLAY_WAITING_DIALOG flag and
 * clears it again at the end.
 */
package com.brirotix.motorcycle.ui.components

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.StateRestorationTester
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brirotix.motorcycle.ui.UiConfig
import com.brirotix.motorcycle.ui.components.dateTimePicker.CustomJalaliDatePicker
import ir.huri.jcal.JalaliCalendar
import kotlinx.coroutines.CoroutineScope
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Components need no app start-up: a plain Application hosts them.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ComponentsTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun dualButtonConfirmFollowsFinalAndCancelAlwaysWorks() {
        var cancels = 0
        var confirms = 0
        compose.setContent { DualButton(final = false, onCancel = { cancels++ }, onConfirm = { confirms++ }) }
        // The click action is part of the matcher so that the button's own node is found, not a
        // bare text node with the same label.
        val confirm = hasText("Confirm") and hasClickAction()
        // Clicking the disabled button must not run onConfirm, so confirms stays 0 below while
        // Cancel still counts.
        compose.onNode(confirm).assertIsNotEnabled().performClick()
        compose.onNode(hasText("Cancel") and hasClickAction()).performClick()
        assertEquals(1, cancels)
        assertEquals(0, confirms)
    }

    @Test
    fun dualButtonConfirmClicksWhenFinal() {
        var confirms = 0
        compose.setContent { DualButton(final = true, onCancel = {}, onConfirm = { confirms++ }) }
        compose.onNode(hasText("Confirm") and hasClickAction()).assertIsEnabled().performClick()
        assertEquals(1, confirms)
    }

    @Test
    fun snackBarShowsTitleAndBodyAndMovesALoneBodyToTheTitleLine() {
        val host = SnackbarHostState()
        lateinit var scope: CoroutineScope
        compose.setContent {
            // The scope belongs to the composition; show launches the snackbar in it.
            scope = rememberCoroutineScope()
            CustomSnackBarComposable(host)
        }
        compose.runOnIdle { CustomSnackBar.show(host, scope, "Saved", SnackBarIcon.SUCCESS, body = "Tracker renamed") }
        compose.onNodeWithText("Saved").assertExists()
        compose.onNodeWithText("Tracker renamed").assertExists()

        compose.runOnIdle {
            host.currentSnackbarData?.dismiss()
            // With an empty title only the body is given; it must appear, and the dismissed
            // "Saved" must be gone.
            CustomSnackBar.show(host, scope, "", SnackBarIcon.ERROR, body = "No internet")
        }
        compose.onNodeWithText("No internet").assertExists()
        compose.onNodeWithText("Saved").assertDoesNotExist()

        compose.runOnIdle { // the second waits behind the first and keeps its own text
            host.currentSnackbarData?.dismiss()
            CustomSnackBar.show(host, scope, "First", SnackBarIcon.INFO_GREEN)
            // Both are queued at once: SnackbarHostState shows one at a time, so "Second" appears
            // only after "First" is dismissed.
            CustomSnackBar.show(host, scope, "Second", SnackBarIcon.INFO_RED)
        }
        compose.onNodeWithText("First").assertExists()
        compose.runOnIdle { host.currentSnackbarData?.dismiss() }
        compose.onNodeWithText("Second").assertExists()
    }

    @Test
    fun waitingDialogCountdownResumesAfterRecreationInsteadOfStartingOver() {
        val restoration = StateRestorationTester(compose)
        UiConfig.DISPLAY_WAITING_DIALOG.value = true
        restoration.setContent { WaitingDialog(LocalContext.current, "Sending", countDownSeconds = 90) }
        // 5.5 s of a 90 s count: 5 whole seconds have passed, leaving 85 s, shown as 01:25.
        compose.mainClock.advanceTimeBy(5_500)
        compose.onNodeWithText("01:25").assertExists()
        restoration.emulateSavedInstanceStateRestore()
        // After the restore the dialog still shows 01:25, not 01:30.
        compose.onNodeWithText("01:25").assertExists()
        // Cleared so that later tests start with the dialog hidden.
        UiConfig.DISPLAY_WAITING_DIALOG.value = false
    }

    @Test
    fun jalaliDatePickerConfirmsTomorrowInEnglishDigits() {
        var confirmed = ""
        // The picker is opened straight away; the fourth argument of the confirm callback is the
        // date string it produced.
        compose.setContent { CustomJalaliDatePicker(mutableStateOf(true), { _, _ -> }) { _, _, _, date -> confirmed = date } }
        // Confirms without picking a day, so the value is the picker's default, which the test
        // expects to be tomorrow.
        compose.onNodeWithText("تایید").performClick()
        val tomorrow = JalaliCalendar().tomorrow
        // Formatted with Locale.US so that the digits are ASCII, with the year padded to 4 places
        // and month and day to 2.
        assertEquals("%04d/%02d/%02d".format(java.util.Locale.US, tomorrow.year, tomorrow.month, tomorrow.day), confirmed)
    }
}
