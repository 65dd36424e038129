/*
 * Permission flags on separate bits (1, 2, 4), so any set of them fits in one Long mask.
 */
package com.brirotix.motorcycle.model

enum class PermissionMask(val value: Long) {
    MAP(0x1),
    SEND_COMMANDS(0x2),
    RCV_ALARMS(0x4),;
}
