/*
 * Makes the system status bar take the activity window's navigation bar color, and reapplies it
 * each time the navigation back stack entry changes.
 */
package com.brirotix.motorcycle.ui.components

import android.app.Activity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState

import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun StatusBar_ColorController(navController: NavHostController) {
    val currentBackStackState by navController.currentBackStackEntryAsState()
    val systemUiController = rememberSystemUiController()
    // The color is set only once a destination exists, so nothing happens before the first back
    // stack entry is observed.
    currentBackStackState?.destination?.let {
        systemUiController.setStatusBarColor(
            color = Color(getNavigationBarColor())
        )
    }
}

@Composable
fun getNavigationBarColor(): Int {
    // The cast throws ClassCastException if the composition's context is not an Activity.
    return (LocalContext.current as Activity).window.navigationBarColor
}
