/*
 * Declares a ConcoxB60 variant that only forwards its constructor arguments and adds no behaviour,
 * so every operation is ConcoxB60's.
 */
package com.brirotix.motorcycle.business

import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.model.DeviceType

open class ConcoxFaB60 : ConcoxB60 {
    constructor(
        type: DeviceType,
        trackerRec: TrackerRec,
        allAlarms: List<AlarmRec>
    ) : super(type, trackerRec, allAlarms)
}
