/*
 * Exposes a Capacitor method that opens an update page for this app, choosing a store app's page
 * when that store is installed and otherwise a vendor web page, then resolves the call.
 */
package com.brirotix.motorcycle.plugin

import android.content.Context
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import com.brirotix.motorcycle.helper.isAppAvailable
import com.brirotix.motorcycle.util.GeneralUtils.Companion.openLinkInAppOrBrowser

@CapacitorPlugin(name = "GeneralPlugin")
class GeneralPlugin : Plugin() {

    @PluginMethod
    fun openLinkForApkUpdate(call: PluginCall) {
        val context: Context = context
        // Branches are checked in order, so if both store packages are installed the first one
        // wins.
        when {
            isAppAvailable(context, "com.farsitel.bazaar") -> {
                openLinkInAppOrBrowser(context, "https://cafebazaar.ir/app/com.brirotix.motorcycle")
            }
            isAppAvailable(context, "ir.mservices.market") -> {
                openLinkInAppOrBrowser(context, "https://myket.ir/app/com.brirotix.motorcycle")
            }
            else -> {
                openLinkInAppOrBrowser(
                    context,
                    "https://www.vendor.example/ProductDetail/9/app"
                )
            }
        }
        // Resolves with no data, whichever link was opened.
        call.resolve()
    }
}
