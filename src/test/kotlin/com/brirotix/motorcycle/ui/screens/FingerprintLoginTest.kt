/*
 * Drives login twice on a phone whose biometric check reports success. On the first launch the
 * user enters a user name, accepts the fingerprint offer, closes the biometric prompt and finishes
 * with the password. On the second launch, with the in-memory token cleared, the prompt must open
 * without the offer, and a successful authentication must reach home. The AppScreens rule supplies
 * the server, launching, waiting and view-model access. The two launches share the bioAuth setting
 * that the first one stores.
 */
package com.brirotix.motorcycle.ui.screens

import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.brirotix.motorcycle.AppScreens
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/** Password login's fingerprint opt-in on a phone with a fingerprint sensor (its own class: the app keeps the sensor check once read). */
@RunWith(RobolectricTestRunner::class)
class FingerprintLoginTest {
    @get:Rule
    val ui = AppScreens()
    private val compose get() = ui.compose

    /**
     * Requires a click action as well as the text, so a node that only shows this label cannot
     * match.
     */
    private fun confirm() = compose.onNode(hasText(ui.text(R.string.confirmAndContinue)) and hasClickAction()).performClick()

    @Test
    fun theFirstLoginScreenOffersFingerprintLoginAndTheNextOneLogsInWithIt() {
        ui.startServer(USER, "1234").addTracker(USER, "359000000000001", "09130000001", 1, "Blue van")
        // Set before launch, so the app's first and only read of the sensor check already sees it
        // as usable.
        Shadow.extract<ShadowBiometricManager>(ui.app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        ui.launch().use { first ->
            ui.waitFor(R.string.login_register)
            compose.onNode(hasSetTextAction()).performTextInput(USER)
            confirm()
            ui.waitFor(R.string.loginByFingerprintDialogTitle)
            ui.click(ui.text(R.string.yes))
            // Waits until the choice is stored in DataStoreViewModel before the prompt is touched,
            // so the second launch can rely on it.
            ui.waitUntil { ui.viewModel<DataStoreViewModel>(first).bioAuth }
            // the user closes the prompt that opens and logs in with the password
            ui.waitUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
            ShadowBiometricPrompt.cancelCurrentSession()
            compose.onNode(hasSetTextAction()).performTextInput("1234")
            confirm()
            ui.waitForText("Blue van")
        }
        // Clearing the token makes the second launch go through login again, as a fresh start
        // would.
        GlobalObjects.TOKEN = ""   // the app is started again
        // Drops the first session's prompt, so the wait below can only be met by a prompt that the
        // second launch opens.
        ShadowBiometricPrompt.reset()
        ui.launchThenDeleteAccount {
            ui.waitUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
            // With bioAuth already stored, the offer dialog must not appear again.
            assertTrue(compose.onAllNodes(hasText(ui.text(R.string.loginByFingerprintDialogTitle))).fetchSemanticsNodes().isEmpty())
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            ui.waitForText("Blue van")
        }
    }

    companion object {
        const val USER = "09121230002"
    }
}
