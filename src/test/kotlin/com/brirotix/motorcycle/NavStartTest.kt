package com.brirotix.motorcycle

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start from the manifest's application and MAIN activity; the splash routes on. */
@RunWith(RobolectricTestRunner::class)
class NavStartTest {
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule val device: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = Start.installWebView()
    }).around(rule)

    private fun text(id: Int) = rule.activity.getString(id)

    @Test
    fun freshInstallGoesToRegister() {
        // the splash shows for 1 s, then the NavHost's transition brings in Register
        rule.waitUntil(10_000) {
            rule.onAllNodesWithText(text(R.string.login_register)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun storedUserGoesToHome() {
        ViewModelProvider(rule.activity)[DataStoreViewModel::class.java].saveUserNo("09120000000")
        GlobalObjects.TOKEN = "token"   // as the login handlers leave it
        rule.activity.runOnUiThread { rule.activity.recreate() }
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text(R.string.map)).fetchSemanticsNodes().isNotEmpty() }
    }
}
