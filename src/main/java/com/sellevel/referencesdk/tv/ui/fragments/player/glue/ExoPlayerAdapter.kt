/*
 * Adapts an ExoPlayer instance supplied by ExoPlayerManager to Leanback's PlayerAdapter contract.
 * Leanback transport calls (play, pause, skip, seek) become player calls, and player events come
 * back as PlayerAdapter.Callback notifications. A private ComponentListener receives player
 * events, video-size events and, when the host is a SurfaceHolderGlueHost, surface lifecycle
 * callbacks that attach or detach the display. While the player is READY with playWhenReady set, a
 * main-looper runnable reports positions every second. Prepared state combines the player's
 * playback state with display presence.
 */
package com.sellevel.referencesdk.tv.ui.fragments.player.glue

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import androidx.leanback.media.PlaybackGlueHost
import androidx.leanback.media.PlayerAdapter
import androidx.leanback.media.SurfaceHolderGlueHost
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.ui.exoplayer.ExoPlayerManager
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import java.util.concurrent.TimeUnit

/**
 * The player is taken from exoPlayerHelper during construction, and the listeners are registered
 * before the constructor returns.
 */
class ExoPlayerAdapter(activity: Context, internal val exoPlayerHelper: ExoPlayerManager) : PlayerAdapter() {
    var audioStreamType: Int = C.STREAM_TYPE_MUSIC
    /**
     * Read only by notifyBufferingStartEnd, which reports buffering as true when this is true or
     * when the adapter is uninitialized.
     */
    internal var mBufferingStart: Boolean = false
    var context: Context = activity
        internal set
    private var isProgressUpdatingEnabled: Boolean = false
    /**
     * Starts false, so the first prepared notification from maybeNotifyPreparedStateChanged fires
     * only once isPrepared first becomes true.
     */
    private var lastNotifiedPreparedState: Boolean = false
    /**
     * Milliseconds between reposts of updateTrackPositionTask.
     */
    private val progressUpdatePeriod: Long = 1000
    /**
     * Bound to the main looper, so the position runnable and the notifications it sends run on the
     * UI thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    private val componentListener: ExoPlayerAdapter.ComponentListener = ComponentListener()
    val player: SimpleExoPlayer = exoPlayerHelper.getPlayer()

    internal var activity = activity
    internal var mHasDisplay: Boolean = false
    /**
     * While false, changeToUninitialized returns at once, and notifyBufferingStartEnd reports
     * buffering as true.
     */
    internal var mInitialized: Boolean = false

    internal var mSurfaceHolderGlueHost: SurfaceHolderGlueHost? = null


    /**
     * Property initializers and init blocks run in declaration order, so player and
     * componentListener are already set when initPlayer uses them.
     */
    init {
        initPlayer()
    }

    /**
     * Other host types leave mSurfaceHolderGlueHost null, and isPrepared then ignores whether a
     * display exists.
     */
    override fun onAttachedToHost(host: PlaybackGlueHost?) {
        if (host is SurfaceHolderGlueHost) {
            val surfaceHost = host as SurfaceHolderGlueHost?
            mSurfaceHolderGlueHost = surfaceHost
            surfaceHost!!.setSurfaceHolderCallback(componentListener)
        }
    }

    /**
     * This flag only gates the callbacks in notifyTrackDimensionChanged; the runnable keeps
     * reposting itself whatever its value.
     */
    override fun setProgressUpdatingEnabled(enable: Boolean) {
        isProgressUpdatingEnabled = enable
    }

    /**
     * Reports the uninitialized state first, then stops the player; unlike release, the player
     * object stays usable.
     */
    fun reset() {
        changeToUninitialized()
        player!!.stop()
    }

    /**
     * The prepared-state callback fires only when a display is attached.
     */
    private fun changeToUninitialized() {
        if (mInitialized) {
            mInitialized = false
            notifyBufferingStartEnd()
            if (mHasDisplay) {
                callback.onPreparedStateChanged(this)
            }
        }
    }

    private fun notifyBufferingStartEnd() {
        if (callback != null) {
            callback.onBufferingStateChanged(this, mBufferingStart || !mInitialized)
        }
    }

    private fun notifyOnPlayStateChanged() {
        if (callback != null) {
            callback.onPlayStateChanged(this)
        }
    }

    /**
     * Posted and removed by onPlayerStateChanged; once running, it reschedules itself every
     * progressUpdatePeriod until removed.
     */
    private val updateTrackPositionTask = object : Runnable {
        override fun run() {
            notifyTrackDimensionChanged()
            handler.postDelayed(this, progressUpdatePeriod)
        }
    }

    private fun notifyTrackDimensionChanged() {
        if (callback != null && isProgressUpdatingEnabled) {
            callback.onCurrentPositionChanged(this)
            callback.onBufferedPositionChanged(this)
        }
    }


    /**
     * Clears the display flag before releasing, so isPrepared reports false for a surface host
     * from here on.
     */
    fun release() {
        changeToUninitialized()
        mHasDisplay = false
        player!!.release()
    }

    /**
     * The surface callback is unset first, so the host stops routing surface events to
     * componentListener before the player is stopped and released.
     */
    override fun onDetachedFromHost() {
        if (mSurfaceHolderGlueHost != null) {
            mSurfaceHolderGlueHost!!.setSurfaceHolderCallback(null)
            mSurfaceHolderGlueHost = null
        }
        reset()
        release()
    }

    /**
     * A call that does not change display presence returns early; for example, a second non-null
     * holder after surfaceCreated is not passed to the player. Passing null detaches the video
     * surface.
     */
    internal fun setDisplay(surfaceHolder: SurfaceHolder?) {
        val hadDisplay = mHasDisplay
        mHasDisplay = surfaceHolder != null
        if (hadDisplay == mHasDisplay) {
            return
        }
        player!!.setVideoSurfaceHolder(surfaceHolder)
        callback?.onPreparedStateChanged(this)
    }

    override fun isPlaying(): Boolean {
        // The player must be neither idle nor ended, so playWhenReady alone before preparation or
        // after the end does not count as playing.
        return player!!.playWhenReady && player.playbackState != Player.STATE_IDLE &&
            player.playbackState != Player.STATE_ENDED
    }

    /**
     * ExoPlayer returns C.TIME_UNSET, a negative value, while the duration is unknown; fastForward
     * and rewind check for this.
     */
    override fun getDuration(): Long {
        return player!!.duration
    }

    override fun getCurrentPosition(): Long {
        return player!!.currentPosition
    }

    /**
     * playWhenReady is set even while idle, but isPlaying stays false until the player leaves
     * STATE_IDLE.
     */
    override fun play() {
        player!!.playWhenReady = true
        notifyOnPlayStateChanged()
        callback.onCurrentPositionChanged(this)
    }

    override fun pause() {
        // Pause, next and previous act only while isPlaying is true; while idle or after the end
        // they do nothing.
        if (isPlaying) {
            player!!.playWhenReady = false
            notifyOnPlayStateChanged()
        }
    }

    override fun next() {
        if (isPlaying) {
            // The player's following window index is handed to exoPlayerHelper, which performs the
            // switch.
            val nextPeriodIndex = player.nextWindowIndex
            exoPlayerHelper.moveToTrack(nextPeriodIndex)
        }
    }

    override fun previous() {
        if (isPlaying) {
            // For example, period 3 moves to 2; at period 0 the index is -1 and nothing happens.
            val nextPeriodIndex = player.currentPeriodIndex - 1
            if (nextPeriodIndex >= 0) exoPlayerHelper.moveToTrack(nextPeriodIndex)
        }
    }

    /**
     * Example: position 55000 ms with duration 60000 gives 65000, clamped to 60000. An unknown
     * duration skips the seek.
     */
    override fun fastForward() {
        val duration = duration

        if (duration > -1) {
            var newPosition = getCurrentPosition() + TEN_SECONDS

            if (newPosition > duration) {
                newPosition = duration
            }

            player!!.seekTo(newPosition)
        }
    }

    /**
     * Example: position 4000 ms gives -6000, clamped to 0.
     */
    override fun rewind() {
        val duration = duration

        if (duration > -1) {
            var newPosition = getCurrentPosition() - TEN_SECONDS

            if (newPosition < 0) {
                newPosition = 0
            }

            player!!.seekTo(newPosition)
        }
    }

    override fun seekTo(newPosition: Long) {
        player!!.seekTo(newPosition)
    }

    override fun getBufferedPosition(): Long {
        return player!!.bufferedPosition
    }

    /**
     * A single object serves as player listener, video listener and surface callback; most player
     * events are ignored.
     */
    private inner class ComponentListener : Player.EventListener, SurfaceHolder.Callback, VideoListener {

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
        override fun onLoadingChanged(isLoading: Boolean) {}
        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
        override fun onRepeatModeChanged(repeatMode: Int) {}
        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
        override fun onSeekProcessed() {}

        override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {

        }

        override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
            setDisplay(surfaceHolder)
        }

        override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
            setDisplay(null)
        }

        /**
         * Any state other than READY with playWhenReady removes the runnable, so position updates
         * stop while paused, buffering, idle or ended.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_READY && playWhenReady) {
                handler.post(updateTrackPositionTask)
            } else {
                handler.removeCallbacks(updateTrackPositionTask)
            }

            notifyStateChanged()
        }

        /**
         * The user-visible message is built from a string resource with the error type and
         * renderer index filled in.
         */
        override fun onPlayerError(exception: ExoPlaybackException) {
            if (callback != null)
                callback.onError(
                    this@ExoPlayerAdapter,
                    exception.type,
                    context.getString(R.string.lb_media_player_error, exception.type, exception.rendererIndex)
                )
        }

        /**
         * A new timeline can change duration and positions, so all three are reported.
         */
        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
            val callback = callback
            if (callback != null) {
                callback.onDurationChanged(this@ExoPlayerAdapter)
                callback.onCurrentPositionChanged(this@ExoPlayerAdapter)
                callback.onBufferedPositionChanged(this@ExoPlayerAdapter)
            }
        }

        /**
         * After a seek or a period change, the position jumps without a timeline change, so only
         * the positions are re-sent.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            val callback = callback
            if (callback != null) {
                callback.onCurrentPositionChanged(this@ExoPlayerAdapter)
                callback.onBufferedPositionChanged(this@ExoPlayerAdapter)
            }
        }

        override fun onRenderedFirstFrame() {

        }

        override fun onVideoSizeChanged(
            width: Int,
            height: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float
        ) {
            val callback = callback
            if (callback != null) {
                callback.onVideoSizeChanged(this@ExoPlayerAdapter, width, height)
            }
        }

    }

    private fun initPlayer() {
        // Runs from init, before the constructor ends, so audioStreamType still has its initial
        // value here; later changes to it are not applied.
        player.setAudioAttributes(AudioAttributes.Builder().setUsage(Util.getAudioUsageForStreamType(audioStreamType))
            .setContentType(Util.getAudioContentTypeForStreamType(audioStreamType)).build(), false)
        // The same componentListener is registered for both video and playback events.
        player.addVideoListener(componentListener)
        player.addListener(componentListener)
        notifyBufferingStartEnd()
        notifyOnPlayStateChanged()
    }

    /**
     * Example: a surface host in STATE_BUFFERING with no display gives false; without a surface
     * host, any non-idle state gives true.
     */
    override fun isPrepared(): Boolean {
        return player!!.playbackState != Player.STATE_IDLE && (mSurfaceHolderGlueHost == null || mHasDisplay)
    }

    /**
     * Prepared state is reported before play state. Buffering is true only in STATE_BUFFERING, and
     * STATE_ENDED also sends onPlayCompleted.
     */
    private fun notifyStateChanged() {
        val state = player!!.playbackState
        val callback = callback
        if (callback != null) {
            maybeNotifyPreparedStateChanged(callback)
            callback.onPlayStateChanged(this)
            callback.onBufferingStateChanged(this, state == Player.STATE_BUFFERING)
            if (state == Player.STATE_ENDED) {
                callback.onPlayCompleted(this)
            }
        }
    }

    /**
     * Sends the callback only when isPrepared differs from the last value sent, so repeated player
     * state events do not repeat it.
     */
    private fun maybeNotifyPreparedStateChanged(callback: PlayerAdapter.Callback) {
        val isPrepared = isPrepared
        if (lastNotifiedPreparedState != isPrepared) {
            lastNotifiedPreparedState = isPrepared
            callback.onPreparedStateChanged(this)
        }
    }

    override fun getSupportedActions(): Long {
        // Play/pause, skip to previous/next and fast forward
        return 464L
    }

    companion object {
        /**
         * 10000 ms, the step used by fastForward and rewind.
         */
        private val TEN_SECONDS = TimeUnit.SECONDS.toMillis(10)
    }
}
