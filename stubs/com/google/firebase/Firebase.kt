// Stand-in for Firebase's entry object (firebase-common is not served on Maven Central): called members only.
package com.google.firebase

import android.content.Context

object Firebase

/** Nothing to set up: the stand-in services below need no app instance. */
fun Firebase.initialize(context: Context) {}
