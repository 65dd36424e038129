/*
 * Changes the app language at runtime. It sets the JVM default Locale and rewrites the given
 * context's resource configuration in place, so later resource lookups use the new language.
 */
package com.brirotix.motorcycle.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

object LocaleUtils {
    private fun updateResource(context: Context, language: String) {
        val res: Resources = context.resources
        val locale = Locale(language)
        // The process-wide default also affects locale-sensitive formatting elsewhere, not just
        // resources.
        Locale.setDefault(locale)
        val configuration = Configuration(res.configuration)
        configuration.setLocale(locale)
        context.createConfigurationContext(res.configuration)
        // Updating the existing Resources object is what makes later getString calls on this
        // context use the new locale.
        context.resources.updateConfiguration(configuration, res.displayMetrics)
    }

    fun setLocale(context: Context, language: String) {
        updateResource(context, language)
    }
}
