package com.brirotix.motorcycle

import android.Manifest
import android.app.Application
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brirotix.motorcycle.business.Constants
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.userAccountManager.UserAccountManager
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.MapDataStoreViewModel
import java.util.concurrent.TimeUnit
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import trackerserver.TrackerServer

/**
 * MainActivity as the program starts it, found through a Compose test rule. The activity keeps the
 * app's own window recomposer, so its effects resume on the main thread after Room and network work
 * (the rule's test recomposer would run `withContext(Dispatchers.IO)` blocks on the test thread).
 * As a rule it holds the Compose rule and stops the server stand-in that the test started.
 */
@OptIn(InternalComposeUiApi::class)
class AppScreens : TestRule {
    val compose: ComposeTestRule = createEmptyComposeRule()
    private var server: TrackerServer? = null
    val app: Application get() = ApplicationProvider.getApplicationContext()

    override fun apply(base: Statement, description: Description): Statement = compose.apply(object : Statement() {
        override fun evaluate() = try {
            base.evaluate()
        } finally {
            server?.stop()
        }
    }, description)

    fun launch(): ActivityScenario<MainActivity> {
        Start.installWebView()
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS, Manifest.permission.POST_NOTIFICATIONS)
        return WindowRecomposerPolicy.withFactory(WindowRecomposerFactory.LifecycleAware) {
            ActivityScenario.launch(MainActivity::class.java)
        }
    }

    /** The server stand-in, with the test's user, that the app's calls go to. */
    fun startServer(user: String, password: String): TrackerServer = TrackerServer(0).start().also {
        server = it
        Constants.BASE_URL = it.baseUrl()
        it.addUser(user, password)
    }

    fun text(id: Int): String = app.getString(id)

    /** Taps the first node showing the text, once it is there. */
    fun click(text: String) = compose.onAllNodesWithText(text).also { waitForText(text) }[0].performClick()

    fun waitForText(text: String, timeoutMs: Long = 10_000) = compose.waitUntil(timeoutMs) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitFor(id: Int) = waitForText(text(id))

    /** Waits for a condition while the main looper runs the app's posted work. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) = compose.waitUntil(timeoutMs) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
        condition()
    }

    /** Register screen -> known number -> password -> the screen after the tracker list sync. */
    fun logIn(user: String, password: String) {
        waitFor(R.string.login_register)
        compose.onNode(hasSetTextAction()).performTextInput(user)
        compose.onNode(hasText(text(R.string.confirmAndContinue))).performClick()
        waitFor(R.string.loginWithOTP)
        compose.onNode(hasSetTextAction()).performTextInput(password)
        compose.onNode(hasText(text(R.string.confirmAndContinue))).performClick()
    }

    inline fun <reified T : ViewModel> viewModel(scenario: ActivityScenario<MainActivity>): T {
        lateinit var model: T
        scenario.onActivity { model = ViewModelProvider(it)[T::class.java] }
        return model
    }

    /** MainActivity for the test's steps; the account is deleted afterwards for the next test. */
    fun launchThenDeleteAccount(test: (ActivityScenario<MainActivity>) -> Unit) = launch().use { scenario ->
        try {
            test(scenario)
        } finally {
            deleteAccount(scenario)
        }
    }

    /**
     * Deletes the account as the profile's quit does, for the next test of the class: the app's
     * DataStore and token outlive the activity within one JVM, and would start it logged in.
     */
    private fun deleteAccount(scenario: ActivityScenario<MainActivity>) {
        scenario.onActivity {
            val models = ViewModelProvider(it)
            UserAccountManager.deleteUserAccount(it, models[DatabaseViewModel::class.java],
                models[DataStoreViewModel::class.java], models[MapDataStoreViewModel::class.java])
        }
        GlobalObjects.TOKEN = ""
    }
}
