/*
 * Holds the app's fixed values: storage and table names, language codes, limits, store and vendor
 * links, the SMS center numbers that SmsProcessor checks, and the API base URLs.
 */
package com.brirotix.motorcycle.business

object Constants {
    const val DATASTORE_NAME = "WIZER_DATA_STORE"

    const val PERSIAN_LANG = "fa"
    const val ENGLISH_LANG = "en"

    /**
     * Given in minutes, while TIMEOUT_IN_SECOND below is in seconds.
     */
    const val LoginTimeoutMinutes = 15

    const val MaxAllowedDeviceNameCharsCount = 35

    const val LINK_APK_DOWNLOAD_FROM_WIZERCO =
        "https://www.vendor.example/ProductDetail/9/%d8%a7%d9%be%d9%84%db%8c%da%a9%db%8c%d8%b4%d9%86-%d8%b3%d8%b1%d9%88"
    const val LINK_APK_DOWNLOAD_FROM_BAZAAR =
        "https://cafebazaar.ir/app/com.brirotix.motorcycle"
    const val LINK_APK_DOWNLOAD_FROM_MYKET =
        "https://myket.ir/app/com.brirotix.motorcycle"

    /**
     * Package names of the two app stores, kept beside their download links above.
     */
    const val BAZAAR_PACKAGE_NAME = "com.farsitel.bazaar"
    const val MYKET_PACKAGE_NAME = "ir.mservices.market"

    /**
     * This is an array rather than a const, so its elements can be changed at run time.
     * SmsProcessor matches a sender against each entry both as received and with "+98" or "0098"
     * removed.
     */
    val SERVER_CENTER_NUMBERS = arrayOf("10000000000000", "2000000000", "300000000000")

    const val LINK_WIZER_PAYMENT = "https://payment.vendor.example/"

    const val LINK_WIZER_WEB = "https://www.vendor.example/"
    const val LINK_WIZER_TELEGRAM = "https://t.me/examplevendor"
    const val LINK_WIZER_INSTAGRAM = "https://instagram.com/examplevendor"
    const val LINK_WIZER_X = "https://x.com/examplevendor"

    /**
     * A dialable phone number rather than a URL, despite the LINK_ prefix.
     */
    const val LINK_WIZER_SUPPORT_CALL = "02100000000"
    const val LINK_WIZER_ONLINE_CHAT = "https://www.vendor.example/onlinechat"

    const val LINK_WIZER_ABOUT = "https://www.vendor.example/"

    const val LINK_WIZER_LEARN = "https://www.aparat.com/examplevendor"

    const val LINK_WIZER_YOUTUBE = "https://www.youtube.com/@examplevendor"

    const val LINK_WIZER_APARAT = "https://www.aparat.com/examplevendor"

    const val LINK_WIZER_FAQ = "https://www.vendor.example/FAQList"

    const val LINK_HOME_BANNER =
        "https://partner.example/%D9%81%D8%B1%D9%85_%D9%BE%DB%8C%D8%B4%D9%86%D9%87%D8%A7%D8%AF/form_10932"

    const val LINK_IRANCELL_CHARGE = "https://shop.irancell.ir/fa/charge"
    const val LINK_MCI_CHARGE = "https://shop.mci.ir/charge"
    const val LINK_RIGHTEL_CHARGE = "https://www.rightel.ir/charge"

    const val DONT_HAVE_WIZER_URL = "https://www.vendor.example/Representation"

    const val CONDITIONS_RULE_URL = "https://www.vendor.example/Pages/30117"

    const val PRIVACY_RULE_URL = "https://www.vendor.example/pages/110842"

    /**
     * Declared as a Long so it can be passed straight to APIs that take a Long.
     */
    const val TIMEOUT_IN_SECOND = 60L

    const val DATABASE_NAME = "WIZER_DB"
    /**
     * Table names for the database named above; renaming one points the database at a different
     * table.
     */
    const val DEVICE_TABLE = "device_table"
    const val CHANGELOG_TABLE = "changeLog_table"
    const val COMMAND_TABLE = "command_table"
    const val DEVICE_ALARM_TABLE = "deviceAlarm_table"
    const val PERMISSION_TABLE = "permission_table"
    const val CONFIG_TABLE = "config_table"

    /**
     * Keep the trailing slash so relative paths resolve after "Sarv/". The system property
     * wizer.baseUrl points a run at another server (stubs/ has a local stand-in); a test sets it
     * here before the app's first call.
     */
    @JvmField
    var BASE_URL: String = System.getProperty("wizer.baseUrl") ?: "https://api.vendor.example/api/v2/Sarv/"
    /**
     * This is a const, so unlike BASE_URL it cannot be overridden by the system property.
     */
    const val BASE_URL_STAGE = "https://payment-api.develop.vendor.example/api/v2/Sarv/"
}
