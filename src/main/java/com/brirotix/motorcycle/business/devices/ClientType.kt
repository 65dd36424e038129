/*
 * Enum that tags each client platform with a fixed integer code: Android 1, iOS 2, web 3.
 */
package com.brirotix.motorcycle.business.devices

enum class ClientType(val value: Int) {
    ANDROID(1),
    IOS(2),
    WEB(3)
}
