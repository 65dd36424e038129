/*
 * Maps the integer codes 0, 1 and 2 to OTP task kinds, and from returns null for any other code.
 */
package com.brirotix.motorcycle.ui.screens.otp

enum class OtpTaskId(val value: Int) {
    TEMP_LOGIN(0),
    PASSWORD_NOT_EXIST(1),
    FORGET_PASSWORD(2);

    companion object {

        private val map = values().associateBy(OtpTaskId::value)

        fun from(value: Int): OtpTaskId? = map[value]
    }
}
