/*
 * Builds a fixed array of seek positions spread evenly over a duration, which the seek UI reads
 * through `getSeekPositions`. The companion helper listens to an ExoPlayer and installs a fresh
 * provider on the glue whenever the player reaches the ready state, sizing it from the glue's
 * duration.
 */
package com.sellevel.referencesdk.tv.ui.fragments.player.glue

import androidx.leanback.media.PlaybackTransportControlGlue

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Minimal seek data provider with evenly spaced seek positions.
 */
class PlaybackSeekDataProvider(duration: Long, interval: Long): androidx.leanback.widget.PlaybackSeekDataProvider() {
    /**
     * Stays empty only until `init` replaces it.
     */
    private var mSeekPositions: LongArray = LongArray(0)

    private fun setSeekPositions(positions: LongArray) {
        mSeekPositions = positions
    }

    override fun getSeekPositions(): LongArray {
        return mSeekPositions
    }

    init {
        // `interval` must be non-zero, because Long division by zero throws `ArithmeticException`.
        val count: Int = (duration / interval).toInt()
        val thumbs = LongArray(count + 1)
        for (i in thumbs.indices) {
            // Dividing by `size` rather than `count` keeps every position below `duration`. For
            // example, duration 1000 with interval 10 gives 101 slots, and the positions run 0, 9,
            // 19 … 990.
            thumbs[i] = duration * i / thumbs.size
        }
        setSeekPositions(thumbs)
    }

    companion object {
        fun setSeekProvider(
            glue: PlaybackTransportControlGlue<*>,
            exoPlayer: SimpleExoPlayer?
        ) {
            // With a null player, no listener is added and the glue keeps its current seek
            // provider.
            exoPlayer?.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(
                    playWhenReady: Boolean,
                    playbackState: Int
                ) {
                    // Every return to `STATE_READY`, such as after buffering, builds and installs
                    // a new provider.
                    if (playbackState == Player.STATE_READY) {
                        val duration: Long = glue.duration
                        // Interval is one hundredth of the duration, but never less than 1 so the
                        // constructor's division always has a non-zero divisor.
                        val seekProvider = PlaybackSeekDataProvider(duration, maxOf(1L, duration / 100))
                        glue.seekProvider = seekProvider
                    }
                }
            })
        }
    }
}
