/*
 * Exposes tracker storage to the web layer as Capacitor plugin methods: each reads its arguments
 * from the PluginCall, hands the work to a TrackerRepository and answers through resolve or
 * reject. Most methods launch a coroutine on the IO dispatcher so that repository work runs off
 * the calling thread, and a failure becomes a rejection carrying the exception's message. List
 * results are serialized with Gson, keeping nulls, into a JSArray wrapped under a "data" key.
 * Every method except updateTrackerLastPoint uses the shared trackerRepo, so load() must have run
 * before any of them is called.
 */
package com.brirotix.motorcycle.database.tracker

import android.util.Log
import com.getcapacitor.JSArray
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import com.google.gson.GsonBuilder
import com.brirotix.motorcycle.helper.dateTimeHelper.compareDateTime
import com.brirotix.motorcycle.model.AccStatus
import com.brirotix.motorcycle.model.GpsPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The name given here is the one the web side uses to look up this plugin.
 */
@CapacitorPlugin(name = "TrackerDbPlugin")
class TrackerDbPlugin : Plugin() {
    // Created once when Capacitor loads the plugin
    lateinit var trackerRepo: TrackerRepository

    // In load() method, we create a new instance of our class
    override fun load() {
        // Reading trackerRepo before this assignment throws UninitializedPropertyAccessException.
        trackerRepo = TrackerRepository()
    }

    /**
     * Deserializes the whole call payload into a TrackerRec; Gson matches keys to fields by name
     * and ignores keys that match no field.
     */
    @PluginMethod
    fun addTracker(call: PluginCall) {
        // Use coroutine for safe async in background
        CoroutineScope(Dispatchers.IO).launch {
            // This try has to sit inside the coroutine because the plugin method has already
            // returned. An exception escaping the launch would go to the coroutine's handler, not
            // to the caller, and the call would never be answered.
            try {
                // call.data is from capacitor call
                val gson = GsonBuilder().serializeNulls().create()
                val tracker = gson.fromJson(call.data.toString(), TrackerRec::class.java)
                trackerRepo.addTracker(tracker)
                // Done successfully
                call.resolve()
            } catch (exception: Exception) {
                // localizedMessage can be null, in which case the rejection carries only the
                // exception.
                call.reject(exception.localizedMessage, exception)
            }
        }
    }

    @PluginMethod
    fun getAllTrackers(call: PluginCall) {
        // Use coroutine for safe async in background
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val trackers = trackerRepo.getAllTrackers()
                val gson = GsonBuilder().serializeNulls().create()
                val data = gson.toJson(trackers)
                // Gson writes the list as JSON array text, and JSArray parses that text back. If
                // the result does not serialize to an array, the constructor throws and the catch
                // rejects the call.
                val result = JSArray(data)

                val responseObject = JSObject()
                // The web side receives an object shaped like {data: [...]}, not a bare array.
                responseObject.put("data", result)

                call.resolve(responseObject)
            } catch (exception: Exception) {
                call.reject(exception.localizedMessage, exception)
            }
        }
    }

    @PluginMethod
    fun deleteAllTrackers(call: PluginCall) {
        // Use coroutine for safe async in background
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Resolves with no payload, so the caller learns only that the delete did not
                // throw.
                trackerRepo.deleteAllTrackers()
                // Done successfully
                call.resolve()
            } catch (exception: Exception) {
                call.reject(exception.localizedMessage, exception)
            }
        }
    }

    @PluginMethod
    fun getSosNumbers(call: PluginCall) {
        // Use coroutine for safe async in background
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // call.data is from capacitor call
                val imei = call.getString("imei")
                // A missing imei is rejected with a null message; the catch below is not involved.
                if (imei == null) {
                    call.reject(null)
                    return@launch
                }

                val sosNumbers = trackerRepo.getSosNumbers(imei)
                val gson = GsonBuilder().serializeNulls().create()
                val data = gson.toJson(sosNumbers)
                val result = JSArray(data)

                val responseObject = JSObject()
                responseObject.put("data", result)

                call.resolve(responseObject)
            } catch (exception: Exception) {
                call.reject(exception.localizedMessage, exception)
            }
        }
    }

    @PluginMethod
    fun setSosNumbers(call: PluginCall) {
        // call.data is from capacitor call
        val imei = call.getString("imei")
        // Both parameters are checked on the calling thread before any coroutine starts, so bad
        // input is rejected at once.
        val sosNumbers = call.getArray("sosNumbers")
        if (imei == null || sosNumbers == null) {
            call.reject("Invalid parameters")
            return
        }

        // Use coroutine for safe async in background
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Entries that are not strings are dropped, the rest are trimmed, and blanks are
                // removed. For example, ["  123 ", 5, "", " "] becomes ["123"]. toList can throw a
                // JSONException, which the catch turns into a rejection.
                val sosList = sosNumbers.toList<Any?>().filterIsInstance<String>().map { it.trim() }.filter { it.isNotEmpty() }
                trackerRepo.setSosNumbers(imei, sosList)
                // Logs the cleaned list, not the raw array that was received.
                Log.d("trackerRepo", sosList.toString())
                // Done successfully
                call.resolve()
            } catch (exception: Exception) {
                call.reject(exception.message, exception)
            }
        }
    }

    @PluginMethod
    fun deleteTrackerByImei(call: PluginCall) {
        // Use coroutine for safe async in background
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // call.data is from capacitor call
                val imei = call.getString("imei")
                // As in getSosNumbers, a missing key rejects with a null message.
                if (imei == null) {
                    call.reject(null)
                    return@launch
                }

                trackerRepo.deleteTrackerByImei(imei)
                // Done successfully
                call.resolve()
            } catch (exception: Exception) {
                call.reject(exception.localizedMessage, exception)
            }
        }
    }

    @PluginMethod
    fun deleteTrackersByVehicleId(call: PluginCall) {
        // Use coroutine for safe async in background
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val vehicleId = call.getString("vehicleId")
                if (vehicleId == null) {
                    call.reject(null)
                    return@launch
                }

                // Which trackers count as matching vehicleId is decided by the repository.
                trackerRepo.deleteTrackersByVehicleId(vehicleId)
                // Done successfully
                call.resolve()
            } catch (exception: Exception) {
                call.reject(exception.localizedMessage, exception)
            }
        }
    }

    @PluginMethod
    fun updateTracker(call: PluginCall) {
        // Use coroutine for safe async in background
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // call.data is from capacitor call
                val gson = GsonBuilder().serializeNulls().create()
                // Parsed exactly as in addTracker, so the payload must carry whatever fields the
                // repository uses to find the record it updates.
                val tracker = gson.fromJson(call.data.toString(), TrackerRec::class.java)
                trackerRepo.updateTracker(tracker)
                // Done successfully
                call.resolve()
            } catch (exception: Exception) {
                call.reject(exception.localizedMessage, exception)
            }
        }
    }

    @PluginMethod
    fun getTrackersByVehicleId(call: PluginCall) {
        // Use coroutine for safe async in background
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // call.data is from capacitor call
                val vehicleId = call.getString("vehicleId")
                if (vehicleId == null) {
                    call.reject(null)
                    return@launch
                }

                // The result is serialized the same way as in getAllTrackers and returned under
                // "data".
                val trackers = trackerRepo.getTrackersByVehicleId(vehicleId)
                val gson = GsonBuilder().serializeNulls().create()
                val data = gson.toJson(trackers)
                val result = JSArray(data)

                val responseObject = JSObject()
                responseObject.put("data", result)

                call.resolve(responseObject)
            } catch (exception: Exception) {
                call.reject(exception.localizedMessage, exception)
            }
        }
    }

    /**
     * The outer try covers reading and checking the parameters; the block launched below runs after
     * this method has returned and rejects the call itself when it fails.
     */
    @PluginMethod
    fun updateTrackerLastPoint(call: PluginCall) {
        try {
            val imei = call.getString("imei")
            val lat = call.getDouble("lat")
            val lon = call.getDouble("lon")
            val dt = call.getString("dt")
            val speed = call.getDouble("speed")
            val accStatus = call.getBoolean("accStatus")
            // Only imei, lat, lon and dt are required; speed, accStatus and stopTime may be null
            // and are passed on as null.
            val stopTime = call.getInt("stopTime")
            if (imei == null || lat == null || lon == null || dt == null) {
                call.reject("invalid parameters")
                return
            }

            // Use coroutine for safe async in background
            CoroutineScope(Dispatchers.IO).launch {
                try {
                val responseObject = JSObject()
                // Each call builds its own TrackerRepository instead of using trackerRepo.
                val trackerRepository = TrackerRepository()
                val tracker: TrackerRec? = trackerRepository.findTrackerByImei(imei)
                // With no stored tracker, or no stored gpsDT, the timestamp check is skipped and
                // the update always goes ahead.
                if (tracker?.gpsDT != null) {
                    // A result of zero or less, which includes an identical timestamp, means the
                    // incoming point is not newer. The call then resolves with true without
                    // writing, so a stale point looks the same to the caller as a successful
                    // update.
                    if (compareDateTime(dt, tracker.gpsDT!!) <= 0) {
                        // gps data is old, so no need to update
                        responseObject.put("data", true)
                        call.resolve(responseObject)
                        return@launch
                    }
                }

                // speed is cut to an Int, so 42.9 becomes 42. accStatus true maps to ON, false to
                // OFF, and null stays null.
                val newGpsPoint = GpsPoint(
                    lat, // lat
                    lon, // lon
                    dt, // dt
                    speed?.toInt(),
                    stopTime,
                    accStatus?.let { if (it) AccStatus.ON else AccStatus.OFF }, // accStatus
                )

                val count = trackerRepository.updateLastLocation(imei, newGpsPoint)

                // data is true when the repository reports at least one updated record, for
                // instance when the imei matched. Otherwise it is false, and in both cases the
                // call resolves rather than rejects.
                if (count > 0) {
                    responseObject.put("data", true)
                } else {
                    responseObject.put("data", false)
                }
                call.resolve(responseObject)
                } catch (exception: Exception) {
                    call.reject(exception.localizedMessage, exception)
                }
            }
        } catch (exception: Exception) {
            // Catches only failures that happen while reading parameters or starting the
            // coroutine; errors inside the launched block are handled by its own catch.
            call.reject(exception.localizedMessage, exception)
        }
    }
}
