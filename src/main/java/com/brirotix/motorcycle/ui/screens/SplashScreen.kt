/*
 * Picks the app's first destination after launch and can show a branded splash while it does.
 * SplashScreen waits until MainViewModel reports that the initial intent has been handled. It then
 * reads the stored user number and the global token to choose Home, Login or Register, and each
 * navigation removes the splash route from the back stack. Splash draws the logo, title and
 * installed version name, but only while showSplashUI is true, so logged-in users reach Home
 * without seeing it.
 */
package com.brirotix.motorcycle.ui.screens

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.bold16
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular12
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.MainViewModel
import kotlinx.coroutines.delay

/**
 * Static splash layout with no parameters: logo and title centred, version text pinned to the
 * bottom edge of the full-screen box.
 */
@Composable
fun Splash() {
    val context = LocalContext.current
    // Flag 0 asks for no extra package details; this lookup runs again on every recomposition of
    // Splash.
    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

    Box(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background_)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Center: Main content
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The tint recolours the whole drawable with onSurfaceHigh, so the logo follows the
            // theme's surface colour.
            Image(
                painter = painterResource(R.drawable.wizer_logo),
                contentDescription = null,
                modifier = Modifier.size(150.dp),
                colorFilter = ColorFilter.tint(
                    color = MaterialTheme.colorScheme.onSurfaceHigh
                )
            )
            Text(
                text = stringResource(R.string.wizer_splash_title),
                modifier = Modifier
                    .padding(MaterialTheme.spaceSize.md)
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurfaceHigh,
                style = MaterialTheme.typography.bold16,
                textAlign = TextAlign.Center
            )
        }

        // Bottom: Version text
        Text(
            text = "${stringResource(R.string.appVersion)} ${packageInfo.versionName?.toFarsiDigits()}",
            modifier = Modifier
                .padding(MaterialTheme.spaceSize.md)
                .align(Alignment.BottomCenter),
            color = MaterialTheme.colorScheme.primary_,
            style = MaterialTheme.typography.regular12
        )
    }
}


/**
 * Makes no visible choice of its own: the LaunchedEffect below decides where to go, and
 * showSplashUI only controls whether Splash is drawn in the meantime.
 */
@Composable
fun SplashScreen(
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    mainViewModel: MainViewModel
) {
    // Collected as state so that the flag flipping to true recomposes this function and restarts
    // the effect keyed on it.
    val hasInitialIntentProcessed by mainViewModel.hasInitialIntentProcessed.collectAsState()
    // Read when the effect runs but not used as an effect key, so a later change alone does not
    // restart the navigation logic.
    val pendingMapParams by mainViewModel.pendingMapNavigationParams.collectAsState()
    // Starts false, so nothing is drawn until the effect has chosen a path.
    var showSplashUI by remember {
        mutableStateOf(false)
    }

    // The effect runs once on first composition, where it returns at once if the intent is still
    // pending, and runs again each time the flag changes.
    LaunchedEffect(hasInitialIntentProcessed) {
        if (!hasInitialIntentProcessed) {
            // Wait for the initial intent to be processed
            Log.d("SplashScreen", "Waiting for initial intent to be processed...")
            return@LaunchedEffect
        }
        Log.d("SplashScreen", "Initial intent processed. Proceeding with navigation.")

        val userNo = dataStoreViewModel.userNo
        // isBlank is also true for an empty string, so this is true only when the token has at
        // least one non-whitespace character.
        val isTokenExist = !(GlobalObjects.TOKEN.isEmpty() || GlobalObjects.TOKEN.isBlank())
        // A blank user number means no registration is stored, so the token is not checked at all.
        if (userNo.isNotBlank()) {
            if (isTokenExist) {
                // Scenario: User is already logged in
                if (pendingMapParams != null) {
                    Log.d(
                        "SplashScreen",
                        "Logged in and pending map params. Navigating directly to MapScreen."
                    )
                    showSplashUI = false // No need to show splash UI visuals for this path
                    navController.navigate(Screen.Home.route) {
                        // Inclusive popUpTo removes Splash itself from the back stack, so pressing
                        // back from Home does not return here.
                        popUpTo(Screen.Splash.route) { inclusive = true }
                    }
                } else {
                    // Scenario: Normal app start, user is logged in
                    Log.d(
                        "SplashScreen",
                        "Logged in, no pending map params. Navigating directly to Home."
                    )
                    showSplashUI = false
                    navController.navigate(Screen.Home.route) {
                        popUpTo(Screen.Splash.route) { inclusive = true }
                    }
                }
            } else {
                // Not logged in: show the splash UI briefly before navigating to Login
                showSplashUI = true
                Log.d("SplashScreen", "User not logged in, navigating to Login after splash.")
                // The delay suspends the effect's coroutine; if the key changes or the screen
                // leaves composition during this second, the coroutine is cancelled and the
                // navigation below does not run.
                delay(1000L) // Display splash briefly for logged-out users
                // Hidden before navigating, so the splash is not drawn again if this composable
                // recomposes during the transition.
                showSplashUI = false
                navController.navigate(Screen.Login.route) {
                    popUpTo(Screen.Splash.route) { inclusive = true }
                }
            }
        } else {
            // Scenario: No user number set, navigate to Register screen after a brief splash.
            Log.d("SplashScreen", "No password set, navigating to Register.")
            // The same one-second splash as the Login path, followed by Register, with Splash
            // removed from the back stack in the same way.
            showSplashUI = true
            delay(1000L) // Brief display
            showSplashUI = false
            navController.navigate(Screen.Register.route) {
                popUpTo(Screen.Splash.route) { inclusive = true }
            }
        }
    }

    // Conditionally display the Splash UI based on the state
    if (showSplashUI) {
        // Composed only for the logged-out and unregistered paths, for about the one-second delay
        // before navigation.
        Splash()
    }
}
