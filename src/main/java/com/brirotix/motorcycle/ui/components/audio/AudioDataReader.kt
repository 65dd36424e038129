/*
 * Samples the first audio track of a content Uri at evenly spaced time points and returns one peak
 * value per point, for use as a waveform. It runs on the IO dispatcher, opens the Uri through the
 * content resolver, and passes the descriptor to a MediaExtractor. It then seeks and reads one
 * sample per step. An empty Uri, a file with no audio track or any exception yields an empty list,
 * and once created the extractor is released on every exit.
 */
package com.brirotix.motorcycle.ui.components.audio

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.max

val DEVICE_ALARM_FOLDER = "alarmSounds"
private const val TAG = "extractAudioData"
/**
 * numSamples is the length of the list returned on success; zero makes duration / numSamples throw
 * ArithmeticException, which the outer catch turns into an empty list.
 */
suspend fun extractAudioData(context: Context, audioUri: Uri, numSamples: Int = 200): List<Float> =
    withContext(Dispatchers.IO) {
        if (audioUri == Uri.EMPTY) {
            Log.d(TAG, "audioUri is empty")
            return@withContext emptyList()
        }

        val extractor = MediaExtractor()
        return@withContext try {
            val assetFileDescriptor =
                context.contentResolver.openFileDescriptor(audioUri, "r") ?: return@withContext emptyList()
            val descriptor = assetFileDescriptor.fileDescriptor ?: return@withContext emptyList()
            // The descriptor is closed as soon as setDataSource returns or throws, so it is not
            // held open during the sampling loop.
            try {
                extractor.setDataSource(descriptor)
            } finally {
                assetFileDescriptor.close()
            }

            var trackIndex = -1
            // Picks the first track whose MIME type starts with "audio/"; later audio tracks are
            // ignored, and the index stays -1 if there is none.
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                if (mime?.startsWith("audio/") == true) {
                    trackIndex = i
                    break
                }
            }

            if (trackIndex == -1) return@withContext emptyList()

            extractor.selectTrack(trackIndex)
            val format = extractor.getTrackFormat(trackIndex)
            val channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            val duration = format.getLong(MediaFormat.KEY_DURATION) // in microseconds
            val durationMillis = duration / 1000 // in milliseconds

            // For example, a 10 s track is 10,000,000 µs, so 200 samples gives a step of 50,000 µs
            // and positions 0, 50,000 … 9,950,000.
            val sampleStep = duration / numSamples
            val amplitudes = mutableListOf<Float>()
            val bufferSize = if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                max(format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE), 4096)
            } else {
                4096
            }

            for (i in 0 until numSamples) {
                val currentPosition = i * sampleStep
                // SEEK_TO_CLOSEST_SYNC moves to a sync sample near the target, so neighbouring
                // positions can read the same sample.
                extractor.seekTo(currentPosition, MediaExtractor.SEEK_TO_CLOSEST_SYNC)

                // The buffer is 4096 bytes, or the track's max input size if that is larger.
                val buffer = ByteBuffer.allocate(bufferSize)
                val sampleSize = extractor.readSampleData(buffer, 0)

                // A read of zero or less records 0, so the list keeps exactly one entry per step.
                if (sampleSize > 0) {
                    buffer.rewind()
                    // The bytes are viewed as 16-bit values in the buffer's default big-endian
                    // order, and sampleSize / 2 of them are scanned.
                    val shortBuffer = buffer.asShortBuffer()
                    var maxAmplitude = 0f
                    for (j in 0 until sampleSize / 2) {
                        var sample = shortBuffer[j] / 32767f // Normalize to -1.0 to 1.0
                        // If stereo, average the two channels
                        if (channelCount == 2 && j + 1 < sampleSize - 1) {
                            try {
                                sample = (sample + shortBuffer[j + 1] / 32767f) / 2f
                            } catch (e: Exception) {

                            }
                        }
                        // This keeps the peak absolute normalized value, so a raw value of -16384
                        // counts as about 0.5.
                        maxAmplitude = max(maxAmplitude, abs(sample))
                    }
                    amplitudes.add(maxAmplitude)
                } else {
                    amplitudes.add(0f)
                }
            }
            return@withContext amplitudes
        } catch (e: Exception) {
            Log.d(TAG, "catch")
            e.printStackTrace()
            emptyList()
        } finally {
            extractor.release()
        }
    }
