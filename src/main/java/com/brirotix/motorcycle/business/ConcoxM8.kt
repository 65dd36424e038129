/*
 * Builds SMS command text for this tracker model. It adds a vibration-sensor command and three
 * power-mode commands, and passes every other command to ConcoxTracker's builder. It also reports
 * that the device has no SOS alarm support.
 */
package com.brirotix.motorcycle.business

import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.DeviceType
import com.brirotix.motorcycle.model.SensorLevel

class ConcoxM8(type: DeviceType, trackerRec: TrackerRec, allAlarms: List<AlarmRec>)
    : ConcoxTracker(type, trackerRec, allAlarms) {

    override fun smsPacketCreator(command: CommonCommand, commandData: String?, alarmActionMode: AlarmActionMode?): String {
        val password = trackerRec.password

        val sms = when (command) {
            CommonCommand.ACTIVE_BY_VIBRATION -> {
                // commandData must be a decimal integer: toInt throws on other text. A null
                // commandData, or a level that SensorLevel.from does not map, makes the result an
                // empty string.
                val level = commandData?.toInt()?.let { SensorLevel.from(it) }
                level?.let {
                    // HIGH puts 2 in the fourth field and any other level puts 3, so "HIGH" gives
                    // "SENSORSET,<password>,10,2,2,1#".
                    if (level == SensorLevel.HIGH)
                        "SENSORSET,$password,10,2,2,1#"
                    else
                        "SENSORSET,$password,10,2,3,1#"
                } ?: ""
            }

            // The three mode commands differ only in the fourth field: 1800 for start, 60 for stop
            // and 600 for semi.
            CommonCommand.START_POWER_SAVING_M8 -> "MODE,$password,2,1800,1,1,1,1#"
            CommonCommand.STOP_POWER_SAVING_M8 -> "MODE,$password,2,60,1,1,1,1#"
            CommonCommand.SEMI_POWER_SAVING_M8 -> "MODE,$password,2,600,1,1,1,1#"
            else -> super.smsPacketCreator(command, commandData, alarmActionMode)
        }

        return sms
    }

    override fun hasSosAlarmSupport(): Boolean  = false

}
