/*
 * Drives each database plug-in through the Capacitor bridge the way the web layer calls it, and
 * checks that what an add or update stores comes back from a list and that a delete removes it.
 * Every test launches the app anew in startApp and keeps only its bridge. call hands each request
 * to Start.call and returns the call's result object, and list reads the "data" array out of that
 * result. Within a test the steps depend on order: each list reads what the step before it wrote,
 * and each delete is followed by a list that expects no rows.
 */
package com.brirotix.motorcycle.plugin

import com.brirotix.motorcycle.Start
import com.brirotix.motorcycle.model.DeviceType
import com.getcapacitor.Bridge
import com.getcapacitor.JSArray
import com.getcapacitor.JSObject
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Add, list, update and delete through each database plug-in, as the web layer calls them. */
@RunWith(RobolectricTestRunner::class)
class DbPluginsTest {
    /**
     * Set again in startApp before every test, so no test reuses the bridge of an app launched for
     * another test.
     */
    private lateinit var bridge: Bridge

    @Before
    fun startApp() {
        bridge = Start.launch().bridge
    }

    /**
     * Returns the object the plug-in answered with, taken through result() on the call Start.call
     * returns.
     */
    private fun call(plugin: String, method: String, data: JSObject = JSObject()) = Start.call(bridge, plugin, method, data).result()
    /**
     * Plug-ins that return rows put them under "data" as a JSON array; org.json's getJSONArray
     * throws if the key is missing or holds something else.
     */
    private fun list(plugin: String, method: String, data: JSObject = JSObject()) = call(plugin, method, data).getJSONArray("data")

    @Test
    fun vehiclesCamerasPermissionsAndChangeLogs() {
        // JSObject.put changes the object and returns it, so this one object is sent twice below
        // with the same id "v1".
        val bike = JSObject().put("id", "v1").put("name", "Bike").put("type", 1).put("isMine", true)
        call("VehicleDbPlugin", "addVehicle", bike)
        // The second add reuses id "v1" under a new name; the next two checks expect the first row
        // to stay unchanged and no second row to appear.
        call("VehicleDbPlugin", "addVehicle", bike.put("name", "Bike again"))
        assertEquals("Bike", list("VehicleDbPlugin", "getAllVehicles").getJSONObject(0).getString("name"))
        assertEquals(1, list("VehicleDbPlugin", "getAllVehicles").length())
        call("VehicleDbPlugin", "deleteVehicleById", JSObject().put("id", "v1"))
        assertEquals(0, list("VehicleDbPlugin", "getAllVehicles").length())

        // The camera list is emptied by deleteAllCameras, which takes no vehicle or imei.
        call("CameraDbPlugin", "addCamera", JSObject().put("vehicleId", "v1").put("imei", "1").put("name", "Cam")
            .put("simcardNo", "09120000000").put("deviceType", DeviceType.D64.value).put("permissions", 0))
        assertEquals("Cam", list("CameraDbPlugin", "getAllCameras").getJSONObject(0).getString("name"))
        call("CameraDbPlugin", "deleteAllCameras")
        assertEquals(0, list("CameraDbPlugin", "getAllCameras").length())

        // Permission rows are removed by imei, so every row stored for imei "1" goes with one
        // call.
        call("PermissionDbPlugin", "addPermission", JSObject().put("rowId", 0).put("imei", "1").put("friendNo", "09120000001")
            .put("friendName", "Ali").put("permissions", 3))
        assertEquals("Ali", list("PermissionDbPlugin", "getAllPermissions").getJSONObject(0).getString("friendName"))
        call("PermissionDbPlugin", "deletePermissionsByImei", JSObject().put("imei", "1"))
        assertEquals(0, list("PermissionDbPlugin", "getAllPermissions").length())

        // The plug-in name is used exactly as written, because the bridge finds plug-ins by this
        // name.
        call("ChangelogDbPlugIn", "addChangeLog", JSObject().put("imei", "1").put("fieldId", 11).put("changeDT", "20240101120000").put("newValue", "1"))
        assertEquals("1", list("ChangelogDbPlugIn", "getAllChangeLogs").getJSONObject(0).getString("newValue"))
        // The row is picked by imei, change time and field id, and these match the values that
        // were added.
        call("ChangelogDbPlugIn", "deleteChangelog", JSObject().put("imei", "1").put("changeDt", "20240101120000").put("fieldId", 11))
        assertEquals(0, list("ChangelogDbPlugIn", "getAllChangeLogs").length())
    }

    @Test
    fun alarms() {
        // The same object is changed and sent to updateAlarm, so the update names the same imei
        // and alarmId and sets activity to 1.
        val alarm = JSObject().put("imei", "1").put("alarmId", 5).put("activity", 0).put("actionMode", 1).put("playSound", true)
            .put("soundFileType", 0).put("soundVolumeLevel", 1)
        call("AlarmDbPlugin", "addAlarm", alarm)
        call("AlarmDbPlugin", "updateAlarm", alarm.put("activity", 1))
        assertEquals(1, list("AlarmDbPlugin", "getDeviceAlarms", JSObject().put("imei", "1")).getJSONObject(0).getInt("activity"))
        // An alarm is identified by its imei together with its alarmId.
        call("AlarmDbPlugin", "deleteAlarm", JSObject().put("imei", "1").put("alarmId", 5))
        assertEquals(0, list("AlarmDbPlugin", "getAllAlarms").length())
    }

    @Test
    fun trackersTheirSosNumbersAndLastPoint() {
        // Gson writes TrackerRec's property names as the JSON keys that addTracker receives.
        val rec = JSObject(Gson().toJson(tracker(DeviceType.B60, "2", "09120000002")))
        call("TrackerDbPlugin", "addTracker", rec)
        val stored = list("TrackerDbPlugin", "getTrackersByVehicleId", JSObject().put("vehicleId", "v1")).getJSONObject(0)
        // The stored row is copied in full and only its name is changed, so updateTracker gets a
        // complete record.
        call("TrackerDbPlugin", "updateTracker", JSObject(stored.toString()).put("name", "Moto"))
        assertEquals("Moto", list("TrackerDbPlugin", "getAllTrackers").getJSONObject(0).getString("name"))

        // One number with spaces around it, a JSON null and a blank entry go in; only the trimmed
        // number comes back, so blank and null entries are dropped.
        call("TrackerDbPlugin", "setSosNumbers", JSObject().put("imei", "2").put("sosNumbers", JSArray().put(" 09121111111 ").put(JSONObject.NULL).put("  ")))
        assertEquals("[\"09121111111\"]", list("TrackerDbPlugin", "getSosNumbers", JSObject().put("imei", "2")).toString())

        val point = JSObject().put("imei", "2").put("lat", 35.7).put("lon", 51.4).put("dt", "1403/01/05 10:00:00").put("speed", 40.0)
        // A point one second older than the stored one still returns true, but the checks below
        // show that it was not stored: gpsLat stays 35.7 and lastPointDT keeps the later time.
        assertEquals(true, call("TrackerDbPlugin", "updateTrackerLastPoint", point).getBoolean("data"))
        assertEquals(true, call("TrackerDbPlugin", "updateTrackerLastPoint", JSObject(point.toString()).put("lat", 1.0).put("dt", "1403/01/05 09:59:59")).getBoolean("data"))
        val tracker = list("TrackerDbPlugin", "getAllTrackers").getJSONObject(0)
        assertEquals(35.7, tracker.getDouble("gpsLat"), 0.0)
        assertEquals("1403/01/05 10:00:00", tracker.getString("lastPointDT"))

        // Deleting by imei removes the only tracker, so the list becomes empty.
        call("TrackerDbPlugin", "deleteTrackerByImei", JSObject().put("imei", "2"))
        assertEquals(0, list("TrackerDbPlugin", "getAllTrackers").length())
    }
}
