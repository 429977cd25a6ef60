/*
 * Wraps one SimpleExoPlayer that is built at construction with an adaptive DefaultTrackSelector.
 * The class turns a URI into a DASH, SmoothStreaming, HLS or progressive MediaSource and offers
 * play, pause, seek, mute and position helpers. It registers itself as the player's listener, so
 * each callback gets its own handling here first and is then passed on to at most one external
 * listener. Pausing, position discontinuities and errors update the shared resume window and
 * position, errors set inErrorState, and any later state change clears it. Callers build and
 * prepare a source, then play, and call onDestroy last because it releases the player.
 */
package com.sellevel.referencesdk.core.ui.exoplayer

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.analytics.Analytics
import com.sellevel.referencesdk.core.analytics.AnalyticsEvent
import com.sellevel.referencesdk.core.analytics.PlayerAnalytics
import com.sellevel.referencesdk.core.helpers.showToast
import com.sellevel.remocosdk.utils.SystemUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util

class ExoPlayerManager(private val context: Context) : Player.EventListener {
    /**
     * Shared by every factory built with useBandwidthMeter true, so the meter observes their media
     * transfers.
     */
    private val bandwidthMeter = DefaultBandwidthMeter()
    /**
     * Goes true in onPlayerError and stays true until the next onPlayerStateChanged callback.
     */
    private var inErrorState: Boolean = false
    /**
     * The resume window and position hold the unset sentinels until the first pause, discontinuity
     * or error, and clearResumePosition puts them back.
     */
    private var resumeWindow = C.INDEX_UNSET
    private var resumePosition: Long = C.TIME_UNSET
    private var playerAnalytics: PlayerAnalytics? = null
    private var playerEventListener: Player.EventListener? = null

    private val trackSelector: DefaultTrackSelector
    private val trackSelectionHelper: TrackSelectionHelper
    /**
     * onTracksChanged compares this by reference, so unsupported-track toasts appear once for each
     * new TrackGroupArray instance and not on every callback.
     */
    private var lastSeenTrackGroupArray: TrackGroupArray? = null
    private val eventLogger: EventLogger
    private val userAgent: String
    private val mediaDataSourceFactory: DataSource.Factory

    /**
     * Assigned in init, so it is set for the whole life of the object once construction finishes.
     */
    private lateinit var simpleExoPlayer: SimpleExoPlayer

    init {
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        trackSelectionHelper = TrackSelectionHelper(trackSelector, videoTrackSelectionFactory)
        lastSeenTrackGroupArray = null
        eventLogger = EventLogger(trackSelector)
        userAgent = SystemUtils.getUserAgent(context)
        // Must stay after the userAgent assignment, because buildDataSourceFactory reads userAgent
        // and would see it unset if this ran earlier.
        mediaDataSourceFactory = buildDataSourceFactory(true)

        trackSelector.let {
            simpleExoPlayer = SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build()
            // Because the manager itself is the listener, every override below runs before
            // playerEventListener hears of the event.
            simpleExoPlayer.addListener(this)
        }
    }

    /**
     * Only the first call creates PlayerAnalytics and adds it both as a player listener and as an
     * Analytics source. Later calls only update its type and label, so repeated calls never
     * register duplicates.
     */
    internal fun setUpAnalytics(sourceType: AnalyticsEvent.PlaybackType, label: String) {
        // By using analytics, we are subscribing to playback events
        if (playerAnalytics == null) {
            playerAnalytics = PlayerAnalytics(sourceType)
            playerAnalytics?.run {
                simpleExoPlayer.addListener(this)
                Analytics.addSource(this)
            }
        }
        playerAnalytics?.playerSourceType = sourceType
        playerAnalytics?.label = label
    }

    /**
     * Pausing first records the resume position and then the analytics source is removed. The
     * player is released last, after which the player object must not be used.
     */
    fun onDestroy() {
        pause()
        playerAnalytics?.run {
            Analytics.removeSource(this)
        }
        simpleExoPlayer.release()
    }

    fun getPlayer(): SimpleExoPlayer {
        return simpleExoPlayer
    }

    fun setListener(listener: Player.EventListener) {
        // Only one external listener is held, and each call replaces the previous one.
        playerEventListener = null
        playerEventListener = listener
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set the bandwidth meter as a listener to the new DataSource factory.
     * @return A new DataSource factory.
     */
    private fun buildDataSourceFactory(useBandwidthMeter: Boolean): DataSource.Factory {
        // With true, the shared bandwidth meter is passed as the transfer listener, and with false
        // the factory's transfers are not measured.
        return if (useBandwidthMeter) {
            DefaultHttpDataSourceFactory(userAgent, bandwidthMeter)
        } else {
            DefaultHttpDataSourceFactory(userAgent, null)
        }
    }

    /**
     * A non-empty overrideExtension replaces the URI in type detection. For example, "m3u8"
     * becomes ".m3u8" and maps to TYPE_HLS whatever the URI looks like, while null or "" falls
     * back to the URI itself.
     */
    fun buildMediaSource(uri: Uri, overrideExtension: String?): MediaSource {
        val type = if (TextUtils.isEmpty(overrideExtension))
            Util.inferContentType(uri)
        else
            Util.inferContentType(".$overrideExtension")

        return when (type) {
            // DASH and SmoothStreaming load chunks through the metered factory but fetch the
            // manifest through a fresh unmetered one, so only media chunk transfers reach the
            // bandwidth meter.
            C.TYPE_DASH ->
                DashMediaSource.Factory(
                    DefaultDashChunkSource.Factory(mediaDataSourceFactory), buildDataSourceFactory(false))
                    .createMediaSource(uri)
            C.TYPE_SS ->
                SsMediaSource.Factory(
                    DefaultSsChunkSource.Factory(mediaDataSourceFactory), buildDataSourceFactory(false))
                    .createMediaSource(uri)
            C.TYPE_HLS ->
                HlsMediaSource.Factory(mediaDataSourceFactory)
                    .createMediaSource(uri)
            C.TYPE_OTHER ->
                ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                    .createMediaSource(uri)
            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }

    fun prepareMediaSource(mediaSource: MediaSource) {
        simpleExoPlayer.prepare(mediaSource)
    }

    private fun updateResumePosition() {
        resumeWindow = getResumeWindowIndex()
        // Negative content positions are clamped to 0, so the stored resume position is never
        // below zero.
        resumePosition = Math.max(0, getContentPosition())
    }

    private fun clearResumePosition() {
        resumeWindow = C.INDEX_UNSET
        resumePosition = C.TIME_UNSET
    }

    fun setPlaying(play: Boolean) {
        if (play) {
            play()
        } else {
            pause()
        }
    }

    /**
     * Returns only the play intent. Unlike isPlaying, it stays true while buffering or idle.
     */
    fun playWhenReady(): Boolean {
        return simpleExoPlayer.playWhenReady
    }

    fun isPlaying(): Boolean {
        // Both conditions are required: for example, playWhenReady true while buffering
        // (STATE_BUFFERING) gives false.
        return simpleExoPlayer.playbackState == Player.STATE_READY && simpleExoPlayer.playWhenReady
    }

    fun play() {
        simpleExoPlayer.playWhenReady = true
    }

    fun pause() {
        // The resume position is captured before playback stops, so it reflects where the user
        // paused.
        updateResumePosition()
        simpleExoPlayer.playWhenReady = false
    }

    fun seekTo(resumeWindow: Int, resumePosition: Long) {
        simpleExoPlayer.seekTo(resumeWindow, resumePosition)
    }

    fun getPlaylistPosition(): Int {
        return simpleExoPlayer.currentWindowIndex
    }

    fun setMute(mute: Boolean) {
        if (mute) {
            // The volume is set to 0 for mute and back to 1, the full volume, for unmute, so any
            // earlier non-default volume is not restored.
            simpleExoPlayer.volume = 0.toFloat()
        } else {
            simpleExoPlayer.volume = 1.toFloat()
        }
    }

    fun getResumeWindowIndex(): Int {
        return simpleExoPlayer.currentWindowIndex
    }

    fun getCurrentPosition(): Long {
        return simpleExoPlayer.currentPosition
    }

    fun getCurrentPositionInSeconds(): Int {
        // Integer division truncates toward zero, so 2999 ms gives 2 seconds.
        return (simpleExoPlayer.currentPosition / 1000).toInt()
    }

    fun getDuration(): Long {
        return simpleExoPlayer.duration
    }

    fun getDurationSeconds(): Int {
        return (simpleExoPlayer.duration / 1000).toInt()
    }

    fun getContentPosition(): Long {
        return simpleExoPlayer.contentPosition
    }

    fun isInErrorState(): Boolean {
        return inErrorState
    }

    /**
     * Only source errors are inspected. The method walks the whole cause chain, so a
     * BehindLiveWindowException that is wrapped inside other exceptions is still detected.
     */
    fun isBehindLiveWindow(e: ExoPlaybackException): Boolean {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false
        }
        var cause: Throwable? = e.sourceException
        while (cause != null) {
            if (cause is BehindLiveWindowException) {
                return true
            }
            cause = cause.cause
        }
        return false
    }

    /**
     * Called when the timeline and/or manifest changes.
     *
     * @param timeline The latest timeline.
     * @param manifest The latest manifest. May be null.
     */
    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
        playerEventListener?.onTimelineChanged(timeline, manifest, reason)
    }

    /**
     * Called when the current tracks changed
     *
     * @param trackGroups     The available tracks.
     * @param trackSelections The current selections for the enabled track renderers.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        // Reference inequality is used deliberately: a new array instance triggers the support
        // check even if its contents are equal.
        if (trackGroups !== lastSeenTrackGroupArray) {
            val mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo()
            mappedTrackInfo?.let {
                // A toast appears only when the video or audio renderer reports that tracks exist
                // but none are supported. Missing tracks or partial support raise no message.
                if (it.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    showToast(context, context.resources.getString(R.string.error_unsupported_video))
                }
                if (it.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    showToast(context, context.resources.getString(R.string.error_unsupported_audio))
                }
            }
            lastSeenTrackGroupArray = trackGroups
        }

        playerEventListener?.onTracksChanged(trackGroups, trackSelections)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        playerEventListener?.onLoadingChanged(isLoading)
    }

    /**
     * Called when the play-when-ready flag or the playback state changes. Clears the error state.
     *
     * @param playWhenReady Whether playback will proceed when the player is ready.
     * @param playbackState One of the {@code STATE} constants.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Any state or play-when-ready change is treated as recovery from an earlier error.
        inErrorState = false
        playerEventListener?.onPlayerStateChanged(playWhenReady, playbackState)
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        playerEventListener?.onRepeatModeChanged(repeatMode)
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        playerEventListener?.onShuffleModeEnabledChanged(shuffleModeEnabled)
    }

    /**
     * Called when an error occurs.
     * @param e The error.
     */
    override fun onPlayerError(e: ExoPlaybackException) {
        // Only a decoder initialization failure from a renderer produces a message. Without a
        // codec name, the cause picks a decoder-query failure, then a missing secure decoder, then
        // a missing decoder for the MIME type. With a codec name, it reports that this codec
        // failed to instantiate.
        var errorString: String? = null
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            val cause = e.rendererException
            if (cause is MediaCodecRenderer.DecoderInitializationException) {
                val decoderInitializationException = cause
                when {
                    decoderInitializationException.codecInfo?.name == null -> errorString = if (cause.cause is MediaCodecUtil.DecoderQueryException) {
                        context.resources.getString(R.string.error_querying_decoders)
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        context.resources.getString(
                            R.string.error_no_secure_decoder, decoderInitializationException.mimeType)
                    } else {
                        context.resources.getString(R.string.error_no_decoder, decoderInitializationException.mimeType)
                    }
                    else -> errorString = context.resources.getString(
                        R.string.error_instantiating_decoder, decoderInitializationException.codecInfo?.name)
                }
            }
        }
        if (errorString != null) {
            showToast(context, errorString)
        }
        // Set for every error type, including those for which no toast was shown.
        inErrorState = true

        // If playback fell behind the live window, the stale resume point is discarded. Otherwise
        // the position is recorded and playWhenReady is set true again.
        if (isBehindLiveWindow(e)) {
            clearResumePosition()
        } else {
            updateResumePosition()
            play()
        }
        playerEventListener?.onPlayerError(e)
    }

    /**
     * Called when the current playback parameters change.
     *
     * @param playbackParameters The playback parameters.
     */
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        playerEventListener?.onPlaybackParametersChanged(playbackParameters)
    }

    /**
     * Called when a position discontinuity occurs.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        // Seeks and window transitions move the playhead, so the resume point is refreshed before
        // the event is passed on.
        updateResumePosition()
        playerEventListener?.onPositionDiscontinuity(reason)
    }

    /**
     * Called when all pending seek requests have been processed.
     */
    override fun onSeekProcessed() {
        playerEventListener?.onSeekProcessed()
    }

    /**
     * Acts only while isPlaying is true, so calls made while paused or buffering are ignored. An
     * index outside 0 until windowCount is also ignored: with 3 windows, index 3 does nothing and
     * index 2 seeks to the start of the last window.
     */
    fun moveToTrack(index: Int) {
        if (isPlaying()) {
            if (getPlayer().currentTimeline.isEmpty) {
                return
            }

            val currentWindowIndex = index
            if (currentWindowIndex < getPlayer().currentTimeline.windowCount && currentWindowIndex >= 0) {
                getPlayer().seekTo(currentWindowIndex, 0)
            }
        }
    }

}
