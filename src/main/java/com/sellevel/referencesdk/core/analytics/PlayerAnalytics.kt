/*
 * Turns ExoPlayer callbacks into analytics events posted on this object, which is itself LiveData
 * and so can be passed to Analytics.addSource. Only player state changes and player errors produce
 * events, tagged with the fixed playback type and the caller-set label.
 */
package com.sellevel.referencesdk.core.analytics

import androidx.lifecycle.MutableLiveData
import com.sellevel.referencesdk.core.analytics.AnalyticsEvent.ErrorSource
import com.sellevel.referencesdk.core.analytics.AnalyticsEvent.Playback
import com.sellevel.referencesdk.core.analytics.AnalyticsEvent.PlaybackAction
import com.sellevel.referencesdk.core.analytics.AnalyticsEvent.PlaybackType
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

class PlayerAnalytics(var playerSourceType: PlaybackType) : MutableLiveData<AnalyticsEvent>(), Player.EventListener {


    /**
     * Set by the owner to tag events: it is the Playback label and the prefix of error
     * descriptions.
     */
    var label: String = ""
    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

    override fun onPlayerError(error: ExoPlaybackException) {
        // A label of ch1 and a message of Timeout give "ch1 Timeout"; with the default empty
        // label, the result starts with a space.
        val label = "$label ${error.message}"
        // Because this when is used as an expression, it must cover every PlaybackType, so adding
        // a type needs a matching ErrorSource branch here.
        val errorSource: ErrorSource = when (playerSourceType) {
            PlaybackType.VOD -> { ErrorSource.VOD }
            PlaybackType.Live -> { ErrorSource.Live }
        }
        postValue(AnalyticsEvent.Error(errorSource,label))

    }

    /**
     * Buffering and idle states post nothing, and Stop is never posted here; each return to READY,
     * for example after buffering while playing, posts Play again.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if(playbackState == Player.STATE_READY && !playWhenReady){
            postValue(Playback(playerSourceType,PlaybackAction.Pause,label))
        }
        else if(playbackState == Player.STATE_READY && playWhenReady){
            postValue(Playback(playerSourceType,PlaybackAction.Play,label))
        }
        else if(playbackState == Player.STATE_ENDED){
            postValue(Playback(playerSourceType,PlaybackAction.Finished,label))
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {}

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onSeekProcessed() {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}

    override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
    ) {}

}
