package com.brirotix.motorcycle.data

import android.content.Context
import android.net.Uri

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

import kotlin.io.deleteRecursively

class StorageManager {
    companion object {
        /**
         * Copies the content behind uri to filesDir/newFileName and returns that file. Returns
         * null when the resolver gives no stream or when any exception is thrown.
         */
        fun copyFileToInternalStorage(context: Context, uri: Uri, newFileName: String): File? {

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                // Create InputStream of file with it's uri
                inputStream = context.contentResolver.openInputStream(uri)

                // if file selected correctly
                if (inputStream != null) {

                    //destination File
                    val outputFile = File(context.filesDir, newFileName)

                    //if Parent folder is not exist create it
                    outputFile.parentFile?.apply {
                        if (!exists())
                            mkdirs()
                    }

                    //if file is not exits create it
                    if (!outputFile.exists())
                        outputFile.createNewFile()

                    // Create OutputStream
                    outputStream = FileOutputStream(outputFile)

                    //now copy source file to destination [outputFile]
                    val buffer = ByteArray(1024)
                    var length: Int
                    // write into bytArray & read it back from bytArray
                    while ((inputStream.read(buffer).also { length = it }) > 0) {
                        outputStream.write(buffer, 0, length)
                    }

                    // The finally block still closes both streams before this value is returned.
                    return outputFile
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Close errors are only printed and never thrown to the caller.
                try {
                    inputStream?.close()
                    outputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return null
        }

        /**
         * Deletes a single file or a whole directory tree under filesDir. A missing path does
         * nothing, and errors are printed, not thrown.
         */
        fun removeFileFromStorage(context: Context, dirOrFileName: String) {
            try {
                val file = File(context.filesDir, dirOrFileName)
                if (file.exists()) {
                    file.deleteRecursively()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
