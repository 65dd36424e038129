/*
 * Register screen top content, which renders only the same simple header.
 */
package com.brirotix.motorcycle.ui.screens

import androidx.compose.runtime.Composable

import com.brirotix.motorcycle.ui.components.SimpleTopHeader

val registerScreenTopContent: @Composable ()->Unit = { SimpleTopHeader() }
