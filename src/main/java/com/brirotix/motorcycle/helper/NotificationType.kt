/*
 * Enumerates delivery modes: all, push notification, pop-up, or none.
 */
package com.brirotix.motorcycle.helper

enum class NotificationType {
    ALL,
    PUSH_NOTIFICATION,
    POP_UP,
    NONE
}
