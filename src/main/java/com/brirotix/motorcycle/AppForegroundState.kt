/*
 * Tracks whether the app process is in the foreground and when it last went to the background, and
 * logs the user out if it comes back after more than fifteen minutes away. init sets the flag once
 * from the process importance. addLifeCycle registers a process-wide observer whose create, start
 * and resume callbacks mark the app as foreground and check the timeout. Its pause, stop and
 * destroy callbacks mark it as background and stamp the time. Both paths share the object's two
 * fields.
 */
package com.brirotix.motorcycle

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.brirotix.motorcycle.viewmodel.MainViewModel

object AppForegroundState {

    /**
     * Written by init and by the observer callbacks; callers outside the object can only read it.
     */
    var isAppInForeground = false
        private set


    /**
     * Wall-clock time of the latest background callback, and null once a foreground callback has
     * run.
     */
    @JvmField
    var inBackgroundFromTimeInMillis: Long? = null

    fun init(appContext: Context) {
        val activityManager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses
        val myPid = Process.myPid()

        // If no entry matches this pid, the flag keeps its previous value.
        for (processInfo in runningAppProcesses) {
            if (processInfo.pid == myPid) {
                val importance = processInfo.importance
                // A visible process also counts as foreground, not only the one with focus.
                isAppInForeground = (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
                Log.d(TAG, "Initial app state: isAppInForeground = $isAppInForeground (Importance: $importance)")
                return // Found our process, no need to check further
            }
        }
        Log.d(TAG, "Initial app state - not found process: isAppInForeground = $isAppInForeground")
    }


    fun addLifeCycle(appContext: Context,mainViewModel: MainViewModel) {
        // The observer follows the whole process rather than any single activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object :
            DefaultLifecycleObserver {

            //Constant intervals define a fixed time duration ( for example 15 minutes) and define our expiration based on the essential
            private val UserLoginTimeoutInMillis: Int = 15 * 60000 // 15 minutes

            // Create, start and resume all run the same check. The first one clears the timestamp,
            // so the later ones in the same return see null and never log out twice.
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                onChangedToForeground(appContext,mainViewModel)

                Log.i(TAG, "onCreate $isAppInForeground")
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                onChangedToForeground(appContext,mainViewModel)

                Log.i(TAG, "onResume $isAppInForeground")
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                onChangedToForeground(appContext,mainViewModel)

                Log.i(TAG, "onStart $isAppInForeground")
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                // Pause and stop each restamp the time, so the later callback's time is the one
                // measured.
                onChangedToBackground()

                Log.i(TAG, "onPause $isAppInForeground")
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                onChangedToBackground()

                Log.i(TAG, "onStop $isAppInForeground")
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                onChangedToBackground()

                Log.i(TAG, "onDestroy $isAppInForeground")
            }

            // Example: background at 1,000,000 ms and resume at 1,900,001 ms gives 900,001 ms
            // elapsed, which is more than 900,000, so it returns true. Exactly fifteen minutes
            // returns false, and a null timestamp returns false.
            fun didLoginTimeout():Boolean {
                return inBackgroundFromTimeInMillis?.let {
                    val elapsed = System.currentTimeMillis() - it
                    elapsed > UserLoginTimeoutInMillis
                } ?: false
            }

            fun onChangedToForeground(appContext: Context,mainViewModel: MainViewModel) {
                isAppInForeground = true
                if(didLoginTimeout()) {
                    Log.i(TAG, "didLoginTimeout")
                    mainViewModel.performLogoutAndNavigate(appContext,mainViewModel)
                }
                // Cleared after the check, so the next check measures from the next background
                // stamp.
                inBackgroundFromTimeInMillis = null
            }

            fun onChangedToBackground() {
                isAppInForeground = false
                inBackgroundFromTimeInMillis = System.currentTimeMillis()
                Log.i(TAG, "set inBackgroundFromTimeInMillis: $inBackgroundFromTimeInMillis")
            }
        })
    }


    private const val TAG = "AppForegroundState"
}
