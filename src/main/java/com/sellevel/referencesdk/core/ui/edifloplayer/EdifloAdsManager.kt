/*
 * Schedules mid-roll IMA ad pods during content playback and then returns to the content. A
 * progress observer reports positions to onPlaybackPositionChanged, which checks them against a
 * time-sorted queue of triggers. When a trigger is due, playAds saves the content source and
 * position, builds a fresh ImaAdsLoader from the ad tag URL and prepares an AdsMediaSource around
 * the current event's source. IMA callbacks then drive the rest: the first onPlay marks the pod as
 * playing and stops the observer, while onEnded or an ad error calls resumeContent to re-prepare
 * the saved content, seek back and restart the observer. The host forwards onResume, onPause and
 * onDestroy so the loader and observer follow the screen lifecycle.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import android.content.Context
import android.net.Uri
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.Trigger
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.upstream.DataSpec

class EdifloAdsManager(
    private val edifloPlayerController: EdifloPlayerController,
    val asset: LibraryEvent?,
    adTriggers: List<Trigger>,
    private val createAdTagUrl: (Context, SimpleExoPlayer, LibraryEvent?, Trigger) -> String,
) : EdifloPlayerProgressObserver.ProgressListener {

    /**
     * The sorted copy of the triggers, assigned in init and consumed from the front as each ad pod
     * is scheduled.
     */
    lateinit var remainingAdTriggers: MutableList<Trigger>

    /**
     * Holds the list as passed in; reassigning it later does not change remainingAdTriggers, which
     * is built only once in init.
     */
    var adTriggers: List<Trigger> = adTriggers

    /**
     * Set on the pod's first onPlay and cleared by resumeContent or onDestroy; while true,
     * position updates are ignored and onResume does not restart the observer.
     */
    var isAdPodPlaying: Boolean = false
        private set

    /**
     * Null until the first ad is scheduled; each playAds releases and replaces it, and onDestroy
     * releases it.
     */
    private var imaAdsLoader: ImaAdsLoader? = null

    /**
     * Playlist index and content position captured in playAds, used to seek back in resumeContent
     * and reported as the playback position in every ad callback.
     */
    private var playlistPosition: Int = 0
    private var resumePosition: Long = 0
    /**
     * Caches the head of remainingAdTriggers for shouldPlayNextAd; reset to null once that trigger
     * is scheduled, so the next update picks the following one.
     */
    private var nextTrigger: Trigger? = null

    private var progressObserver: EdifloPlayerProgressObserver? = null

    /**
     * True from the moment an ad is scheduled until its first onPlay or a resume, so further
     * position updates cannot schedule a second pod while the first is still loading.
     */
    private var isAdPodPending: Boolean = false

    /**
     * Each callback carries the asset and the content position at which the ads were requested.
     */
    interface Listener {
        fun onAdError(asset: LibraryEvent?, playbackPosition: Long, adErrorEvent: AdErrorEvent)
        fun onAdsStarted(asset: LibraryEvent?, playbackPosition: Long)
        fun onAdsStopped(asset: LibraryEvent?, playbackPosition: Long)
        fun onAdsCompleted(asset: LibraryEvent?, playbackPosition: Long)
    }

    /**
     * This callback to be able to know what actually happening inside Ima Library when loading ad.
     */
    private val videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback =
        object : VideoAdPlayer.VideoAdPlayerCallback {
            override fun onVolumeChanged(adMediaInfo: AdMediaInfo, percentage: Int) {}

            override fun onAdProgress(adMediaInfo: AdMediaInfo, progress: VideoProgressUpdate) {}

            override fun onContentComplete() {}

            override fun onPause(adMediaInfo: AdMediaInfo) {
                AXLog.d(javaClass.simpleName, "onPause")
            }

            override fun onResume(adMediaInfo: AdMediaInfo) {
                AXLog.d(javaClass.simpleName, "onResume")
            }

            override fun onPlay(adMediaInfo: AdMediaInfo) {
                AXLog.d(javaClass.simpleName, "onPlay")
                if (!isAdPodPlaying) {
                    // Only mark the ad pod as playing on its first onPlay.
                    isAdPodPlaying = true
                    isAdPodPending = false
                    // when ads started play, we have to stop observing progress to trigger new ads.
                    progressObserver?.stopListening()

                    // Track the start of ad event
                    edifloPlayerController.onAdsStarted(edifloPlayerController.getCurrentEvent(), resumePosition)
                }
            }

            override fun onLoaded(adMediaInfo: AdMediaInfo) {
                AXLog.d(javaClass.simpleName, "onLoaded")
            }

            override fun onError(adMediaInfo: AdMediaInfo) {
            }

            override fun onBuffering(adMediaInfo: AdMediaInfo) {
                AXLog.d(javaClass.simpleName, "onBuffering")
            }

            override fun onEnded(adMediaInfo: AdMediaInfo) {
                AXLog.d(javaClass.simpleName, "onEnded")
                // The player is dereferenced with !!, so it must be non-null whenever IMA reports
                // an ended ad.
                if (!edifloPlayerController.getPlayer()!!.isPlayingAd && isAdPodPlaying) {
                    // Only resume once the player has left the ad and an ad pod was playing.
                    // resuming the content players
                    resumeContent()

                    // Track the end of ad event
                    edifloPlayerController.onAdsCompleted(
                        edifloPlayerController.getCurrentEvent(),
                        resumePosition,
                    )
                }
            }
        }

    /**
     * Resumes the content and reports the error when IMA fails to load or play an ad.
     */
    private val adErrorListener: AdErrorEvent.AdErrorListener =
        AdErrorEvent.AdErrorListener { event ->
            resumeContent()
            // resumeContent runs first so the flags are cleared and content is re-prepared before
            // the failure is reported.
            edifloPlayerController.onAdError(
                edifloPlayerController.getCurrentEvent(),
                resumePosition,
                event,
            )
            AXLog.d(javaClass.simpleName, "onError")
            AXLog.e(
                javaClass.simpleName,
                "An IMA ad error occurred. assetId: ${asset?.id} at playback position: $resumePosition",
            )
            AXLog.d(
                javaClass.simpleName,
                "AdErrorEvent = ${event.error}"
                    + "\nMessage = ${event.error.message}"
                    + "\nCause = ${event.error.cause}"
                    + "\nErrorType = ${event.error.errorType}"
                    + "\nErrorCode = ${event.error.errorCode}"
                    + "\nErrorCodeNumber = ${event.error.errorCodeNumber}",
            )
        }

    /**
     * Starts observing at once, so a trigger at time 0 can fire on the first position update.
     */
    init {
        // make sure that ad triggers sorted by asc time, so we can always get the next trigger time
        remainingAdTriggers = adTriggers.sortedBy { it.time }.toMutableList()
        progressObserver = EdifloPlayerProgressObserver(edifloPlayerController.activity, edifloPlayerController.getPlayer(), this)
        progressObserver?.startListening()
    }

    fun onResume() {
        // add video ad player callback
        imaAdsLoader?.setPlayer(edifloPlayerController.getPlayer())
        // Removing before adding keeps repeated onResume calls from registering the same callback
        // or error listener twice.
        imaAdsLoader?.removeCallback(videoAdPlayerCallback)
        imaAdsLoader?.addCallback(videoAdPlayerCallback)
        imaAdsLoader?.adsLoader?.removeAdErrorListener(adErrorListener)
        imaAdsLoader?.adsLoader?.addAdErrorListener(adErrorListener)
        // A new observer replaces the one stopped in onPause; during a pod it stays idle because
        // resumeContent will start it once content is ready.
        progressObserver =
            EdifloPlayerProgressObserver(edifloPlayerController.activity, edifloPlayerController.getPlayer(), this)
        if (!isAdPodPlaying) {
            progressObserver?.startListening()
        }
    }

    fun onPause() {
        progressObserver?.stopListening()
    }

    /**
     * Releases the loader after stopping the observer, so no new ad can be scheduled against a
     * released loader.
     */
    fun onDestroy() {
        onPause()
        imaAdsLoader?.release()
        imaAdsLoader = null

        // Reports stopped only when a pod was interrupted; a pod that finished normally already
        // cleared the flag in resumeContent.
        if (isAdPodPlaying) {
            isAdPodPlaying = false
            edifloPlayerController.onAdsStopped(
                asset = edifloPlayerController.getCurrentEvent(),
                playbackPosition = resumePosition,
            )
        }
    }

    private fun playAds(trigger: Trigger) {
        // All player and IMA work is posted to the activity's UI thread.
        edifloPlayerController.activity.runOnUiThread(object : Runnable {
            override fun run() {
                edifloPlayerController.getPlayer()?.let { player ->
                    // store media source from ExoPlayer
                    val context = edifloPlayerController.context
                    // After the first ad the current source is the AdsMediaSource set below, so
                    // this check keeps the saved content source from being overwritten by an ads
                    // wrapper.
                    if (edifloPlayerController.currentMediaSource is ConcatenatingMediaSource) {
                        edifloPlayerController.currentContentMediaSource =
                            edifloPlayerController.currentMediaSource
                    }

                    // store any asset related data
                    playlistPosition = edifloPlayerController.getPlaylistPosition()
                    resumePosition = edifloPlayerController.getCurrentPosition()

                    val adTagUriToSend =
                        Uri.parse(createAdTagUrl(context, player, asset, trigger))

                    val seekValue = edifloPlayerController.getCurrentPosition()
                    // Each ad pod gets its own loader built for its own ad tag, so the previous
                    // one is released first.
                    imaAdsLoader?.release()
                    imaAdsLoader =
                        ImaAdsLoader.Builder(context)
                            .setMediaLoadTimeoutMs(edifloPlayerController.playerParams.adMediaLoadTimeOutMs)
                            .setVastLoadTimeoutMs(edifloPlayerController.playerParams.vastLoadTimeoutMs)
                            .buildForAdTag(adTagUriToSend)

                    imaAdsLoader?.setPlayer(edifloPlayerController.getPlayer())
                    imaAdsLoader?.addCallback(videoAdPlayerCallback)
                    imaAdsLoader?.adsLoader?.addAdErrorListener(adErrorListener)

                    // wrap the current event's content source with the ads source
                    edifloPlayerController.getCurrentEventMediaSource()?.let { eventMediaSource ->
                        val adsMediaSource =
                            AdsMediaSource(
                                eventMediaSource,
                                DataSpec(adTagUriToSend),
                                adTagUriToSend,
                                DefaultMediaSourceFactory(edifloPlayerController.mediaDataSourceFactory),
                                imaAdsLoader!!,
                                edifloPlayerController.playerView!!,
                            )
                        // The seek is applied before the ads source is prepared, at the position
                        // captured when the ad was scheduled.
                        edifloPlayerController.seekTo(seekValue)
                        edifloPlayerController.currentMediaSource = adsMediaSource
                        edifloPlayerController.currentMediaSource?.let { mediaSource ->
                            edifloPlayerController.getPlayer()?.prepare(mediaSource)
                        }
                        edifloPlayerController.getPlayer()?.playWhenReady = true
                    }
                }
            }
        })
    }

    /**
     * Positions are in milliseconds and trigger times in seconds, and a null trigger time counts
     * as 0, so that trigger is due at once. Example: position 30500 gives 30, which meets a
     * trigger at 30. Near the end, duration 600000 and position 598600 pass 598500, so the pending
     * trigger fires early. Relies on nextTrigger having been set by onPlaybackPositionChanged.
     */
    private fun shouldPlayNextAd(
        position: Long,
        duration: Long,
    ): Boolean {
        if (remainingAdTriggers.isEmpty()) return false
        return (
            (position / 1000) >= (nextTrigger!!.time ?: 0) ||
                (position > (duration - 1500))
        )
        // Do play ad if there's remaining ads playlist and current position time
        // has passed the ad cue point time
    }

    private fun resumeContent() {
        isAdPodPlaying = false
        isAdPodPending = false
        // Content is paused and only played again once the re-prepared source reports ready, so it
        // does not start before the seek lands.
        edifloPlayerController.pause()
        edifloPlayerController.currentContentMediaSource?.let { contentMediaSource ->
            edifloPlayerController.getPlayer()?.prepare(contentMediaSource)
        }
        edifloPlayerController.seekTo(
            playlistPosition,
            resumePosition,
        )
        edifloPlayerController.getPlayer()?.addListener(
            object : Player.EventListener {
                // A one-shot listener: it removes itself on the first ready state, so later
                // buffering-to-ready changes do not call play or restart the observer again.
                override fun onPlayerStateChanged(
                    playWhenReady: Boolean,
                    playbackState: Int,
                ) {
                    if (playbackState == Player.STATE_READY) {
                        AXLog.d(
                            javaClass.simpleName,
                            "PlaylistPosition = $playlistPosition. Resume Position = $resumePosition",
                        )
                        edifloPlayerController.play()
                        // The observer restarts only after the seek back, so positions from the ad
                        // cannot trigger the next pod.
                        progressObserver?.startListening()
                        edifloPlayerController.getPlayer()?.removeListener(this)
                    }
                }
            },
        )
    }

    override fun onPlaybackPositionChanged(
        position: Long,
        duration: Long,
    ) {
        // No triggers are checked while an ad is loading or playing.
        if (isAdPodPlaying || isAdPodPending) return
        // With no triggers left no further ad can fire, so observation stops for good until
        // onResume creates a new observer.
        if (remainingAdTriggers.isEmpty()) {
            progressObserver?.stopListening()
            return
        }
        if (nextTrigger == null) {
            nextTrigger = remainingAdTriggers.get(0)
        }

        // Check on the UI thread whether the next ad is due.
        edifloPlayerController.activity.runOnUiThread(
            object : Runnable {
                override fun run() {
                    // Several runnables can be queued before the first one runs, so the pending
                    // flag is checked again here; only the first one that finds an ad due
                    // schedules it.
                    if (!isAdPodPending && shouldPlayNextAd(
                            position = position,
                            duration = duration,
                        )
                    ) {
                        isAdPodPending = true
                        // The head of the sorted list is the same trigger cached in nextTrigger,
                        // so the trigger played is also the one removed.
                        playAds(remainingAdTriggers.get(0))
                        nextTrigger?.let {
                            remainingAdTriggers.remove(it)
                        }
                        nextTrigger = null
                    }
                }
            },
        )
    }
}
