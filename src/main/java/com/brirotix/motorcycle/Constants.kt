/*
 * App store package names, download links and a fixed array of three digit strings, kept as
 * top-level constants for use elsewhere in the app.
 */
package com.brirotix.motorcycle

const val BAZAAR_PACKAGE_NAME = "com.farsitel.bazaar"

const val LINK_APK_DOWNLOAD_FROM_BAZAAR = "https://cafebazaar.ir/app/com.brirotix.motorcycle"

const val LINK_APK_DOWNLOAD_FROM_MYKET = "https://myket.ir/app/com.brirotix.motorcycle"

const val LINK_APK_DOWNLOAD_FROM_WIZERCO =
    "https://www.vendor.example/ProductDetail/9/%d8%a7%d9%be%d9%84%db%8c%da%a9%db%8c%d8%b4%d9%86-%d8%b3%d8%b1%d9%88"

const val MYKET_PACKAGE_NAME = "ir.mservices.market"

val SERVER_CENTER_NUMBERS =
    arrayOf("10000000000001", "2000000001", "300000000001")
