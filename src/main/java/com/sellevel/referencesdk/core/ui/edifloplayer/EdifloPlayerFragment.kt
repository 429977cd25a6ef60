/*
 * Embeds an EdifloPlayer view in a fragment, starts playback from launch parameters, and passes
 * the player's events on to a host-supplied listener. In onCreate it registers its lifecycle with
 * EdifloPlayerLifecycleObserver, and in onCreateView it inflates a layout that contains the
 * player. In onActivityCreated it reads positions, flags and one content identifier, first from
 * the fragment arguments and otherwise from the host activity's intent, then calls the matching
 * play method. Each public control method looks the player up again in the fragment's view and
 * forwards the call, so each one needs that view to exist. Player callbacks arrive through
 * EdifloPlayer.Listener, are logged at debug level and are passed to edifloFragmentListener when
 * one is set.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.ui.edifloplayer.EdifloPlayer.Companion.ArgumentsKey
import com.sellevel.referencesdk.core.ui.edifloplayer.EdifloPlayer.Companion.RemocoObjectIdKey
import com.sellevel.referencesdk.core.ui.edifloplayer.EdifloPlayerLayoutController.Companion.ButtonLocation
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.models.response.Trigger
import com.google.ads.interactivemedia.v3.api.AdErrorEvent

/**
 * Serves both as the host-facing wrapper for playback control and as the player's own listener,
 * which it registers with the view once the activity has been created.
 */
class EdifloPlayerFragment : Fragment(), EdifloPlayer.Listener {

    /**
     * Target for forwarded player events, assigned by the host; while it is null, events are only
     * logged and then dropped.
     */
    var edifloFragmentListener: Listener? = null

    /**
     * Events relayed from the player to the host; every method has an empty default body, so an
     * implementer overrides only the events it cares about.
     */
    interface Listener {
        /**
         * Called when the player state changes.  You can check whether the can should autoPlay or not
         * via the [playWhenReady] parameter and state via the [playbackState] parameter.
         *
         * @param playWhenReady Whether the player should autoPlay or not
         * @param playbackState The current playback state of the player
         */
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}

        /**
         * Called when the player playback position changes.
         *
         * @param position The position in milliseconds
         * @param duration The duration in milliseconds
         */
        fun onPlaybackPositionChanged(position: Long, duration: Long) {}

        /**
         * Called when the player playlist position changes.
         *
         * @param position The new position in the playlist
         */
        fun onPlaylistPositionChanged(position: Int, reason: Int? = null) {}

        /**
         * Called when the player is ready.  This is different from [onPlayerStateChanged]
         * in that it is only called when the player is fully ready to begin playback
         */
        fun onPlayerReady() {}

        /**
         * Called when the playback of the current asset resumes.
         */
        fun onPlaybackResumed() {}

        /**
         * Called when the playback of the current asset pauses.
         */
        fun onPlaybackPaused() {}

        /**
         * Called when the trigger is clicked.
         */
        fun onTriggerClicked(trigger: Trigger) {}

        /**
         * Called when the trigger is pressed for a long time.
         */
        fun onTriggerLongPressed(trigger: Trigger) {}

        /**
         * Called when a related item is clicked.
         */
        fun onRelatedItemClicked(remocoObject: RemocoObject) {}

        /**
         * Called when the video ends.
         */
        fun onVideoEnded() {}

        /**
         * Called on AdEvent to indicate that the ad has started
         *
         * @param asset The asset that played the ad
         * @param playbackPosition The playback position of the ad
         */
        fun onAdsStarted(asset: LibraryEvent?, playbackPosition: Long) {}

        /**
         * Called on AdEvent to indicate that the ad has completed either by the user skipping or by ending
         * @param asset The asset that played the ad
         * @param playbackPosition The playback position of the ad
         */
        fun onAdsCompleted(asset: LibraryEvent?, playbackPosition: Long) {}

        /**
         * Called on AdEvent to indicate that the ad has stopped to the user skipping/dismissing
         * @param asset The asset that played the ad
         * @param playbackPosition The playback position of the ad
         */
        fun onAdsStopped(asset: LibraryEvent?, playbackPosition: Long) {}

        /**
         * Called on AdError to indicate an issue with downloading or playing the ad
         * @param asset The asset that played the ad
         * @param playbackPosition The playback position of the ad
         * @param adErrorEvent Contains details of the error
         */
         fun onAdError(asset: LibraryEvent?, playbackPosition: Long, adErrorEvent: AdErrorEvent) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens on each fragment creation, before onCreateView inflates the player.
        lifecycle.let { EdifloPlayerLifecycleObserver.registerLifecycle(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ediflo_player_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The listener is set before any play call below, so events raised while playback starts
        // already reach the forwarding methods.
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).setEdifloPlayerListener(this@EdifloPlayerFragment)
        // Bundle.getInt returns 0 for a missing key rather than null, so whenever arguments exist
        // the intent is never consulted; the intent extra, then 0, applies only when arguments is
        // null. The same holds for the playback position on the next line.
        val playlistPosition: Int = arguments?.getInt(ArgumentsKey.PLAYLIST_POSITION_KEY.name) ?: activity?.intent?.getIntExtra(ArgumentsKey.PLAYLIST_POSITION_KEY.name,0) ?: 0
        val playbackPosition: Int= arguments?.getInt(ArgumentsKey.PLAYBACK_POSITION_KEY.name) ?: activity?.intent?.getIntExtra(ArgumentsKey.PLAYBACK_POSITION_KEY.name,0) ?: 0
        // Fullscreen defaults to true at every level: a missing argument key, a missing intent
        // extra, or no activity or intent at all.
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).setUseFullscreenAutomatically(arguments?.getBoolean(ArgumentsKey.USE_FULLSCREEN_AUTOMATICALLY_KEY.name, true)
            ?: activity?.intent?.getBooleanExtra(ArgumentsKey.USE_FULLSCREEN_AUTOMATICALLY_KEY.name, true) ?: true)
        // getBoolean yields false for a missing key, so with arguments present this is never null;
        // it is null only when arguments and the activity or its intent are all absent, and then
        // no identifier can be found either, so the asset branches only ever see true or false.
        val relatedCategory  = arguments?.getBoolean(ArgumentsKey.PLAY_RELATED_CATEGORY.name)
            ?: activity?.intent?.getBooleanExtra(ArgumentsKey.PLAY_RELATED_CATEGORY.name, false)
        val relatedSeries = arguments?.getBoolean(ArgumentsKey.PLAY_RELATED_SERIES.name)
            ?: activity?.intent?.getBooleanExtra(ArgumentsKey.PLAY_RELATED_SERIES.name, false)
        // First step of an ordered search: live stream URL, simulated linear channel, asset,
        // series, collection, category; only the first key present in the arguments is played. get
        // is used to test presence, so a key stored with a null value counts as absent and the
        // search moves on.
        if (arguments?.get(RemocoObjectIdKey.LIVE_STREAM_URL_KEY.name) != null) {
            // The cast needs a String value, as newInstance stores with putString; a value of any
            // other type under this key throws ClassCastException.
            playLiveStream(arguments?.get(RemocoObjectIdKey.LIVE_STREAM_URL_KEY.name) as String)
        }
        else if (arguments?.get(RemocoObjectIdKey.SIMULATED_LINEAR_KEY.name) != null) {
            playSimulatedLinear(arguments?.getString(RemocoObjectIdKey.SIMULATED_LINEAR_KEY.name) as String)
        }
        else if (arguments?.get(RemocoObjectIdKey.ASSET_ID_KEY.name) != null) {
            // Related category wins over related series: with both flags true only
            // playAssetWithCategory runs, and with both false the asset plays alone from
            // playbackPosition.
            if (relatedCategory == true ) {
                playAssetWithCategory(arguments?.get(RemocoObjectIdKey.ASSET_ID_KEY.name) as String)
            }
            else if (relatedCategory == false) {
                if (relatedSeries == true) {
                    playAssetWithSeries(arguments?.get(RemocoObjectIdKey.ASSET_ID_KEY.name) as String)
                }
                else if (relatedSeries == false)  {
                    // The Int playbackPosition selects the Int? overload of playAsset and is
                    // passed unscaled, unlike the series and category calls below.
                    playAsset(arguments?.get(RemocoObjectIdKey.ASSET_ID_KEY.name) as String, playbackPosition )
                }
            }
        }
        else if (arguments?.get(RemocoObjectIdKey.SERIES_ID_KEY.name) != null) {
            // Series and category receive playbackPosition multiplied by 1000 as a Long, so a
            // stored 30 becomes 30000; the product is computed in Long, so it cannot overflow Int.
            playSeries(arguments?.get(RemocoObjectIdKey.SERIES_ID_KEY.name) as String, playlistPosition = playlistPosition, playbackPosition = playbackPosition * 1000L )
        }
        else if (arguments?.get(RemocoObjectIdKey.COLLECTION_ID_KEY.name) != null) {
            // Collections get the raw Int playbackPosition, which selects the Int? overload of
            // playCollection.
            playCollection(arguments?.get(RemocoObjectIdKey.COLLECTION_ID_KEY.name) as String, playlistPosition = playlistPosition, playbackPosition = playbackPosition )
        }
        else if (arguments?.get(RemocoObjectIdKey.CATEGORY_ID_KEY.name) != null) {
            playCategory(arguments?.get(RemocoObjectIdKey.CATEGORY_ID_KEY.name) as String, playlistPosition = playlistPosition, playbackPosition = playbackPosition * 1000L )
        }
        else {
            // The intent is searched in the same order only when no argument key matched. Each let
            // returns Unit once its extra is found, and Unit is non-null, so the elvis chain stops
            // at the first extra present; the debug log runs only when no extra is found or there
            // is no activity or intent.
            activity?.intent?.getStringExtra(RemocoObjectIdKey.LIVE_STREAM_URL_KEY.name)?.let { id ->
                playLiveStream(id)
            } ?: activity?.intent?.getStringExtra(RemocoObjectIdKey.SIMULATED_LINEAR_KEY.name)?.let { id ->
                playSimulatedLinear(id)
            } ?: activity?.intent?.getStringExtra(RemocoObjectIdKey.ASSET_ID_KEY.name)?.let { id ->
                if (relatedCategory == true ) {
                    playAssetWithCategory(id)
                }
                else if (relatedCategory == false) {
                    if (relatedSeries == true) {
                        playAssetWithSeries(id)
                    }
                    else if (relatedSeries == false)  {
                        playAsset(id, playbackPosition )
                    }
                }
            } ?: activity?.intent?.getStringExtra(RemocoObjectIdKey.SERIES_ID_KEY.name)?.let { id ->
                playSeries(id, playlistPosition = playlistPosition, playbackPosition = playbackPosition * 1000L )
            } ?: activity?.intent?.getStringExtra(RemocoObjectIdKey.COLLECTION_ID_KEY.name)?.let { id ->
                playCollection(id, playlistPosition = playlistPosition, playbackPosition = playbackPosition )
            } ?: activity?.intent?.getStringExtra(RemocoObjectIdKey.CATEGORY_ID_KEY.name)?.let { id ->
                playCategory(id, playlistPosition = playlistPosition, playbackPosition = playbackPosition * 1000L )
            } ?: AXLog.d(this::class.java.simpleName, "No RemocoObject ID supplied.")
        }
        // This setting and tab display are read only from the activity intent, never from the
        // fragment arguments; observe_progress defaults to false and tab display defaults to true.
        val observeProgress = activity?.intent?.getBooleanExtra("observe_progress", false) ?: false
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).setObserveProgressUpdates(observeProgress)
        val displayTabs = activity?.intent?.getBooleanExtra(ArgumentsKey.SHOULD_DISPLAY_TABS_KEY.name, true) ?: true
        setShouldDisplayTabs(displayTabs)
    }

    companion object {
        /**
         * Builds a fragment whose arguments hold one String under key.name, which
         * onActivityCreated finds in its ordered search. No positions or flags are stored, so for
         * an asset ID both positions read as 0 and both related flags as false, and the asset
         * plays alone from the start. A null value leaves the key present but treated as missing,
         * so the intent is searched instead.
         */
        fun newInstance(key: RemocoObjectIdKey, value: String?): EdifloPlayerFragment {
            return EdifloPlayerFragment().apply {
                arguments = Bundle().apply {
                    putString(key.name, value)
                }
            }
        }
    }

    /*
     * Playback Method Handlers
     */
    fun playLiveStream(url: String) {
        // This and every control method below look the player up by id on each call and
        // dereference view with !!, so a call made before onCreateView returns or after the view
        // is destroyed throws NullPointerException.
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playLiveStream(url)
    }

    fun playLiveStream(url: String, autoPlay: Boolean, mute: Boolean) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playLiveStream(url, autoPlay, mute)
    }

    fun playSimulatedLinear(channelCode: String) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playSimulatedLinear(channelCode)
    }

    fun playAsset(assetId: String) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playAsset(assetId)
    }

    /**
     * The Int? and Long? overloads differ only in the type of the position, so Kotlin picks one
     * from the argument's static type; a bare null literal matches both, so pass a typed value or
     * a typed null.
     */
    fun playAsset(assetId: String, playbackPosition: Int?) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playAsset(assetId, playbackPosition)
    }

    fun playAsset(assetId: String, playbackPosition: Long?) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playAsset(assetId, playbackPosition)
    }

    fun playAsset(libraryEvent: LibraryEvent) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playAsset(libraryEvent)
    }

    fun playAsset(libraryEvent: LibraryEvent, playbackPosition: Int?) {
        // The position overloads for a LibraryEvent follow the same Int?/Long? split as the asset
        // ID versions above.
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playAsset(libraryEvent, playbackPosition)
    }

    fun playAsset(libraryEvent: LibraryEvent, playbackPosition: Long?) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playAsset(libraryEvent, playbackPosition)
    }

    fun playSeries(seriesId: String, playlistPosition: Int = 0, playbackPosition: Long = 0) {
        // With the defaults, playback starts at playlist item 0 and position 0; onActivityCreated
        // always passes both values explicitly.
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playSeries(seriesId, playlistPosition, playbackPosition)
    }

    fun playSeries(librarySeries: LibrarySeries) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playSeries(librarySeries)
    }

    fun playAssetWithSeries(assetId: String) {
        // Plays the asset within its related series, the path onActivityCreated takes when only
        // the related-series flag is true.
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playAssetWithSeries(assetId)
    }

    fun playCategory(categoryId: String, playlistPosition: Int = 0, playbackPosition: Long = 0) {
        // Takes the same defaults as playSeries, and onActivityCreated passes it the same position
        // multiplied by 1000.
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playCategory(categoryId, playlistPosition, playbackPosition)
    }

    fun playAssetWithCategory(assetId: String) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playAssetWithCategory(assetId)
    }

    fun playCollection(collectionId: String) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playCollection(collectionId)
    }

    fun playCollection(libraryCollection: LibraryCollection) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playCollection(libraryCollection)
    }

    fun playCollection(collectionId: String, playlistPosition: Int?, playbackPosition: Int?) {
        // The four collection overloads cover ID or object crossed with an Int? or Long? position,
        // with the same null caveat as playAsset.
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playCollection(collectionId, playlistPosition, playbackPosition)
    }

    fun playCollection(libraryCollection: LibraryCollection, playlistPosition: Int?, playbackPosition: Int?) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playCollection(libraryCollection, playlistPosition, playbackPosition)
    }

    fun playCollection(collectionId: String, playlistPosition: Int?, playbackPosition: Long?) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playCollection(collectionId, playlistPosition, playbackPosition)
    }

    fun playCollection(libraryCollection: LibraryCollection, playlistPosition: Int?, playbackPosition: Long?) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playCollection(libraryCollection, playlistPosition, playbackPosition)
    }

    fun setShouldDisplayTabs(displayTabs: Boolean) {
        // Called from onActivityCreated with the intent value; a host can call it again later to
        // change tab display.
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).setShouldDisplayTabs(displayTabs)
    }

    fun setRepeatMode(repeatMode: Int) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).setRepeatMode(repeatMode)
    }

    fun play() {
        // Transport controls go to the player's playerController rather than to EdifloPlayer
        // directly.
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playerController.play()
    }

    fun pause() {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playerController.pause()
    }

    fun seekTo(playbackPosition: Long?) {
        // Judging by the parameter names, the Long? form moves within the current item and the
        // Int? form below jumps to a playlist entry; only the static type chooses between them.
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playerController.seekTo(playbackPosition)
    }

    fun seekTo(playlistPosition: Int?) {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playerController.seekTo(playlistPosition)
    }

    fun seekTo(playlistPosition: Int?, playbackPosition: Long?) {
        // Passes both values so the controller can change item and position in one call.
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playerController.seekTo(playlistPosition, playbackPosition)
    }

    fun skipToNext() {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playerController.skipToNext()
    }

    fun skipToPrevious() {
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playerController.skipToPrevious()
    }

    fun getCurrentPlaylist(): ArrayList<LibraryEvent> {
        // Returns whatever list playerController provides, without further handling here.
        return view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).playerController.getCurrentPlaylist()
    }

    fun addCustomButtons(buttons: ArrayList<EdifloPlayerButton>, location: ButtonLocation) {
        // Hands the buttons and their placement, from EdifloPlayerLayoutController's
        // ButtonLocation, to the player's addButtons.
        view!!.findViewById<EdifloPlayer>(R.id.edifloPlayer).addButtons(buttons, location)
    }

    /*
     * EdifloPlayer Handler Methods
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Each handler below logs its event at debug level and then forwards it unchanged, the log
        // running even when no listener is set.
        AXLog.d(this::class.java.simpleName, "onPlayerStateChanged")
        edifloFragmentListener?.onPlayerStateChanged(playWhenReady, playbackState)
    }

    override fun onPlaybackPositionChanged(position: Long,  duration: Long) {
        AXLog.d(this::class.java.simpleName, "onPlaybackPositionChanged")
        edifloFragmentListener?.onPlaybackPositionChanged(position, duration)
    }

    override fun onPlaylistPositionChanged(position: Int, reason: Int?) {
        AXLog.d(this::class.java.simpleName, "onPlaylistPositionChanged")
        // reason is relayed as received, including null.
        edifloFragmentListener?.onPlaylistPositionChanged(position, reason)
    }

    override fun onPlayerReady() {
        AXLog.d(this::class.java.simpleName, "onPlayerReady")
        edifloFragmentListener?.onPlayerReady()
    }

    override fun onPlaybackResumed() {
        AXLog.d(this::class.java.simpleName, "onPlaybackResumed")
        edifloFragmentListener?.onPlaybackResumed()
    }

    override fun onPlaybackPaused() {
        AXLog.d(this::class.java.simpleName, "onPlaybackPaused")
        edifloFragmentListener?.onPlaybackPaused()
    }

    override fun onVideoEnded() {
        AXLog.d(this::class.java.simpleName, "onPlaybackPaused")
        edifloFragmentListener?.onVideoEnded()
    }

    override fun onTriggerClicked(trigger: Trigger) {
        AXLog.d(this::class.java.simpleName, "onTriggerClicked")
        edifloFragmentListener?.onTriggerClicked(trigger)
    }

    override fun onTriggerLongPressed(trigger: Trigger) {
        AXLog.d(this::class.java.simpleName, "onTriggerLongPressed")
        edifloFragmentListener?.onTriggerLongPressed(trigger)
    }

    override fun onRelatedItemClicked(remocoObject: RemocoObject) {
        AXLog.d(this::class.java.simpleName, "onRelatedItemClicked")
        edifloFragmentListener?.onRelatedItemClicked(remocoObject)
    }

    override fun onAdsStarted(asset: LibraryEvent?, playbackPosition: Long) {
        AXLog.d(this::class.java.simpleName, "onAdsStarted")
        // The ad callbacks forward the asset, which may be null, together with the playback
        // position the player reported.
        edifloFragmentListener?.onAdsStarted(asset, playbackPosition)
    }

    override fun onAdsCompleted(asset: LibraryEvent?, playbackPosition: Long) {
        AXLog.d(this::class.java.simpleName, "onAdsCompleted")
        edifloFragmentListener?.onAdsCompleted(asset, playbackPosition)
    }

    override fun onAdsStopped(asset: LibraryEvent?, playbackPosition: Long) {
        AXLog.d(this::class.java.simpleName, "onAdsStopped")
        edifloFragmentListener?.onAdsStopped(asset, playbackPosition)
    }

    override fun onAdError(asset: LibraryEvent?, playbackPosition: Long, adErrorEvent: AdErrorEvent) {
        AXLog.d(this::class.java.simpleName, "onAdError")
        // The IMA AdErrorEvent is passed through untouched, so the host can read the error details
        // from it.
        edifloFragmentListener?.onAdError(asset, playbackPosition, adErrorEvent)
    }
}
