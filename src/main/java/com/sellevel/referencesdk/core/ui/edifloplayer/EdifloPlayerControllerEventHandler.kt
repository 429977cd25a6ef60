/*
 * Builds an ExoPlayer event listener tied to one EdifloPlayerController. Every player callback is
 * passed on to the controller's optional edifloPlayerControllerEventListener, and a few callbacks
 * also read or update state kept on the controller: lastSeenTrackGroupArray, inErrorState,
 * previousPlaybackState and the resume position. Higher-level events (ready, resumed, paused,
 * video ended, playlist position changed) come from comparing the new state or position with what
 * the controller stored earlier. That derivation is skipped while the ads manager reports an ad
 * pod playing. Player errors log decoder problems, then either clear the resume position or save
 * it and call play.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.utils.AXLog
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

object EdifloPlayerControllerEventHandler {
    /**
     * Each call creates a new listener that captures the controller. All state it reads and writes
     * lives on the controller, so several listeners made from one controller would share that
     * state.
     */
    fun getEventListener(controller: EdifloPlayerController) : Player.EventListener {
        return object : Player.EventListener {
            override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
                controller.edifloPlayerControllerEventListener?.onTimelineChanged(timeline,manifest,reason)
            }

            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
                // The check uses reference inequality, so the unsupported-track checks run once
                // per new TrackGroupArray instance, not on every selection change. An array that
                // is distinct but has equal contents still triggers them.
                if (trackGroups !== controller.lastSeenTrackGroupArray) {
                    val mappedTrackInfo = controller.trackSelector?.currentMappedTrackInfo
                    // When no mapped track info exists, the checks are skipped, but the array is
                    // still recorded as seen.
                    if (mappedTrackInfo != null) {
                        // This fires only when tracks of the type exist and no renderer supports
                        // any of them.
                        if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                            AXLog.e(javaClass.simpleName,controller.context.resources.getString(R.string.error_unsupported_video))
                        }
                        if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                            AXLog.e(javaClass.simpleName,controller.context.resources.getString(R.string.error_unsupported_audio))
                        }
                    }
                    controller.lastSeenTrackGroupArray = trackGroups
                }
                // Forwarding happens on every call, whether or not the groups changed.
                controller.edifloPlayerControllerEventListener?.onTracksChanged(trackGroups,trackSelections)
            }

            override fun onLoadingChanged(isLoading: Boolean) {
                controller.edifloPlayerControllerEventListener?.onLoadingChanged(isLoading)
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Any state change clears the error flag, including changes during an ad pod.
                controller.inErrorState = false
                // The listener gets raw states before the ad check, so it also sees states
                // reported during ads.
                controller.edifloPlayerControllerEventListener?.onPlayerStateChanged(playWhenReady,playbackState)
                // While an ad pod plays, previousPlaybackState is not updated. Once the pod ends,
                // the comparisons below use the last state seen for content.
                if(controller.edifloAdsManager == null || !controller.edifloAdsManager!!.isAdPodPlaying){
                    // onPlayerReady fires only on entry into READY, for example BUFFERING→READY.
                    // It does not fire for READY→READY when only playWhenReady toggles.
                    if(controller.previousPlaybackState != Player.STATE_READY && playbackState == Player.STATE_READY){
                        controller.edifloPlayerControllerEventListener?.onPlayerReady()
                    }
                    when(playbackState){
                        Player.STATE_ENDED -> {
                            // For example, READY→ENDED reports the end, but BUFFERING→ENDED does
                            // not.
                            if(controller.previousPlaybackState == Player.STATE_READY) {
                                controller.edifloPlayerControllerEventListener?.onVideoEnded(controller.getPlaylistPosition())
                            }
                        }
                        Player.STATE_READY -> {
                            // Every READY callback with playWhenReady true counts as a resume.
                            // Each one saves the resume position and asks the ads manager to
                            // start.
                            if(playWhenReady) {
                                controller.updateResumePosition()
                                controller.edifloPlayerControllerEventListener?.onPlaybackResumed()
                                controller.maybeStartAdsManager()
                            }
                            else if(!playWhenReady) {
                                controller.edifloPlayerControllerEventListener?.onPlaybackPaused()
                            }
                        }
                    }
                    // The state is stored after handling, so the comparisons above see the
                    // previous value.
                    controller.previousPlaybackState = playbackState
                }
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                controller.edifloPlayerControllerEventListener?.onRepeatModeChanged(repeatMode)
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                controller.edifloPlayerControllerEventListener?.onShuffleModeEnabledChanged(shuffleModeEnabled)
            }

            override fun onPlayerError(e: ExoPlaybackException) {
                // This stays null for non-renderer errors and for renderer errors other than
                // decoder initialization. In those cases nothing is logged, but the recovery below
                // still runs.
                var errorString: String? = null
                if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                    val cause = e.rendererException
                    if (cause is MediaCodecRenderer.DecoderInitializationException) {
                        // Special case for decoder initialization failures.
                        val decoderInitializationException =
                            cause as MediaCodecRenderer.DecoderInitializationException
                        // A null codec name means no decoder was chosen: the query failed, a
                        // secure decoder was needed, or none exists for the MIME type. Otherwise a
                        // named decoder failed to instantiate.
                        errorString = if (decoderInitializationException.codecInfo?.name == null) {
                            if (cause.cause is MediaCodecUtil.DecoderQueryException) {
                                controller.context.resources.getString(R.string.error_querying_decoders)
                            } else if (decoderInitializationException.secureDecoderRequired) {
                                controller.context.resources.getString(
                                    R.string.error_no_secure_decoder,decoderInitializationException.mimeType)
                            } else {
                                controller.context.resources.getString(
                                    R.string.error_no_decoder,decoderInitializationException.mimeType)
                            }
                        } else {
                            controller.context.resources.getString(
                                R.string.error_instantiating_decoder, decoderInitializationException.codecInfo?.name)
                        }
                    }
                }
                if (errorString != null) {
                    AXLog.e(javaClass.simpleName,errorString)
                }
                // The flag is set before recovery and is cleared by the next onPlayerStateChanged.
                controller.inErrorState = true
                // When behind the live window, the saved position is discarded. Otherwise it is
                // saved and play is called to retry. The listener is told only after either path.
                if (controller.isBehindLiveWindow(e)) {
                    controller.clearResumePosition()
                } else {
                    controller.updateResumePosition()
                    controller.play()
                }
                controller.edifloPlayerControllerEventListener?.onPlayerError(e)
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                controller.edifloPlayerControllerEventListener?.onPlaybackParametersChanged(playbackParameters)
            }

            override fun onPositionDiscontinuity(reason: Int) {
                controller.edifloPlayerControllerEventListener?.onPositionDiscontinuity(reason)
                if(controller.edifloAdsManager == null || !controller.edifloAdsManager!!.isAdPodPlaying) {
                    // This is computed before updateResumePosition and needs a known index (at
                    // least 0). For example, index 2 with position 3 gives true, while position 1
                    // or 2 gives false.
                    var isAdvancing = controller.getPlaylistPosition() > controller.currentPlaylistIndex && controller.currentPlaylistIndex >= 0
                    controller.updateResumePosition()
                    when (reason) {
                        Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                            // On an automatic transition, the end is reported only if the item was
                            // READY. The position change is always reported, and the ads manager
                            // may start for the new item.
                            if(controller.previousPlaybackState == Player.STATE_READY) {
                                controller.edifloPlayerControllerEventListener?.onVideoEnded(controller.getPlaylistPosition())
                            }
                            controller.edifloPlayerControllerEventListener?.onPlaylistPositionChanged(controller.getPlaylistPosition(),reason)
                            controller.maybeStartAdsManager()
                        }
                        // A seek reports a position change only when it moves to a later item.
                        // Backward seeks and seeks within an item reach the listener only through
                        // the raw callback above.
                        Player.DISCONTINUITY_REASON_SEEK -> if (isAdvancing) {
                            controller.edifloPlayerControllerEventListener?.onPlaylistPositionChanged(controller.getPlaylistPosition(),reason)
                        }
                        else -> {
                            //Nothing
                        }
                    }
                }
            }

            /**
             * This is forwarded without touching controller state.
             */
            override fun onSeekProcessed() {
                controller.edifloPlayerControllerEventListener?.onSeekProcessed()
            }
        }
    }

}
