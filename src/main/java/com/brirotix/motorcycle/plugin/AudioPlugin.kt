package com.brirotix.motorcycle.plugin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat

import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.ActivityCallback
import com.getcapacitor.annotation.CapacitorPlugin
import com.brirotix.motorcycle.helper.DEVICE_ALARM_FOLDER
import com.brirotix.motorcycle.util.AudioPlayer

import org.json.JSONObject

import java.io.File
import java.io.IOException

@CapacitorPlugin(name = "AudioPlugin")
class AudioPlugin : Plugin() {

    /**
     * Entry point called from JS.
     * Opens an audio picker using ACTION_GET_CONTENT.
     */
    @PluginMethod
    fun pickAudio(call: PluginCall) {

        // Ensure the app has permission to read audio files
        if (hasStorageReadPermission()) {
            // This only checks the permission and never asks for it. It has to be granted before
            // the call.
            openPicker(call)
        } else {
            // Permission must be granted by UI layer before calling this
            call.reject("Storage permission denied")
        }
    }

    /**
     * Creates and launches the system Intent to pick an audio file.
     * The result is handled by [audioPickerResult] via startActivityForResult callback.
     */
    private fun openPicker(call: PluginCall) {
        // ACTION_GET_CONTENT returns a content Uri whose access may not last, so the result is
        // copied into the cache.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "audio/*" // Only audio files, with all subtypes
        }

        // Use Capacitor's startActivityForResult helper
        startActivityForResult(call, intent, "audioPickerResult")
    }

    /**
     * Copies the content behind [uri] into the app cache, keeping its file extension.
     */
    private fun copyToCache(uri: Uri): File {
        val resolver = context.contentResolver
        var extension: String? = null

        resolver
            .query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // getColumnIndex returns -1 when the provider omits the column. That case
                    // falls through to the MIME lookup.
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index != -1) {
                        // "track.mp3" gives "mp3". A name with no dot gives "", which takeIf turns
                        // into null so the MIME fallback runs.
                        extension = cursor.getString(index)
                            ?.substringAfterLast('.', "")
                            ?.takeIf { it.isNotBlank() }
                    }
                }
            }

        if (extension == null) {
            // For example, "audio/mpeg" maps to "mp3". An unknown type leaves the extension null.
            extension = resolver.getType(uri)
                ?.let { mimeType ->
                    MimeTypeMap.getSingleton()
                        .getExtensionFromMimeType(mimeType)
                }
        }

        if (extension == null) {
            // File Uris carry no provider name or type, so the extension comes from the path.
            extension = uri.lastPathSegment
                ?.substringAfterLast('.', "")
                ?.takeIf { it.isNotBlank() }
        }

        // IOException is used so that callers catching IOException turn it into a rejection.
        if (extension.isNullOrBlank()) {
            throw IOException("Unable to determine file extension for uri: $uri")
        }

        // The timestamp makes every copy a new file, and nothing here deletes old copies.
        val target =
            File(context.cacheDir, "audio_${System.currentTimeMillis()}.$extension")

        val input = resolver.openInputStream(uri)
            ?: throw IOException("Unable to open input stream for uri: $uri")

        // Both streams are closed even when copyTo throws.
        input.use {
            target.outputStream().use { output ->
                input.copyTo(output)
            }
        }

        return target
    }

    /**
     * Handles the result returned from the audio picker Intent.
     * This is triggered automatically by Capacitor after startActivityForResult().
     */
    @ActivityCallback
    private fun audioPickerResult(call: PluginCall, result: ActivityResult) {
        // Both keys are always present. A cancel resolves with null values instead of rejecting,
        // so JS must check uri.
        val response = JSObject().apply {
            put("uri", JSONObject.NULL)
            put("path", JSONObject.NULL)
        }
        // User cancelled the picker
        if (result.resultCode != Activity.RESULT_OK) {
            call.resolve(response)
            return
        }

        // RESULT_OK without a data Uri is treated the same as a cancel.
        val uri = result.data?.data ?: run {
            call.resolve(response)
            return
        }

        try {
            // Copy selected audio file into app cache
            val file = copyToCache(uri)

            response.put("uri", uri.toString())
            response.put("path", file.absolutePath)
            call.resolve(response)
        } catch (e: IOException) {
            call.reject(e.message ?: "Failed to copy audio file")
        }
    }

    @PluginMethod
    fun getAudioFromUri(call: PluginCall) {
        val response = JSObject()
        val uriString = call.getString("uri")
        // A missing uri resolves with a null path rather than rejecting.
        if (uriString == null) {
            response.put("path", JSONObject.NULL)
            call.resolve(response)
            return
        }

        try {

            val uri = Uri.parse(uriString)

            // Only file Uris inside the alarm folder are used in place. Everything else becomes a
            // cache copy.
            val file = if (uri.scheme == "file") {
                val original = File(uri.path!!)
                val filesDir = File(context.filesDir, DEVICE_ALARM_FOLDER)

                // canonicalPath resolves ".." and symlinks. The appended separator stops a sibling
                // folder such as "X-old" matching "X".
                if (original.canonicalPath.startsWith(filesDir.canonicalPath + File.separator)) {
                    original
                } else {
                    copyToCache(uri)
                }
            } else {
                copyToCache(uri)
            }

            // This matters mainly for the in-place branch, since copyToCache creates its target.
            if (!file.exists()) {
                call.reject("File not found")
                return
            }

            response.put("path", file.absolutePath)
            Log.d("getAudioFromUri", "File length=" + file.length())
            call.resolve(response)

        } catch (e: Exception) {
            call.reject(e.message ?: "Failed")
        }
    }

    /**
     * Checks whether READ storage permission is granted.
     * Uses READ_MEDIA_AUDIO for API 33+ and READ_EXTERNAL_STORAGE for older versions.
     */
    private fun hasStorageReadPermission(): Boolean {
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                Manifest.permission.READ_MEDIA_AUDIO
            else
                Manifest.permission.READ_EXTERNAL_STORAGE

        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED
    }

    @PluginMethod
    fun stopAllAudioPlaying(call: PluginCall) {
        try {
            AudioPlayer.stopAllPlaying()
            call.resolve()
        } catch (e: Exception) {
            call.reject(e.message, e)
        }
    }
}
