/*
 * Enumerates profile link kinds, each paired with a fixed integer value from 0 to 7.
 */
package com.brirotix.motorcycle.ui.screens.profile

enum class LinkType(val value: Int) {
    Web(value = 0),
    YouTube(value = 1),
    Twitter(value = 2),
    Aparat(value = 3),
    Telegram(value = 4),
    Instagram(value = 5),
    FAQ(value = 6),
    About(value = 7)
}
