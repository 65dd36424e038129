// Stand-in for Firebase Crashlytics' CustomKeysAndValues (not served on Maven Central): called members only.
package com.google.firebase.crashlytics

class CustomKeysAndValues private constructor(val keysAndValues: Map<String, String>) {
    class Builder {
        private val map = LinkedHashMap<String, String>()

        fun putString(key: String, value: String) = apply { map[key] = value }

        fun build() = CustomKeysAndValues(map.toMap())
    }
}
