package com.brirotix.motorcycle.business.notif

/** The Compose generation's names for the alarm notification classes of helper/. */
typealias NotificationHelper = com.brirotix.motorcycle.helper.NotificationHelper
typealias NOTIF_TAGS = com.brirotix.motorcycle.helper.NotificationTag
typealias NOTIF_TYPE = com.brirotix.motorcycle.helper.NotificationType
