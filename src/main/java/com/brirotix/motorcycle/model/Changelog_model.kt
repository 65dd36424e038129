/*
 * Formats the alarm status, action mode and sound flag as one comma-separated string.
 */
package com.brirotix.motorcycle.model

/**
 * Unknown codes become empty fields, e.g. (1, 9, true) gives "1,,1".
 */
fun changeLogNewValueAlarms(activeStatus:Int?, actionMode:Int?, playSoundEn:Boolean?): String {
    val status=activeStatus?.let { DeviceAlarmActiveStatus.from(it) }
    val mode= actionMode?.let { AlarmActionMode.from(it) }
    return changeLogNewValueAlarms(status,mode,playSoundEn)
}
/**
 * Both commas always stay, so all-null input gives ",,".
 */
private fun changeLogNewValueAlarms(activeStatus: DeviceAlarmActiveStatus?, actionMode: AlarmActionMode?, playSoundEn:Boolean?): String {
    val status=activeStatus?.value?.toString()?:""
    val mode=actionMode?.value?.toString()?:""
    val playSound=if(playSoundEn!=null)(if(playSoundEn)"1" else "0")else ""
    return "$status,$mode,$playSound"
}
