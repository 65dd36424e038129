/*
 * Exposes vehicle storage to the app's JavaScript side as Capacitor plugin calls. Each method
 * launches a coroutine on the IO dispatcher, calls the repository built in load, and then resolves
 * the call or rejects it with the exception's message. Incoming call data is parsed by Gson into a
 * VehicleRec, and results go back as JSON.
 */
package com.brirotix.motorcycle.database.vehicle

import com.getcapacitor.JSArray
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@CapacitorPlugin(name = "VehicleDbPlugin")
class VehicleDbPlugin : Plugin() {

    /**
     * Set in load; a plugin method that runs before load would throw for an uninitialized
     * property.
     */
    lateinit var vehicleRepo: VehicleRepository

    override fun load() {
        vehicleRepo = VehicleRepository()
    }

    @PluginMethod
    fun addVehicle(call: PluginCall) {
        // The plugin method returns at once, and the call is resolved later from an IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val gson = GsonBuilder().serializeNulls().create()
                // JSON keys are matched to VehicleRec property names; if rowId is absent it stays
                // 0, which Room's autoGenerate treats as unset, so a new row id is assigned.
                val vehicle = gson.fromJson(call.data.toString(), VehicleRec::class.java)
                vehicleRepo.addVehicle(vehicle!!)
                call.resolve()
            } catch (ex: Exception) {
                call.reject(ex.localizedMessage, ex)
            }
        }
    }

    @PluginMethod
    fun getAllVehicles(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val vehicles = vehicleRepo.getAllVehicles()
                // With serializeNulls, a vehicle whose type is null still carries "type": null,
                // and the JS side receives an object shaped as { data: [...] }.
                val jsArray = JSArray(GsonBuilder().serializeNulls().create().toJson(vehicles))
                call.resolve(JSObject().put("data", jsArray))
            } catch (ex: Exception) {
                call.reject(ex.localizedMessage, ex)
            }
        }
    }

    @PluginMethod
    fun deleteAllVehicles(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                vehicleRepo.deleteAllVehicles()
                call.resolve()
            } catch (ex: Exception) {
                call.reject(ex.localizedMessage, ex)
            }
        }
    }

    @PluginMethod
    fun deleteVehicleById(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // With no "id" in the call, the call is rejected without a message and no delete
                // runs.
                val id = call.getString("id") ?: return@launch call.reject(null)
                vehicleRepo.deleteVehicleById(id)
                call.resolve()
            } catch (ex: Exception) {
                call.reject(ex.localizedMessage, ex)
            }
        }
    }
}
