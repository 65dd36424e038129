package com.brirotix.motorcycle.helper

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Name of the folder under filesDir that holds alarm sounds; isFileInDeviceAlarmFolder tests paths
 * against it.
 */
val DEVICE_ALARM_FOLDER = "alarmSounds"

class StorageManager {
    companion object {
        /**
         * Returns the written File, or null if the Uri cannot be opened or any step throws. An
         * existing file is overwritten because FileOutputStream truncates it.
         */
        fun copyFileToInternalStorage(context: Context, uri: Uri, newFileName: String): File? {
            var returnFile: File? = null
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                val contentResolver: ContentResolver = context.contentResolver
                inputStream = contentResolver.openInputStream(uri) ?: return null

                // Define the new file in internal storage
                returnFile = File(context.filesDir, newFileName)
                // newFileName may include subfolders, so missing parent directories are created
                // before the file.
                val parentDir: File? = returnFile.parentFile
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs() // Create missing directories
                }
                if (!returnFile.exists()) {
                    returnFile.createNewFile()
                }
                outputStream = FileOutputStream(returnFile)
                val buffer = ByteArray(1024)
                var length: Int
                while (inputStream.read(buffer).also { length = it } > 0) {
                    outputStream.write(buffer, 0, length)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            } finally {
                try {
                    inputStream?.close()
                    outputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return returnFile
        }
        fun removeFileFromStorage(context: Context, dirOrFileName: String) {
            try {
                val file = File(context.filesDir, dirOrFileName)
                // deleteRecursively removes a folder with all its contents as well as a single
                // file; a missing path is skipped.
                if (file.exists())
                    file.deleteRecursively()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        fun isFileInDeviceAlarmFolder(context: Context, fileAddress: String?): Boolean {
            if (fileAddress.isNullOrBlank()) return false
            return try {
                val uri = Uri.parse(fileAddress)
                if (uri.scheme != "file") return false          // فقط file://
                val filePath = uri.path ?: return false
                val file = File(filePath)
                val prefix = File(context.filesDir, DEVICE_ALARM_FOLDER)
                // Canonical paths resolve '..' and symlinks. The appended separator stops a
                // sibling such as 'alarmSoundsOld' from matching, and the folder itself does not
                // count.
                file.canonicalPath.startsWith(prefix.canonicalPath + File.separator)
            } catch (e: Exception) {
                false
            }
        }

    }
}
