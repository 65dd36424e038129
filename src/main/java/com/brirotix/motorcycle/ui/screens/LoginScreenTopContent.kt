/*
 * Login screen top content, which renders only the shared simple header.
 */
package com.brirotix.motorcycle.ui.screens

import androidx.compose.runtime.Composable

import com.brirotix.motorcycle.ui.components.SimpleTopHeader

val loginScreenTopContent: @Composable ()->Unit = {
    SimpleTopHeader()
}
