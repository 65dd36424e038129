package com.brirotix.motorcycle.ui.screens

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.brirotix.motorcycle.MainActivity
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.Constants
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import trackerserver.TrackerServer

/** Account screens through MainActivity's NavGraph, against the tracker server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var server: TrackerServer
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        com.brirotix.motorcycle.Start.installWebView()
        server = TrackerServer(0).start()
        Constants.BASE_URL = server.baseUrl()
    }

    @After
    fun stopServer() = server.stop()

    private fun text(id: Int) = context.getString(id)

    private fun waitFor(id: Int) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text(id), substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun freshInstallRegistersANewNumberAfterRefusingAWrongFormat() {
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor(R.string.login_register)
            compose.onNode(hasSetTextAction()).performTextInput("0812")
            compose.onNodeWithText(text(R.string.incorrectPhoneNoFormat)).assertExists()

            compose.onNode(hasSetTextAction()).performTextReplacement("09120000001")
            compose.onNode(hasText(text(R.string.confirmAndContinue))).performClick()
            // an unknown number goes on to setting the password
            waitFor(R.string.password2ndPrompt)
        }
    }
}
