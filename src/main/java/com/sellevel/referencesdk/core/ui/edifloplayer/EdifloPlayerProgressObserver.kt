package com.sellevel.referencesdk.core.ui.edifloplayer

import androidx.fragment.app.FragmentActivity
import com.google.android.exoplayer2.SimpleExoPlayer
import java.util.Timer
import java.util.TimerTask

/**
 * A class that will observe Edifloplayer playback positions.
 *
 * @property activity
 * @property exoPlayer
 * @property progressListener
 * @constructor Create an Ediflo player progress observer
 */
class EdifloPlayerProgressObserver(
    private val activity: FragmentActivity,
    private val exoPlayer: SimpleExoPlayer?,
    private val progressListener: ProgressListener
) {

    interface ProgressListener {
        /**
         * On playback position changed
         *
         * @param position the playhead position
         * @param duration the duration reported by the player
         */
        fun onPlaybackPositionChanged(position: Long, duration: Long)
    }

    private var timer: Timer? = null

    /**
     * Stops any running timer first, so calling this twice never leaves two timers firing. The
     * first update fires at once, then one runs every second.
     */
    fun startListening() {
        stopListening()
        timer = Timer().apply {
            scheduleAtFixedRate(UpdateTimer(), 0, 1000)
        }
    }

    fun stopListening() {
        // A cancelled Timer can't be rescheduled, so a new one is created on each start.
        timer?.cancel()
        timer = null
    }

    fun update() {
        // Timer tasks run on a background thread. This posts to the UI thread before it reads the
        // player or calls the listener.
        activity.runOnUiThread(object: Runnable {
            override fun run() {
                // When there is no player, the listener gets 0 for both position and duration.
                val currentPosition = exoPlayer?.currentPosition ?: 0L
                val duration = exoPlayer?.duration ?: 0L
                progressListener.onPlaybackPositionChanged(currentPosition, duration)
            }
        })
    }

    private inner class UpdateTimer: TimerTask() {
        override fun run() {
            update()
        }
    }
}
