/*
 * Exposes alarm records to the web layer as a Capacitor plugin, handing each call's JSON to
 * AlarmRepository and answering through resolve or reject. After any parameter checks, each method
 * runs on a new IO-dispatcher coroutine, so the call is settled asynchronously and any exception
 * becomes a rejection with its localized message. Records travel as Gson JSON with nulls kept, and
 * list results are wrapped under a "data" key. User-chosen sound files are copied to
 * DEVICE_ALARM_FOLDER/rowId, and the delete methods remove those files before the rows, while each
 * rowId can still be read.
 */
package com.brirotix.motorcycle.database.alarm

import android.net.Uri

import com.getcapacitor.JSArray
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import com.google.gson.GsonBuilder
import com.brirotix.motorcycle.helper.DEVICE_ALARM_FOLDER
import com.brirotix.motorcycle.helper.StorageManager
import com.brirotix.motorcycle.model.AlarmSoundFileType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@CapacitorPlugin(name = "AlarmDbPlugin")
class AlarmDbPlugin : Plugin() {
    /**
     * Assigned in load; because the property is lateinit, any use before that assignment throws
     * instead of yielding null.
     */
    private lateinit var alarmRepository: AlarmRepository

    override fun load() {
        alarmRepository = AlarmRepository()
    }

    @PluginMethod
    fun addAlarm(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val gson = GsonBuilder().serializeNulls().create()
                // The whole call payload is mapped onto AlarmRec fields by name, and keys with no
                // matching field are ignored by Gson.
                val alarm = gson.fromJson(call.data.toString(), AlarmRec::class.java)

                alarmRepository.addAlarm(alarm)
                call.resolve()
            } catch (e: Exception) {
                call.reject(e.localizedMessage, e)
            }
        }
    }

    @PluginMethod
    fun getAllAlarms(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val alarms = alarmRepository.getAllAlarms()
                val gson = GsonBuilder().serializeNulls().create()
                val jsonArray = gson.toJson(alarms)

                // The Gson string is parsed back into a JSArray so it nests under "data" as a JSON
                // array rather than a quoted string; an empty list gives {"data": []}.
                val jsArray = JSArray(jsonArray)
                val ret = JSObject().put("data", jsArray)

                call.resolve(ret)
            } catch (e: Exception) {
                call.reject(e.localizedMessage, e)
            }
        }
    }

    @PluginMethod
    fun deleteAllAlarms(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                alarmRepository.deleteAllAlarms()
                // Passes the folder path itself, not a per-row path, to go with wiping every
                // record on the line before.
                StorageManager.removeFileFromStorage(context, DEVICE_ALARM_FOLDER)
                call.resolve()
            } catch (e: Exception) {
                call.reject(e.localizedMessage, e)
            }
        }
    }

    @PluginMethod
    fun getDeviceAlarms(call: PluginCall) {
        // Checked before the coroutine starts, so a missing imei rejects at once and no repository
        // work is queued.
        val imei = call.getString("imei")

        if (imei == null) {
            call.reject("Invalid Parameter")
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val alarms = alarmRepository.getAlarmsByImei(imei)

                val gson = GsonBuilder().serializeNulls().create()
                val jsonArray = gson.toJson(alarms)

                val jsArray = JSArray(jsonArray)
                val ret = JSObject().put("data", jsArray)

                call.resolve(ret)
            } catch (e: Exception) {
                call.reject(e.localizedMessage, e)
            }
        }
    }

    @PluginMethod
    fun updateAlarm(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val gson = GsonBuilder().serializeNulls().create()
                val alarm = gson.fromJson(call.data.toString(), AlarmRec::class.java)

                alarmRepository.updateAlarm(alarm)
                call.resolve()
            } catch (e: Exception) {
                call.reject(e.localizedMessage, e)
            }
        }
    }

    @PluginMethod
    fun updateAlarmSound(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val gson = GsonBuilder().serializeNulls().create()
                val alarm = gson.fromJson(call.data.toString(), AlarmRec::class.java)

                // Catches a null Gson result before any field is read; return@launch ends only the
                // coroutine after the rejection.
                if (alarm == null) {
                    call.reject("Invalid Parameter")
                    return@launch
                }

                //Copy to internal storage
                if (alarm.soundFileType == AlarmSoundFileType.USER_SELECT.value) {
                    // The copy runs only when StorageManager reports that the address is not
                    // already in the device alarm folder, so an address already stored there is
                    // kept as it is.
                    if (!StorageManager.isFileInDeviceAlarmFolder(
                            context,
                            alarm.soundFileAddress
                        )
                    ) {
                        // Each alarm has one file named by its rowId, so rowId 7 gives
                        // DEVICE_ALARM_FOLDER/7; any file already there is removed first so the
                        // copy gets an empty target.
                        val path =
                            DEVICE_ALARM_FOLDER + "/" + alarm.rowId

                        StorageManager.removeFileFromStorage(context, path)

                        val file = StorageManager.copyFileToInternalStorage(
                            context,
                            Uri.parse(alarm.soundFileAddress),
                            path
                        )
                        // If the copy fails, the address is set to an empty string rather than
                        // keeping the outside URI, and the record is still updated.
                        if (file != null)
                            alarm.soundFileAddress = file.toURI().toString()
                        else
                            alarm.soundFileAddress = ""
                    }
                }

                alarmRepository.updateAlarm(alarm)
                call.resolve()
            } catch (e: Exception) {
                call.reject(e.localizedMessage, e)
            }
        }
    }

    @PluginMethod
    fun deleteAlarm(call: PluginCall) {
        val imei = call.getString("imei")
        // getInt returns null when the key is absent, so both values must be present before any
        // work starts.
        val alarmId = call.getInt("alarmId")

        if (imei == null || alarmId == null) {
            call.reject("Invalid Parameter")
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Rows are read first because their rowId values name the sound files, and those
                // names can't be looked up once deleteAlarm removes the rows.
                val alarms = alarmRepository.getAlarmByImeiAndId(imei, alarmId)
                //Remove alarm sound files
                for (alarm in alarms)
                    StorageManager.removeFileFromStorage(
                        context,
                        DEVICE_ALARM_FOLDER + "/" + alarm.rowId
                    )

                alarmRepository.deleteAlarm(imei, alarmId)
                call.resolve()
            } catch (e: Exception) {
                call.reject(e.localizedMessage, e)
            }
        }
    }

    @PluginMethod
    fun deleteAlarmsByImei(call: PluginCall) {
        val imei = call.getString("imei")

        if (imei == null) {
            call.reject("Invalid Parameter")
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Same order as deleteAlarm: each row's sound file, named by its rowId, is removed
                // before the rows themselves.
                val alarms = alarmRepository.getAlarmsByImei(imei)
                //Remove alarm sound files
                for (alarm in alarms)
                    StorageManager.removeFileFromStorage(
                        context,
                        DEVICE_ALARM_FOLDER + "/" + alarm.rowId
                    )

                alarmRepository.deleteAlarmsByImei(imei)
                call.resolve()
            } catch (e: Exception) {
                call.reject(e.localizedMessage, e)
            }
        }
    }
}
