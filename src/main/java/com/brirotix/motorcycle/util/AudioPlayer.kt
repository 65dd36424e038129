/*
 * Plays short sounds with MediaPlayer and keeps each started player in the shared medias list.
 * play turns a resource id into a URI for playFromPath, which prepares and starts playback,
 * records the player, and schedules a stop on the main looper after 40 seconds. A player leaves
 * the list on completion, through stopPlaying, or through stopAllPlaying.
 */
package com.brirotix.motorcycle.util

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AudioPlayer {
    
    companion object {
        private const val TAG = "AudioPlayer"
        var medias = ArrayList<MediaPlayer>()

        suspend fun play(ctx: Context, idx: Int, volumeLevel: VolumeType) {
            playFromPath(ctx, "android.resource://" + ctx.packageName + "/" + idx, volumeLevel)
        }

        suspend fun playFromPath(ctx: Context, path: String, volumeLevel: VolumeType) {
            val media = MediaPlayer()
            try {
                val uri = Uri.parse(path)

                Log.d(TAG, "playFromPath Media path: $uri")

                media.setDataSource(ctx, uri)

                media.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(
                            if (volumeLevel == VolumeType.ALARM) AudioAttributes.USAGE_ALARM
                            else AudioAttributes.USAGE_NOTIFICATION_RINGTONE
                        )
                        .build()
                )

                media.setOnCompletionListener {
                    medias.remove(it)
                    it.release()
                }

                media.prepare()
                media.start()

                // The player is added only after start succeeds, so the catch block can tell
                // untracked players apart and release them.
                medias.add(media)

                // Stop the sound automatically after 40 seconds
                withContext(Dispatchers.Main) {
                    // The delayed stop can fire after completion has already released the player;
                    // the catch in stopPlaying absorbs any resulting error.
                    Handler(Looper.getMainLooper()).postDelayed({
                        stopPlaying(media)
                    }, 40_000)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "playFromPath failed", e)
                // The error is rethrown so the caller learns that playback failed.
                if (!medias.contains(media)) media.release()
                throw e
            }
        }

        fun stopPlaying(mediaPlayer: MediaPlayer?) {
            try {
                mediaPlayer?.stop()
                mediaPlayer?.release()
                medias.remove(mediaPlayer)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun stopAllPlaying() {
            try {
                // The loop walks a copy because stopPlaying removes entries from medias.
                medias.toList().forEach { stopPlaying(it) }
                medias.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
