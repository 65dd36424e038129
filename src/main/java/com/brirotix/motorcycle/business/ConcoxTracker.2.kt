package com.brirotix.motorcycle.business

import android.content.Context
import android.util.Log

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.helper.toFarsiDigits
import com.brirotix.motorcycle.helper.dateTimeHelper.utcToLocal
import com.brirotix.motorcycle.model.GpsPoint

import java.util.Locale

@Suppress("SpellCheckingInspection", "SameParameterValue")
/** توابع مشترک در بین تمام ردیاب های concox**/

// تابع استخراج مختصات جغرافیایی، زمان و سرعت از آخرین پیامک ارسالی از سمت ردیاب
// lastLocationMessage ورودی پیامکی که در مسج بکس دستگاه ذخیره می شود
fun ExtractRawLastLocation(lastLocationMessage: String?): GpsPoint? {

    var lastMessage: GpsPoint? = null

    if (!lastLocationMessage.isNullOrBlank()) {
        try {
            // Lowercasing lets the markers match in any case. The date-time text is lowercased as
            // well.
            val lastMessageInLowerCase = lastLocationMessage.lowercase(Locale.getDefault())

            var strLat: String? = null
            var strLon: String? = null
            var strSpeed: String? = null
            var strDateTime: String? = null
            //<datetime> ... ?q=<lat>,<lon>
            if (lastMessageInLowerCase.contains("<") && lastMessageInLowerCase.contains(">")) {
                // The date-time is the text between the first "<" and the first ">".
                strDateTime = lastMessageInLowerCase.substring(
                    lastMessageInLowerCase.indexOf("<") + 1, lastMessageInLowerCase.indexOf(">")
                )
                if (lastMessageInLowerCase.contains("q=")) {
                    val splitText =
                        lastMessageInLowerCase.substring(lastMessageInLowerCase.indexOf("q=") + 2)
                    val latLon = splitText.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // The first character of each part is dropped before parsing, so
                    // "q=+35.7,+51.4" gives 35.7 and 51.4. If the second part is missing, this
                    // throws and the function returns null.
                    strLat = latLon[0].substring(1)
                    strLon = latLon[1].substring(1)
                }
            }

            //lat:<lat>,lon:<lon>,speed:<speed>km/h,datetime:<datetime>
            else if (lastMessageInLowerCase.contains("lat:")) {
                val splitText =
                    lastMessageInLowerCase.substring(lastMessageInLowerCase.indexOf("lat:"))
                val textArray = splitText.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                for (element in textArray) {
                    // The null checks keep the first match of each field, so a key repeated later
                    // in the message is ignored.
                    if (strLat == null && element.startsWith("lat:"))
                        // This skips the colon and the one character after it, so "lat: 35.7"
                        // yields "35.7".
                        strLat = element.substring(element.indexOf(":") + 2)
                    else if (strLon == null && (element.startsWith("lon:") || element.startsWith("long:")))
                        strLon = element.substring(element.indexOf(":") + 2)
                    else if (strSpeed == null && element.startsWith("speed:"))
                        strSpeed =
                            element.substring(element.indexOf(":") + 1, element.indexOf("km/h"))
                    else if (strDateTime == null && element.startsWith("datetime:"))
                        // 9 is the length of "datetime:".
                        strDateTime = element.substring(element.indexOf("datetime:") + 9)
                }
            }


            // Latitude, longitude and date-time are required. Speed is optional and is rounded to
            // the nearest whole number, so "42.6" becomes 43.
            if (strLat != null && strLon != null && strDateTime != null) {
                lastMessage = GpsPoint(
                    strLat.toDouble(), strLon.toDouble(), strDateTime,
                    strSpeed?.let { Math.round(it.toFloat()) }, null, null
                )
            }
        } catch (ex: Exception) {
            // Any malformed number or bad index is logged, and the function returns null.
            Log.e("concoxExtractLastLocation", "ExtractRawLastLocation" + ex.message)
        }
    }
    return lastMessage
}

// تابع استخراج مختصات جغرافیایی، زمان و سرعت از آخرین پیامک ارسالی از سمت ردیاب
// زمان از UTC به زمان محلی تبدیل شده و ارقام آن فارسی می شود
// lastLocationMessage ورودی پیامکی که در مسج بکس دستگاه ذخیره می شود
// timeZoneLocation: منطقه زمانی محلی
fun extractLastLocation(lastLocationMessage: String?, timeZoneLocation: Int): GpsPoint? {

    val gpsPoint = ExtractRawLastLocation(lastLocationMessage)

    if (gpsPoint != null) {
        // This updates the parsed point in place. A null result is returned unchanged.
        gpsPoint.dateTime = (gpsPoint.dateTime ?: "").utcToLocal(timeZoneLocation).toFarsiDigits()
    }

    return gpsPoint
}

// تابع شرایط میزان شارژ باتری
// inputBatteryPercent: ورودی میزان درصد شارژ
// context
fun getBatteryPercentMsg(inputBatteryPercent: String?, context: Context): String {
    var batteryPercent = inputBatteryPercent
    if (batteryPercent == null) batteryPercent = context.getString(R.string.unKnown)

    return context.getString(R.string.batteryPercent) + " " + batteryPercent.toFarsiDigits() + " " + context.getString(
        R.string.percentIs
    )
}
