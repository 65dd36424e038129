/*
 * Decides when to prompt the user about a newer app build and where to send them to get it. The
 * shared state is GlobalObjects.LATEST_APK_VERSION and GlobalObjects.APK_UPDATE_WARNING_DT.
 * updateLatestApkVersion saves a higher server version through the data store and clears the
 * warning time. isTimeForUpdateWarning compares the known version with the installed version code
 * and allows a warning in two cases: at once if no warning time is recorded, otherwise at most
 * once per 14 days. openLinkForApkUpdate chooses the link by which store app is installed.
 */
package com.brirotix.motorcycle.business.updateManger

import android.content.Context
import android.util.Log

import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.commonHelper
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.getPersianDtSlashFormat
import com.brirotix.motorcycle.util.GeneralUtils
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel

/**
 * Minimum gap between two warnings: 86,400,000 ms per day times 14 gives 1,209,600,000 ms.
 */
const val UPDATE_CHECK_PERIOD_MILLIS = 86_400_000L * 14  // 14 days

fun isTimeForUpdateWarning(context: Context): Boolean {
    val installedVersion = commonHelper.getCurrentApkVersionCode(context)

    // With no latest version known, the method falls through to false.
    if (null != GlobalObjects.LATEST_APK_VERSION) {
        val latestVersion = GlobalObjects.LATEST_APK_VERSION!!
        // Only a strictly newer version counts, so equal version codes return false.
        if (latestVersion > installedVersion!!) {
            val currentTime = System.currentTimeMillis()
            if (null == (GlobalObjects.APK_UPDATE_WARNING_DT)) {
                //never warn for update --> show now
                return true
            } else {
                val lastUpdateWarning = GlobalObjects.APK_UPDATE_WARNING_DT!!
                // Example: a warning shown 10 days ago gives 864,000,000 ms, which is below the
                // 14-day gap, so the result is false.
                val timePassedFromLastWarning = currentTime - (lastUpdateWarning)
                Log.d(
                    "UpdateApkWarning->",
                    "last update apk warning time passed minutes: ${timePassedFromLastWarning / 60_000f}"
                )
                Log.d(
                    "UpdateApkWarning->",
                    "last Update apk warning dt: ${getPersianDtSlashFormat(GlobalObjects.APK_UPDATE_WARNING_DT!!)}"
                )

                // The test is >=, so exactly 14 days counts as due.
                if (timePassedFromLastWarning >= UPDATE_CHECK_PERIOD_MILLIS) {
                    return true
                }
            }


        }
    }

    return false
}

/**
 * The two store apps are checked in a fixed order by package name, so if both are installed the
 * first one wins. If neither is installed, the product web page opens.
 */
fun openLinkForApkUpdate(context: Context) {
    if (commonHelper.appAvailable(context, "com.farsitel.bazaar")) {//cafeBazaar
        GeneralUtils.openLinkInAppOrBrowser(
            context,
            "https://cafebazaar.ir/app/com.brirotix.motorcycle"
        )
    } else if (commonHelper.appAvailable(context, "ir.mservices.market")) {//Myket
        GeneralUtils.openLinkInAppOrBrowser(
            context,
            "https://myket.ir/app/com.brirotix.motorcycle"
        )
    } else {
        //وبسایت
        GeneralUtils.openLinkInAppOrBrowser(
            context,
            "https://www.vendor.example/ProductDetail/9/%d8%a7%d9%be%d9%84%db%8c%da%a9%db%8c%d8%b4%d9%86-%d8%b3%d8%b1%d9%88"
        )
    }
}

fun updateLatestApkVersion(
    serverLatestApkVersion: Int,
    dataStoreViewModel: DataStoreViewModel

) {
    // A null stored version accepts any server value. Otherwise only a strictly higher value is
    // saved, so reporting the same version again does not restart the 14-day wait.
    if (GlobalObjects.LATEST_APK_VERSION == null || serverLatestApkVersion > GlobalObjects.LATEST_APK_VERSION!!) {
        // Clearing the warning time together with the new version leads isTimeForUpdateWarning
        // into its branch that returns true without waiting.
        dataStoreViewModel.saveLatestApkVersion(serverLatestApkVersion)

        //reset warning DT --> it must warn for update and show update dialog
        dataStoreViewModel.saveApkUpdateWarningDt(null)
    }
}
