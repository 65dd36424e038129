/*
 * Exposes the change-log table to the web layer as a Capacitor plugin. Each plugin method reads
 * arguments from the PluginCall, runs the repository call in a new coroutine on the IO dispatcher,
 * and then resolves or rejects the call. addChangeLog takes the whole call payload as one record,
 * getAllChangeLogs returns all rows under the key "data", and deleteChangelog needs imei, changeDt
 * and fieldId. The companion keeps the most recently loaded plugin in a static field so native
 * code can send a "newChangelogIsReadyToPost" event to JavaScript without holding a reference to
 * the plugin.
 */
package com.brirotix.motorcycle.database.changelog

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

@CapacitorPlugin(name = "ChangelogDbPlugIn")
class ChangeLogDbPlugin : Plugin() {

    /**
     * Set in load(), so plugin methods can only use it after Capacitor has loaded the plugin.
     */
    lateinit var changelogRepo: ChangeLogRepository

    override fun load() {
        instance = this
        changelogRepo = ChangeLogRepository()
    }

    override fun handleOnDestroy() {
        // Clears the shared reference only if no newer instance has replaced it.
        if (instance === this) {
            instance = null
        }
    }

    @PluginMethod
    fun addChangeLog(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val gson = GsonBuilder().serializeNulls().create()
                // The payload maps by field name; a rowId that matches an existing row overwrites
                // that row, because the DAO inserts with REPLACE.
                val changelog = gson.fromJson(call.data.toString(), ChangeLogRec::class.java)
                changelogRepo.addRecord(changelog!!)
                call.resolve()
            } catch (e: Exception) {
                call.reject(e.message)
            }
        }
    }


    @PluginMethod
    fun getAllChangeLogs(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val results = changelogRepo.getAllRecords()

                val gson = GsonBuilder().serializeNulls().create()
                // The list is serialized to a JSON array string, and JSArray parses it back, so
                // each record becomes a JS object with its Kotlin field names.
                val changelogs = JSArray(gson.toJson(results))
                val data = JSObject()
                data.put("data", changelogs)

                call.resolve(data)
            } catch (e: Exception) {
                call.reject(e.message)
            }
        }
    }

    @PluginMethod
    fun deleteChangelog(call: PluginCall) {
        CoroutineScope(Dispatchers.IO).launch {
            try {

                val imei = call.getString("imei")
                val changeDt = call.getString("changeDt")
                val fieldId = call.getInt("fieldId")

                // A missing argument rejects with no message and stops before anything is deleted.
                if (imei == null || changeDt == null || fieldId == null) {
                    call.reject(null)
                    return@launch
                }

                // Call the delete method in the repository
                changelogRepo.deleteChangelog(imei, changeDt, fieldId)

            } catch (e: Exception) {
                call.reject(e.localizedMessage, e)
                // Returning here keeps a rejected call from also being resolved below.
                return@launch
            }

            // Separate block for resolving the call
            try {
                // This resolves even when zero rows matched, because the delete count is not
                // checked.
                call.resolve()
            } catch (e: Exception) {
                call.reject(e.localizedMessage, e) // Reject only if resolve() fails
            }
        }
    }

    private fun emitNewChangelogIsReadyToPost() {
        val data = JSObject()
        // An empty payload; true asks Capacitor to keep the event until a listener subscribes.
        notifyListeners(NEW_CHANGELOG_READY_EVENT, data, true)
    }

    companion object {
        private const val NEW_CHANGELOG_READY_EVENT = "newChangelogIsReadyToPost"

        /**
         * Written in load() and read from whatever thread calls notifyNewChangelogIsReadyToPost.
         */
        @Volatile
        private var instance: ChangeLogDbPlugin? = null

        /**
         * Does nothing if no plugin is loaded or it has been destroyed.
         */
        fun notifyNewChangelogIsReadyToPost() {
            instance?.emitNewChangelogIsReadyToPost()
        }
    }
}
