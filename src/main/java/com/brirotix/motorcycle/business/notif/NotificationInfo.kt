/*
 * Holds an immutable title and message pair, with equality and copy generated by the data class.
 */
package com.brirotix.motorcycle.business.notif

data class NotificationInfo(
    val title: String,
    val message: String
)
