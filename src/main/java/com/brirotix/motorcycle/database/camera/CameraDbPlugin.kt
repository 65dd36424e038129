/*
 * Exposes camera storage to the web layer as a Capacitor plugin. Each method starts a coroutine on
 * the IO dispatcher and works through the repository created in load(). It settles the JavaScript
 * promise with resolve or reject. JSON crosses the bridge through Gson set to write nulls.
 */
package com.brirotix.motorcycle.database.camera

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

@CapacitorPlugin(name = "CameraDbPlugin")
class CameraDbPlugin : Plugin() {
    lateinit var cameraRepository: CameraRepository
    override fun load() {
        cameraRepository = CameraRepository()
    }

    @PluginMethod
    fun addCamera(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val gson = GsonBuilder()
                    .serializeNulls()
                    .create()

                // Keys of the call's JSON object map onto CameraRec fields by name; a value of the
                // wrong type makes Gson throw, and the catch turns that into a rejected promise.
                val camera =
                    gson.fromJson(call.data.toString(), CameraRec::class.java)
                cameraRepository.addCamera(camera!!)
                call.resolve()
            } catch (ex: Exception) {
                call.reject(ex.localizedMessage, ex)
            }
        }
    }

    @PluginMethod
    fun getAllCameras(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val cameras = cameraRepository.getAllCameras()

                val gson = GsonBuilder()
                    .serializeNulls()
                    .create()
                // serializeNulls keeps null fields as explicit keys, so JavaScript sees the same
                // keys on every record; two rows give {"data":[{...},{...}]} and an empty table
                // gives {"data":[]}.
                val returnedObject = gson.toJson(cameras)

                val jsArray = JSArray(returnedObject)
                val res = JSObject()
                res.put("data", jsArray)
                call.resolve(res)
            } catch (ex: Exception) {
                call.reject(ex.localizedMessage, ex)
            }
        }
    }

    @PluginMethod
    fun deleteAllCameras(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                cameraRepository.deleteAllCameras()
                call.resolve()
            } catch (ex: Exception) {
                call.reject(ex.localizedMessage, ex)
            }
        }
    }

}
