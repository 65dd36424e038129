/*
 * Holds mutable process-wide state: language, client details, login options, first-run and
 * permission-check flags, and the signed-in user's number, password, token and profile. Each value
 * starts at the default set here and is lost when the process ends.
 */
package com.brirotix.motorcycle.business

import com.brirotix.motorcycle.data.remote.apiModels.Gender

object GlobalObjects {
    var USER_LANGUAGE = Constants.PERSIAN_LANG
    var CLIENT_ID = ""
    var CLIENT_DESC = ""
    var USER_VIEW_MILEAGE = false
    var APK_UPDATE_WARNING_DT: Long?=null
    var LATEST_APK_VERSION: Int?=null
    var WELCOME_MESSAGE: String?=null

    var LOGIN_WITH_PASSWORD = true
    var BIO_AUTH = false

    var IS_FIRST_TIME_APP_OPENNED = true
    var LAST_POINT_AUTO_UPDATE = true
    var SMS_PERMISSION_FIRST_CHECK = true
    var NOTIF_PERMISSION_FIRST_CHECK = true

    var MAIN_USER_NO = ""
    var PASSWORD = ""
    var TOKEN = ""
    var USER_GENDER: Gender? = null
    var USER_FIRSTNAME: String? = null
    var USER_LASTNAME: String? = null
    var USER_BIRTHDAY: String? = null
}
