/*
 * Turns the states and errors of an ExoPlayer into content analytics events for the media id that
 * is currently set. The listener registered in init sends buffering, ready and ended states and
 * player errors to the report methods. Each report method does nothing while no media id has been
 * set. Two flags are shared across calls: buffering marks a buffering start that still needs its
 * stop, and stopped marks an item already closed by completion or failure. The host must call
 * setCurrentMediaID before any events are reported, and onDestroyView to send the final stop and
 * detach the listener.
 */
package com.sellevel.analytics.exoplayer

import com.sellevel.remoco.analytics.Analytics
import com.sellevel.remoco.analytics.contentBufferingStart
import com.sellevel.remoco.analytics.contentBufferingStop
import com.sellevel.remoco.analytics.contentComplete
import com.sellevel.remoco.analytics.contentFail
import com.sellevel.remoco.analytics.contentPause
import com.sellevel.remoco.analytics.contentPlay
import com.sellevel.remoco.analytics.contentStart
import com.sellevel.remoco.analytics.contentStop
import com.sellevel.remoco.analytics.playerFullscreen
import com.sellevel.remoco.analytics.playerInline
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

@Suppress("MemberVisibilityCanBePrivate", "CanBeParameter")
class ExoPlayerAnalytics(
        private val player: ExoPlayer,
        private val analytics: Analytics
) {
    // Playback position in seconds
    private val ExoPlayer.currentTime: Double
        get() = (currentPosition / 1000.0F).toDouble()

    /**
     * Null until setCurrentMediaID runs; while null, every report method, onDestroyView and
     * onPlayerFullscreen send nothing.
     */
    private var currentMediaID: String? = null
    /**
     * Only reportContentBufferingStart sets this; the other report methods clear it. A READY state
     * sends a buffering stop only when this is true.
     */
    private var buffering = false
    /**
     * Set after completion or failure so that setCurrentMediaID and onDestroyView send no second
     * stop for the ended item; a new start or a play clears it.
     */
    private var stopped = false

    private val eventListener = object : Player.EventListener {
        override fun onLoadingChanged(isLoading: Boolean) {}

        override fun onPlayerError(error: ExoPlaybackException) {
            reportContentFail(error)
        }

        override fun onPositionDiscontinuity(reason: Int) {}

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}

        // For example, BUFFERING and then READY with playWhenReady true sends buffering start,
        // then buffering stop, then play. READY with playWhenReady false only closes the
        // buffering, and no pause is sent.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                ExoPlayer.STATE_BUFFERING -> {
                    reportContentBufferingStart()
                }
                ExoPlayer.STATE_READY -> {
                    // This check must come before the play report, because reportContentPlay
                    // clears buffering.
                    if (buffering) {
                        reportContentBufferingStop()
                    }
                    if (playWhenReady) {
                        reportContentPlay()
                    }
                }
                ExoPlayer.STATE_ENDED -> {
                    reportContentComplete()
                }
            }
        }
    }

    /**
     * Sends a stop for the previous item at the player's position, then a start for the new one.
     * initialPlaybackTime is in milliseconds, so 30000 is reported as 30.0 seconds.
     */
    fun setCurrentMediaID(
            mediaID: String,
            initialPlaybackTime: Long,
            userInitiated: Boolean
    ) {
        val previousMediaID = currentMediaID
        // On the first call there is no previous id, so only the start is sent.
        if (!stopped && previousMediaID != null) {
            analytics.contentStop(previousMediaID, player.currentTime, userInitiated)
        }

        currentMediaID = mediaID

        analytics.contentStart(mediaID, initialPlaybackTime / 1000.0)
        // Cleared so that the next switch sends a stop for this item.
        stopped = false
    }

    init {
        // The listener exists from construction, so events that arrive before a media id is set
        // are dropped.
        player.addListener(eventListener)
    }

    /**
     * Sends a user-initiated stop and a buffering stop unless the item already completed or
     * failed, then removes the listener so that no more events are reported.
     */
    fun onDestroyView() {
        (currentMediaID)?.run {
            if (!stopped) {
                analytics.contentStop(this, player.currentTime, true)
                analytics.contentBufferingStop(this, player.currentTime)
            }
        }
        player.removeListener(eventListener)
    }

    /**
     * Reports the change of mode at the current position; userInitiated is always true here.
     */
    fun onPlayerFullscreen(fullscreen: Boolean) {
        currentMediaID?.run {
            if (fullscreen) {
                analytics.playerFullscreen(this, player.currentTime, true)
            } else {
                analytics.playerInline(this, player.currentTime, true)
            }
        }
    }

    private fun reportContentPlay() {
        (currentMediaID)?.run {
            stopped = false
            analytics.contentPlay(this, player.currentTime, false)
            buffering = false
        }
    }

    private fun reportContentPause() {
        (currentMediaID)?.run {
            stopped = false
            analytics.contentPause(this, player.currentTime, false)
            buffering = false
        }
    }

    private fun reportContentBufferingStart() {
        (currentMediaID)?.run {
            analytics.contentBufferingStart(this, player.currentTime)
            buffering = true
        }
    }

    private fun reportContentBufferingStop() {
        (currentMediaID)?.run {
            analytics.contentBufferingStop(this, player.currentTime)
            buffering = false
        }
    }

    private fun reportContentComplete() {
        (currentMediaID)?.run {
            // Reports the full duration, not the position: a duration of 125000 ms is sent as
            // 125.0.
            analytics.contentComplete(this, player.duration / 1000.0)
            stopped = true
            buffering = false
        }
    }

    private fun reportContentFail(error: ExoPlaybackException?) {
        (currentMediaID)?.run {
            // An error that is null or has no message gets the fallback text.
            analytics.contentFail(this, player.currentTime, error?.message ?: "An unknown error occurred")
            stopped = true
            buffering = false
        }
    }
}
