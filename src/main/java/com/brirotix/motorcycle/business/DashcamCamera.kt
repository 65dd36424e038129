/*
 * Models a dashcam as a Camera whose DeviceType and alarm list are stored on Device's lateinit
 * fields when it is built. Device.getInstance creates it for D64 and D86 camera records. Its SMS
 * and command methods return empty or null results.
 */
package com.brirotix.motorcycle.business

import android.content.Context

import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.camera.CameraRec
import com.brirotix.motorcycle.database.command.CommandRec
import com.brirotix.motorcycle.helper.NotificationHelper
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.CommandResultStatus
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.DeviceType

class DashcamCamera(
    type: DeviceType,
    cameraRec: CameraRec,
    allAlarms: List<AlarmRec>
) : Camera(cameraRec) {
    /**
     * Sets the base class's lateinit fields so later reads of type or allAlarms do not throw.
     */
    init {
        this.type = type
        this.allAlarms = allAlarms
    }

    /**
     * Every command yields an empty SMS body.
     */
    override fun smsPacketCreator(
        command: CommonCommand,
        commandData: String?,
        alarmActionMode: AlarmActionMode?
    ): String = ""

    /**
     * Returning null means no command records are produced for any command.
     */
    override suspend fun generateCommandRecs(
        command: CommonCommand,
        alarmActionMode: AlarmActionMode?,
        data: String?
    ): List<CommandRec>? = null

    /**
     * Null means no incoming SMS is turned into a notification.
     */
    override suspend fun smsAlarmParser(context: Context, smsBody: String): NotificationHelper? = null
    /**
     * The body is empty, so onResult is never called.
     */
    override fun smsResponseParser(
        sentCommand: CommonCommand,
        commandData: String?,
        alarmActionMode: AlarmActionMode?,
        body: String,
        context: Context,
        onResult: (status: CommandResultStatus, message: String?) -> Unit
    ) {
    }


}
