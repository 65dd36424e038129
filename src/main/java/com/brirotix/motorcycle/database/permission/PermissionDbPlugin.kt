/*
 * Capacitor plugin that exposes the permissions table to the web layer. Each method runs its
 * database work in an IO coroutine and settles the PluginCall with resolve or reject. Records
 * cross the bridge as JSON through Gson. The repository is created in load, so load must run
 * before any method is called.
 */
package com.brirotix.motorcycle.database.permission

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

@CapacitorPlugin(name = "PermissionDbPlugin")
class PermissionDbPlugin : Plugin() {

    private lateinit var permissionRepo: PermissionRepository

    override fun load() {
        permissionRepo = PermissionRepository()
    }

    @PluginMethod()
    fun addPermission(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val gson = GsonBuilder().serializeNulls().create()
                // The whole call payload is mapped field by field onto PermissionRec, and Gson
                // ignores keys it cannot match.
                val permissionRec = gson.fromJson(call.data.toString(), PermissionRec::class.java)

                permissionRepo.addPermission(permissionRec!!)
                call.resolve()
            } catch (e: Exception) {
                call.reject(e.localizedMessage, e)
            }
        }
    }

    @PluginMethod
    fun getAllPermissions(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val list = permissionRepo.getAllPermissions()
                val gson = GsonBuilder().serializeNulls().create()
                // The list is serialized to a JSON array string and wrapped under "data", so
                // JavaScript receives { data: [...] }.
                val data = JSArray(gson.toJson(list))
                val ret = JSObject()
                ret.put("data", data)

                call.resolve(ret)
            } catch (e: Exception) {
                call.reject(e.localizedMessage, e)
            }
        }
    }

    @PluginMethod
    fun deleteAllPermissions(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                permissionRepo.deleteAllPermissions()
                call.resolve()
            } catch (e: Exception) {
                call.reject(e.localizedMessage, e)
            }
        }
    }

    @PluginMethod
    fun deletePermissionsByImei(call: PluginCall) {

        // A missing imei is rejected at once on the calling thread, and no coroutine is launched.
        val imei = call.getString("imei") ?: run {
            call.reject("Invalid Parameter"); return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                permissionRepo.deletePermissionsByImei(imei)
                call.resolve()
            } catch (e: Exception) {
                call.reject(e.localizedMessage, e)
            }
        }
    }
}
