package com.sellevel.referencesdk.core.ui.edifloplayer

import android.content.Context
import android.content.res.Configuration
import android.os.SystemClock
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.core.listeners.TimelineListener
import com.sellevel.referencesdk.core.ui.customui.RecyclerViewWithInverseSwipeListener
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.core.utils.getColorInt
import com.sellevel.referencesdk.mobile.ui.customui.RemocoGestureListener
import com.sellevel.remocosdk.network.models.response.Category
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.models.response.Trigger
import com.sellevel.remocosdk.utils.SystemUtils
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Full screen video player, used by the app to display selected content. Can display different type of content:
 *      Asset ==> VoD (Video On Demand), CatchUp
 *      Series ==> TVSeries, webseries, ...
 *      Collection ==> Playlist
 *      Category ==> Different types of content associated
 *      Live Stream ==> Linear channels, Fast channels watch
 *      Simulated Linear ==> Simulated linear channel
 *
 * It uses ExoPlayer, customized to display metadata and more Custom UI controls.
 */
open class EdifloPlayer : ConstraintLayout,
    EdifloExoPlayerView.EdifloExoPlayerViewListener,
    RemocoGestureListener,
    EdifloPlayerController.Listener,
    TimelineListener, RecyclerViewWithInverseSwipeListener.InverseSwipeListener,
    AdapterRemocoObjectsCallback,
    EdifloPlayerProgressObserver.ProgressListener {

    /**
     * Instance of the [ExoPlayerView] component that renders the video stream.
     */
    protected lateinit var exoPlayerView: EdifloExoPlayerView

    /**
     * Manages the EdifloPlayer UI.
     */
    protected lateinit var layoutController: EdifloPlayerLayoutController

    /**
     * Activity where the player is initialized.
     */
    protected val activity: FragmentActivity

    /**
     * List of tabs to display on the [RelatedTabsView].
     */
    protected val pages = mutableListOf<EdifloPlayerTab>()

    /**
     * Whether or not all the gesture detectors should listen (by default true). Disabled upon simulated linear playback.
     */
    protected var detectGestures = true

    /**
     * [Listener] to communicate player events with the activity.
     */
    protected var listener: Listener? = null

    /**
     * Configuration parameters of the player.
     */
    protected val playerParams: EdifloPlayerParams

    /**
     * Duration of the previous key press, used to detect long presses on TV devices.
     */
    private var previousKeyPressDuration: Long = 0

    lateinit var playerController: EdifloPlayerController

    /**
     * Observes the progress of the playback for not played or not finished items.
     */
    protected var progressObserver: EdifloPlayerProgressObserver? = null

    var currentEvent: LibraryEvent? = null

    var currentEdifloPlayerPageIndex = 0

    protected var playerControlsParams: EdifloPlayerControlsParams? = null

    /**
     * Constructor, initiates player with default parameters.
     */
    constructor(context: Context) : super(context) {
        // The context must be a FragmentActivity; any other context fails this cast while the view
        // is being built.
        activity = getContext() as FragmentActivity
        playerParams = EdifloPlayerParams.Builder().build()
        init(context)
    }

    /**
     * Constructor, used by Android when inflating XMLs. Initiates player with default parameters.
     */
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        activity = getContext() as FragmentActivity
        playerParams = EdifloPlayerParams.Builder().build()
        init(context)
    }

    /**
     * Constructor, used by Android when inflating XMLs. Initiates player with default parameters.
     */
    constructor(context: Context, attr: AttributeSet, defStyle: Int): super(
        context,
        attr,
        defStyle
    ) {
        activity = getContext() as FragmentActivity
        playerParams = EdifloPlayerParams.Builder().build()
        init(context)
    }

    /**
     * Constructor, initiates player with configuration arguments passed and optional listener.
     */
    constructor(
        context: Context,
        edifloPlayerParams: EdifloPlayerParams,
        playerControlsParams: EdifloPlayerControlsParams,
        listener: Listener?
    ): super(context) {
        activity = getContext() as FragmentActivity
        this.playerParams = edifloPlayerParams
        this.playerControlsParams = playerControlsParams

        // init must run before any play call, because it creates playerController and the layout
        // those calls use.
        init(context)

        // Only the first non-null id among asset, series and collection is played; the others are
        // ignored.
        if (edifloPlayerParams.assetId != null) {
            playAsset(edifloPlayerParams.assetId)
        } else if (edifloPlayerParams.seriesId != null) {
            playSeries(edifloPlayerParams.seriesId)
        } else if (edifloPlayerParams.collectionId != null) {
            playCollection(edifloPlayerParams.collectionId)
        }

        // The progress observer is built from getExoPlayer(), so it needs the controller from
        // init.
        setObserveProgressUpdates(edifloPlayerParams.observeProgressUpdates)

        // The listener is set only after playback has been started, so events fired during the
        // calls above do not reach it.
        this.listener = listener
    }

    override fun onSwipeLeft() {
        if (!detectGestures) return

        playerController.skipToNext()
    }

    override fun onSwipeRight() {
        if (!detectGestures) return

        playerController.skipToPrevious()
    }

    override fun onSwipeUp() {
        if (!detectGestures) return

        // Tabs are shown or dismissed by swipes only in landscape; in portrait vertical swipes do
        // nothing.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutController.showTabs()
        }
    }

    override fun onSwipeDown() {
        if (!detectGestures) return

        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutController.dismissTabs()
        }
    }

    override fun onLongPress() {
        AXLog.d(this::class.java.simpleName,"onLongPress()")
    }

    override fun onControlsVisibilityChange(visible: Boolean) {
        // Showing the controls closes any open tabs so the two do not overlap.
        if (visible) {
            if (layoutController.areTabsVisible) {
                layoutController.dismissTabs()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                layoutController.setLandscapeLayout()
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                layoutController.setPortraitLayout()
            }
        }
    }

    protected open fun instantiatePlayerController() {
        playerController = EdifloPlayerController.newInstance(context, exoPlayerView, playerParams, this)
    }

    private fun init(context: Context) {
        context.getColorInt(R.color.black)?.let { blackColorInt ->
            activity.window.decorView.setBackgroundColor(blackColorInt)
        }

        // The layout is chosen once from the current orientation; later rotations only rearrange
        // it through the layout controller.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE ->
                inflate(context, R.layout.ediflo_player_landscape, this)
            Configuration.ORIENTATION_PORTRAIT ->
                inflate(context, R.layout.ediflo_player_portrait, this)
        }

        // The layout controller is created after inflation, so it can find the inflated views.
        layoutController = EdifloPlayerLayoutController(activity, this, playerControlsParams)

        exoPlayerView = findViewById(R.id.exoPlayerView)
        // Subclasses may override instantiatePlayerController to supply their own controller; it
        // must assign playerController before the player is attached below.
        instantiatePlayerController()

        exoPlayerView.setPlayer(playerController.getPlayer())
        exoPlayerView.setListener(this)

        // The dismiss button ends the whole hosting activity, not just this view.
        findViewById<ImageButton>(R.id.exo_dismiss).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                activity.finish()
            }
        })
    }

    /**
     * Registers a [Listener] for the player.
     */
    fun setEdifloPlayerListener(listener: Listener) {
        this.listener = listener
    }

    @Suppress("unused")
    fun setObserveProgressUpdates(observe: Boolean) {
        // Turning observation on replaces the field without stopping an observer that was already
        // there.
        progressObserver = if (observe) EdifloPlayerProgressObserver(activity, getExoPlayer(), this)
        else {
            progressObserver?.stopListening()
            null
        }

        // Only a new observer is started here; when observation is off the field is null and this
        // does nothing.
        progressObserver?.startListening()
    }

    /**
     * @return the [SimpleExoPlayer] instance of the player.
     */
    @Suppress("unused")
    fun getExoPlayer() = playerController.getPlayer()

    /**
     * @return the [EdifloExoPlayerView] instance of the player containing the UI.
     */
    @Suppress("unused")
    fun getPlayerView() = exoPlayerView

    /**
     * @return the visibility state of the landscape tabs.
     */
    @Suppress("unused")
    fun areTabsVisible() = layoutController.areTabsVisible

    /**
     * Returns list of [EdifloPlayerTab]s that are configured on the [RelatedTabsView] in landscape mode.
     */
    @Suppress("unused")
    fun getEdifloPlayerPages() = pages

    private fun updateCurrentEvent() {
        // The interactive tab is rebuilt only when the controller's current event has changed
        // since the last resume.
        if (currentEvent == playerController.getCurrentEvent()) return

        currentEvent = playerController.getCurrentEvent()
        layoutController.updateInteractiveTab()
    }

    /**
     * Plays LiveStream with the specified [url].
     */
    @Suppress("unused")
    fun playLiveStream(url: String?) {
        playerController.playLiveStream(url)
    }

    /**
     * Plays LiveStream with the specified [url], [autoPlay] and [mute] the audio.
     */
    @Suppress("unused")
    fun playLiveStream(url: String?, autoPlay: Boolean, mute: Boolean) {
        playerController.playLiveStream(url, autoPlay, mute)
    }

    /**
     * Plays Simulated Linear channel.
     */
    @Suppress("unused")
    fun playSimulatedLinear(channelCode: String?) {
        // Simulated linear playback hides the tabs and ignores swipes, so the user cannot skip
        // within the channel.
        layoutController.shouldDisplayTabs = false
        detectGestures = false

        playerController.playSimulatedLinear(channelCode)
    }

    /**
     * Plays back an Asset specified through it's [assetId].
     */
    @Suppress("unused")
    fun playAsset(assetId: String?) {
        playerController.playAsset(assetId)
    }

    /**
     * Plays back an Asset specified through it's [assetId] and sets playback position to [startPosition].
     */
    @Suppress("unused")
    fun playAsset(assetId: String?, startPosition: Long?) {
        playerController.playAsset(assetId, startPosition)
    }

    /**
     * Plays back of an Asset specified through it's [assetId] and sets playback position to [startPosition].
     */
    @Suppress("unused")
    fun playAsset(assetId: String?, startPosition: Int?) {
        playerController.playAsset(assetId, startPosition)
    }

    /**
     * Plays back an [LibraryEvent].
     */
    @Suppress("unused")
    fun playAsset(libraryEvent: LibraryEvent?) {
        playerController.playAsset(libraryEvent)
    }

    /**
     * Plays back an [LibraryEvent] and sets playback position to [startPosition].
     */
    @Suppress("unused")
    fun playAsset(libraryEvent: LibraryEvent?, startPosition: Long?) {
        playerController.playAsset(libraryEvent, startPosition)
    }

    /**
     * Plays back an [LibraryEvent] and sets playback position to [startPosition].
     */
    @Suppress("unused")
    fun playAsset(libraryEvent: LibraryEvent?, startPosition: Int?) {
        playerController.playAsset(libraryEvent, startPosition)
    }

    /**
     * Plays back Series specified with [librarySeries].
     */
    @Suppress("unused")
    fun playSeries(librarySeries: LibrarySeries?) {
        playerController.playSeries(librarySeries)
    }

    /**
     * Plays back Series specified with [seriesId]. By default, plays first episode first from the 0 position.
     */
    @Suppress("unused")
    fun playSeries(
        seriesId: String?,
        playlistPosition: Int = 0,
        playbackPosition: Long = 0
    ) {
        playerController.playSeries(seriesId, playlistPosition, playbackPosition)
    }

    /**
     * Plays back an [LibraryEvent] and plays the [LibrarySeries] it belongs to.
     */
    @Suppress("unused")
    fun playAssetWithSeries(seriesId: String?) {
        playerController.playAssetWithSeries(seriesId)
    }

    /**
     * Plays back a Category specified with [categoryId] and starts video specified with [playlistPosition] from the [playbackPosition] position.
     */
    @Suppress("unused")
    fun playCategory(
        categoryId: String?,
        playlistPosition: Int = 0,
        playbackPosition: Long = 0
    ) {
        playerController.playCategory(categoryId, playlistPosition, playbackPosition)
    }

    /**
     * Plays back a category matching [assetId]'s categories.
     */
    @Suppress("unused")
    fun playAssetWithCategory(assetId: String?) {
        playerController.playAssetWithCategory(assetId)
    }

    /**
     * Plays back a [LibraryCollection] specified with [collectionId].
     */
    @Suppress("unused")
    fun playCollection(collectionId: String?) {
        playerController.playCollection(collectionId)
    }

    /**
     * Plays back a [LibraryCollection].
     */
    @Suppress("unused")
    fun playCollection(libraryCollection: LibraryCollection?) {
        playerController.playCollection(libraryCollection)
    }

    /**
     * Plays back a [LibraryCollection] specified with [collectionId], starts video at [playlistPosition]th index from [playbackPosition] seconds position.
     */
    @Suppress("unused")
    fun playCollection(
        collectionId: String?,
        playlistPosition: Int?,
        playbackPosition: Int?
    ) {
        // The collection call takes a position in seconds; the controller expects milliseconds.
        // For example, 90 seconds becomes 90000 ms. Multiplying by 1000L widens to Long first, so
        // large values do not overflow Int.
        val startVideoPositionInMilliseconds =
            if (playbackPosition != null) playbackPosition * 1000L else null

        playerController.playCollection(
            collectionId,
            playlistPosition,
            startVideoPositionInMilliseconds
        )
    }

    /**
     * Plays back a [LibraryCollection], starts video at [playlistPosition]th index from [playbackPosition] seconds position.
     */
    @Suppress("unused")
    fun playCollection(
        libraryCollection: LibraryCollection?,
        playlistPosition: Int?,
        playbackPosition: Int?
    ) {
        // Same seconds to milliseconds conversion as the overload taking a collection id; a null
        // position stays null.
        val startVideoPositionInMilliseconds =
            if (playbackPosition != null) playbackPosition * 1000L else null

        playerController.playCollection(
            libraryCollection,
            playlistPosition,
            startVideoPositionInMilliseconds
        )
    }

    /**
     * Plays back a [LibraryCollection] specified with [collectionId], starts video at [playlistPosition]th index from [playbackPosition] milliseconds position.
     */
    @Suppress("unused")
    fun playCollection(
        collectionId: String?,
        playlistPosition: Int?,
        playbackPosition: Long?
    ) {
        playerController.playCollection(collectionId, playlistPosition, playbackPosition)
    }

    /**
     * Plays back a [LibraryCollection], starts video at [playlistPosition]th index from [playbackPosition] milliseconds position.
     */
    @Suppress("unused")
    fun playCollection(
        libraryCollection: LibraryCollection?,
        playlistPosition: Int?,
        playbackPosition: Long?
    ) {
        playerController.playCollection(libraryCollection, playlistPosition, playbackPosition)
    }

    /**
     * Resumes playback from last played position.
     */
    @Suppress("unused")
    fun play() {
        playerController.play()
    }

    /**
     * Pauses playback of current asset
     */
    @Suppress("unused")
    fun pause() {
        playerController.pause()
    }

    /**
     * Seek player to [playlistPosition]th position.
     */
    @Suppress("unused")
    fun seekTo(playlistPosition: Int?) {
        playerController.seekTo(playlistPosition)
    }

    /**
     * Seek to [playbackPosition] milliseconds position.
     */
    @Suppress("unused")
    fun seekTo(playbackPosition: Long?) {
        playerController.seekTo(playbackPosition)
    }

    /**
     * Seek to [playlistPosition]th position and [playbackPosition] milliseconds of that asset.
     */
    @Suppress("unused")
    fun seekTo(playlistPosition: Int?, playbackPosition: Long?) {
        playerController.seekTo(playlistPosition, playbackPosition)
    }

    /**
     * Keeps the screen from locking. Called when playback resumes.
     */
    protected fun enableKeepScreenOn() {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Adds [newButtons] to the player controls at the given [location].
     */
    @Suppress("unused")
    fun addButtons(newButtons: ArrayList<EdifloPlayerButton>, location: EdifloPlayerLayoutController.Companion.ButtonLocation) {
        layoutController.addButtons(newButtons, location)
    }

    /**
     * Restores default behaviour of allowing the device display to turn off. Called when playback pauses or a video ends.
     */
    protected fun disableKeepScreenOn() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Enables or disables displaying tabs upon playing an asset.
     */
    @Suppress("unused")
    fun setShouldDisplayTabs(displayTabs: Boolean) {
        layoutController.shouldDisplayTabs = displayTabs
    }

    /**
     * Sets a [Int] repeat mode on the [ExoPlayer], see methods of ExoPlayer for possible values.
     */
    @Suppress("unused")
    fun setRepeatMode(repeatMode: Int) {
        // Has no effect while the controller holds no player.
        playerController.getPlayer()?.repeatMode = repeatMode
    }

    /**
     * Whether or not to automatically make the player in fullscreen mode.
     */
    fun setUseFullscreenAutomatically(useFullscreen: Boolean) {
        playerController.useFullscreenAutomatically = useFullscreen
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Key events are only handled on TV devices
        if (!SystemUtils.isTvDevice(context)) return false

        // Keys other than the D-pad, back and B buttons are dispatched to super()
        val isEvent =
            event?.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || event?.keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || event?.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || event?.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || event?.keyCode == KeyEvent.KEYCODE_BACK
                    || event?.keyCode == KeyEvent.KEYCODE_BUTTON_B

        if (!isEvent) return super.dispatchKeyEvent(event)

        var consumeAction = false

        // The key code was already matched against the handled keys above, so event is not null
        // here.
        when (event!!.keyCode) {
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BUTTON_B -> {
                // The back action runs only on key-up, but the key-down is consumed too, so super
                // never handles back or B on TV devices.
                if (event.action == KeyEvent.ACTION_UP) {
                    // Back first closes the tabs, then hides the controls, and only finishes the
                    // activity when neither is showing.
                    if (layoutController.areTabsVisible) {
                        layoutController.dismissTabs()
                    } else if (exoPlayerView.isControllerVisible) {
                        exoPlayerView.hideController()
                    } else {
                        activity.finish()
                    }
                }

                consumeAction = true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Left and right are consumed only while the tabs are visible; otherwise super
                // handles them, as usual for a D-pad.
                when (if (layoutController.areTabsVisible) 1 else null) {
                    1 -> {
                        // The literal 1 here is compared with the key action, which is the value
                        // of KeyEvent.ACTION_UP, so focus moves once per press on release.
                        if (1 == event.action) {
                            layoutController.focusListItemDown()
                        }
                        consumeAction = true
                    }
                }
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                when (if (layoutController.areTabsVisible) 1 else null) {
                    1 -> {
                        // Right moves the list focus up and left moves it down, as the tab list is
                        // laid out along the horizontal axis.
                        if (1 == event.action) {
                            layoutController.focusListItemUp()
                        }
                        consumeAction = true
                    }
                }
            }
            KeyEvent.KEYCODE_DPAD_DOWN-> {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        val currentPressDuration = SystemClock.elapsedRealtime() - event.downTime
                        // A DOWN event whose key has been held over 500 ms, right after a previous
                        // DOWN within 500 ms, counts as a long press and toggles the tabs once.
                        // For example, a key held down gives repeat DOWN events at about 0 ms, 450
                        // ms and 550 ms: the third sees a previous duration of 450 ms and a
                        // current one of 550 ms, so it toggles, and later repeats see a previous
                        // duration over 500 ms and do not.
                        if (previousKeyPressDuration != 0L && currentPressDuration > 500 && previousKeyPressDuration <= 500) {
                            layoutController.toggleTabs()
                        } else if (layoutController.areTabsVisible || previousKeyPressDuration != 0L) {
                            consumeAction = true
                        }
                    }
                    KeyEvent.ACTION_UP -> {
                        if (layoutController.areTabsVisible) consumeAction = true
                    }
                }
            }
        }

        // This runs after the key handling above, so the check on the previous duration there sees
        // the value from the last DOWN event, not the current one.
        when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                // Repeated key-down events of a held key are consumed
                if (previousKeyPressDuration != 0L) consumeAction = true
                previousKeyPressDuration = SystemClock.elapsedRealtime() - event.downTime
            }
            KeyEvent.ACTION_UP -> {
                // Zero marks that no key is held; the long-press check above treats a zero
                // previous duration as a first press.
                previousKeyPressDuration = 0
            }
        }

        // If no event was consumed, dispatch Keys to super()
        return if (consumeAction) true
        else super.dispatchKeyEvent(event)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        listener?.onPlayerStateChanged(playWhenReady, playbackState)
    }

    override fun onPlaylistPositionChanged(position: Int, reason: Int?) {
        listener?.onPlaylistPositionChanged(position, reason)
    }

    override fun onPlayerReady() {
        listener?.onPlayerReady()
    }

    /**
     * The keep-screen-on flag, the listener call and progress observation all follow the playback
     * state, on resume and pause alike.
     */
    override fun onPlaybackResumed() {
        updateCurrentEvent()

        enableKeepScreenOn()

        listener?.onPlaybackResumed()

        progressObserver?.startListening()
    }

    override fun onPlaybackPaused() {
        disableKeepScreenOn()

        listener?.onPlaybackPaused()

        progressObserver?.stopListening()
    }

    override fun onPlaySeries(series: LibrarySeries) {
        // Only episodes with a source are listed. The cast assumes filter returns an ArrayList, as
        // the Kotlin standard library does at present.
        val seriesEpisodes = series.events.filter { it.source != null } as ArrayList<LibraryEvent>
        layoutController.addRelatedTab(EPISODES_TAB_TITLE, seriesEpisodes)
    }

    override fun onPlayCollection(collection: LibraryCollection) {
        // Only LibraryEvent items from the collection are listed; other object types are dropped.
        val collectionItems = collection.remocoObjects.filterIsInstance<LibraryEvent>()
        layoutController.addRelatedTab(RELATED_TAB_TITLE, collectionItems as ArrayList<LibraryEvent>)
    }

    override fun onPlayCategory(category: Category) {
        val title = resources.getString(R.string.related_videos)
        val categoryItems = category.remocoObjects.filterIsInstance<LibraryEvent>()
        layoutController.addRelatedTab(title, categoryItems as ArrayList<LibraryEvent>)
    }

    override fun onVideoEnded(index: Int) {
        disableKeepScreenOn()

        listener?.onVideoEnded()
    }

    override fun onPlaybackPositionChanged(position: Long, duration: Long) {
        listener?.onPlaybackPositionChanged(position, duration)
    }

    override fun onAdsStarted(asset: LibraryEvent?, playbackPosition: Long) {
        layoutController.enterAdMode()
        listener?.onAdsStarted(asset, playbackPosition)
    }

    override fun onAdsCompleted(asset: LibraryEvent?, playbackPosition: Long) {
        layoutController.exitAdMode()
        listener?.onAdsCompleted(asset, playbackPosition)
    }

    override fun onAdsStopped(asset: LibraryEvent?, playbackPosition: Long) {
        layoutController.exitAdMode()
        listener?.onAdsStopped(asset, playbackPosition)
    }

    override fun onAdError(asset: LibraryEvent?, playbackPosition: Long, adErrorEvent: AdErrorEvent) {
        listener?.onAdError(asset, playbackPosition, adErrorEvent)
    }

    /**
     * The empty-list state of the adapter does not affect the player.
     */
    override fun onListNotEmpty(notEmpty: Boolean) {}

    /**
     * A related item is played by skipping to its id in the current playlist before the listener
     * is told.
     */
    override fun onItemClick(item: RemocoObject) {
        playerController.skipToAsset(item.id)

        listener?.onRelatedItemClicked(item)
    }

    override fun onItemClick(item: RemocoObject, relatedObjectType: String, relatedObjectId: String) {
        playerController.skipToAsset(item.id)

        listener?.onRelatedItemClicked(item)
    }

    override fun timelineClicked(trigger: Trigger) {
        listener?.onTriggerClicked(trigger)
    }

    override fun timelineLongPressed(trigger: Trigger): Boolean {
        // Returns true only when a listener is set, so a long press is reported as handled only
        // when someone received it.
        listener?.let {
            it.onTriggerLongPressed(trigger)
            return true
        }
        return false
    }

    interface Listener {
        fun onPlayerReady() {}
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
        fun onPlaylistPositionChanged(position: Int, reason: Int? = null) {}

        fun onPlaybackResumed() {}
        fun onPlaybackPaused() {}
        fun onVideoEnded() {}

        fun onPlaybackPositionChanged(position: Long, duration: Long) {}

        fun onAdsStarted(asset: LibraryEvent?, playbackPosition: Long) {}
        fun onAdsCompleted(asset: LibraryEvent?, playbackPosition: Long) {}
        fun onAdsStopped(asset: LibraryEvent?, playbackPosition: Long) {}
        fun onAdError(asset: LibraryEvent?, playbackPosition: Long, adErrorEvent: AdErrorEvent) {}

        fun onRelatedItemClicked(remocoObject: RemocoObject) {}
        fun onTriggerClicked(trigger: Trigger) {}
        fun onTriggerLongPressed(trigger: Trigger) {}
    }

    companion object {
        fun newInstance(context: Context): EdifloPlayer {
            return EdifloPlayer(
                context,
                EdifloPlayerParams.Builder().build(),
                EdifloPlayerControlsParams.Builder().build(),
                null
            )
        }

        fun newInstance(context: Context, listener: Listener): EdifloPlayer {
            return EdifloPlayer(
                context,
                EdifloPlayerParams.Builder().build(),
                EdifloPlayerControlsParams.Builder().build(),
                listener
            )
        }

        fun newInstance(context: Context, edifloPlayerParams: EdifloPlayerParams): EdifloPlayer {
            return EdifloPlayer(
                context,
                edifloPlayerParams,
                EdifloPlayerControlsParams.Builder().build(),
                null
            )
        }

        fun newInstance(context: Context, edifloPlayerParams: EdifloPlayerParams, listener: Listener): EdifloPlayer {
            return EdifloPlayer(
                context,
                edifloPlayerParams,
                EdifloPlayerControlsParams.Builder().build(),
                listener
            )
        }

        fun newInstance(context: Context, playerControlsParams: EdifloPlayerControlsParams): EdifloPlayer {
            return EdifloPlayer(
                context,
                EdifloPlayerParams.Builder().build(),
                playerControlsParams,
                null
            )
        }

        fun newInstance(context: Context, playerControlsParams: EdifloPlayerControlsParams, listener: Listener): EdifloPlayer {
            return EdifloPlayer(
                context,
                EdifloPlayerParams.Builder().build(),
                playerControlsParams,
                listener
            )
        }

        fun newInstance(context: Context, edifloPlayerParams: EdifloPlayerParams, playerControlsParams: EdifloPlayerControlsParams): EdifloPlayer {
            return EdifloPlayer(
                context,
                edifloPlayerParams,
                playerControlsParams,
                null
            )
        }

        fun newInstance(context: Context, edifloPlayerParams: EdifloPlayerParams, playerControlsParams: EdifloPlayerControlsParams, listener: Listener): EdifloPlayer {
            return EdifloPlayer(
                context,
                edifloPlayerParams,
                playerControlsParams,
                listener
            )
        }

        enum class RemocoObjectIdKey {
            LIVE_STREAM_URL_KEY, SIMULATED_LINEAR_KEY, ASSET_ID_KEY, SERIES_ID_KEY, COLLECTION_ID_KEY, CATEGORY_ID_KEY
        }

        enum class ArgumentsKey {
            PLAYLIST_POSITION_KEY, PLAYBACK_POSITION_KEY, USE_FULLSCREEN_AUTOMATICALLY_KEY, PLAY_RELATED_CATEGORY, PLAY_RELATED_SERIES, SHOULD_DISPLAY_TABS_KEY
        }

        const val EPISODES_TAB_TITLE = "Episodes"
        const val RELATED_TAB_TITLE = "Related Videos"

        /**
         * These values are the same as ExoPlayer's Player.STATE_IDLE to STATE_ENDED, so
         * playbackState from onPlayerStateChanged can be compared with them.
         */
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4

        const val START_POSITION_IN_SECONDS_KEY = "start_position_in_seconds"
        const val START_POSITION_IN_MILLISECONDS_KEY = "start_position_in_milliseconds"
        const val PLAY_ADS_KEY = "play_ads"
        const val OBSERVE_PROGRESS_KEY = "observe_progress"
    }
}
