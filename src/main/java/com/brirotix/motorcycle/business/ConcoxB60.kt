/*
 * Tracker variant that keeps all of ConcoxTracker's command and SMS handling, and only reports
 * that SOS alarms are unsupported.
 */
package com.brirotix.motorcycle.business

import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.model.DeviceType

open class ConcoxB60(type: DeviceType, trackerRec: TrackerRec, allAlarms: List<AlarmRec>) :
    ConcoxTracker(type,trackerRec,allAlarms){

        override fun hasSosAlarmSupport() = false

}
