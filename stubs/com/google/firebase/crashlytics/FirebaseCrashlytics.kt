// Stand-in for Firebase Crashlytics (not served on Maven Central): called members only.
// Reports go to the device log instead of a crash-reporting server.
package com.google.firebase.crashlytics

import android.util.Log
import com.google.firebase.Firebase

class FirebaseCrashlytics private constructor() {
    private var collectionEnabled = true

    fun recordException(throwable: Throwable) {
        if (collectionEnabled) Log.e(TAG, "recorded exception", throwable)
    }

    fun setCustomKeys(keysAndValues: CustomKeysAndValues) {
        keysAndValues.keysAndValues.forEach { (key, value) -> Log.i(TAG, "key $key=$value") }
    }

    fun setUserId(identifier: String) {
        Log.i(TAG, "user $identifier")
    }

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    /** Nothing is held back: each report is logged when recorded. */
    fun sendUnsentReports() {}

    companion object {
        private const val TAG = "Crashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}

val Firebase.crashlytics: FirebaseCrashlytics get() = FirebaseCrashlytics.getInstance()
