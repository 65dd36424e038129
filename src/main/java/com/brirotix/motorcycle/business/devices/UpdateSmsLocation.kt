/*
 * Saves a GPS point taken from an SMS as this ConcoxDevice's stored location, then reports SUCCESS
 * with no message. The location write happens before the callback. If the point's dt is null, the
 * non-null assertion throws first, so onResult is never called.
 */
package com.brirotix.motorcycle.business.devices

import com.brirotix.motorcycle.business.GpsPoint
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

suspend fun ConcoxDevice.updateSmsLocation(databaseViewModel: DatabaseViewModel, extractedGpsPoint: GpsPoint,
                                            onResult: (status: SendCommonCommandStatus, message: String?) -> Unit) {
    databaseViewModel.updateDeviceRecLocation(this.id, extractedGpsPoint, extractedGpsPoint.dt!!)
    onResult(SendCommonCommandStatus.SUCCESS, null)
}
