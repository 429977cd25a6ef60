/*
 * Wraps an ExoPlayer SimpleExoPlayer in a controller that plays library assets, series,
 * categories, collections, simulated-linear channels and live URLs. Content requests resolve
 * through the view model's LiveData and are reduced to LibraryEvents that have a source. They then
 * reach playEvents, which stores the events in playlist and concatenates one MediaSource per
 * event, so playlist indices match player window indices. Lifecycle callbacks from
 * EdifloPlayerLifecycleObserver release the player on pause and rebuild it on resume, restoring
 * mode, media source, window and position from saved fields. Ads managers are created per current
 * event, and their callbacks, like player events, go to one optional Listener.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.core.ui.exoplayer.TrackSelectionHelper
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.core.utils.enableDefaultSystemUiVisibility
import com.sellevel.referencesdk.core.utils.enableStickyImmersiveMode
import com.sellevel.remocosdk.network.models.response.Category
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.utils.SystemUtils
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import java.util.Calendar
import kotlin.math.max

/**
 * Instances come from newInstance, which attaches the player event listener and registers with the
 * lifecycle observer; a subclass constructed directly skips both steps.
 */
open class EdifloPlayerController protected constructor (
  val context: Context,
  val playerView: EdifloExoPlayerView,
  val playerParams: EdifloPlayerParams
) : EdifloPlayerLifecycleObserver.EdifloPlayerActionHandler, EdifloAdsManager.Listener {
  /**
   * LIVE makes onResume replay liveUrl; VOD makes it re-prepare currentMediaSource and restore the
   * saved window and position.
   */
  enum class PlayerMode {
    LIVE,
    VOD
  }

  /**
   * The cast throws ClassCastException at construction unless context is a FragmentActivity. The
   * activity is the lifecycle owner for every LiveData observer and the scope of the view model.
   */
  val activity: FragmentActivity = context as FragmentActivity

  /**
   * Created on first use through the overridable instantiateViewModel, so a subclass can supply
   * its own view model.
   */
  protected val viewModel: EdifloPlayerViewModel by lazy {
    instantiateViewModel()
  }

  companion object {
    /**
     * The event listener goes on the player built in init; onResume later replaces that player and
     * attaches a fresh listener to the new one.
     */
    fun newInstance(
      context: Context,
      playerView: EdifloExoPlayerView,
      playerParams: EdifloPlayerParams
    ): EdifloPlayerController {
      val instance = EdifloPlayerController(
        context,
        playerView,
        playerParams
      )

      instance.getPlayer()?.addListener(EdifloPlayerControllerEventHandler.getEventListener(instance))

      EdifloPlayerLifecycleObserver.registerActionHandler(instance)

      return instance
    }

    /**
     * Same as the three-argument factory, then installs the listener, so no listener is set while
     * the instance is being constructed and registered.
     */
    fun newInstance(
      context: Context,
      playerView: EdifloExoPlayerView,
      playerParams: EdifloPlayerParams,
      listener: Listener
    ): EdifloPlayerController {
      val instance = newInstance(
        context,
        playerView,
        playerParams
      )

      instance.setListener(listener)

      return instance
    }
  }

  /**
   * Only one Listener is held at a time. onPlaySeries and onPlayCategory have no default bodies,
   * so every implementation must provide them; all other callbacks are optional.
   */
  interface Listener {
    fun onPlaybackPaused() {}
    fun onPlaybackResumed() {}
    fun onPlaylistPositionChanged(position: Int, reason: Int? = null) {}
    fun onPlaySeries(series: LibrarySeries)
    fun onPlayCategory(category: Category)
    fun onPlayCollection(collection: LibraryCollection) {}
    fun onAdsStarted(asset: LibraryEvent?, playbackPosition: Long) {}
    fun onAdsCompleted(asset: LibraryEvent?, playbackPosition: Long) {}
    fun onAdsStopped(asset: LibraryEvent?, playbackPosition: Long) {}
    fun onAdError(asset: LibraryEvent?, playbackPosition: Long, adErrorEvent: AdErrorEvent) {}
    fun onSeekProcessed() {}

    fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {}
    fun onLoadingChanged(isLoading: Boolean) {}
    fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}
    fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    fun onRepeatModeChanged(repeatMode: Int) {}
    fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    fun onPlayerError(e: ExoPlaybackException) {}
    fun onPositionDiscontinuity(reason: Int) {}
    fun onPlayerReady() {}
    fun onVideoEnded(index: Int) {}
  }

  var edifloPlayerControllerEventListener: Listener? = null

  /**
   * Holds only events with a non-null source, in the same order as the windows of the concatenated
   * media source, so a player window index is also an index into this list.
   */
  protected var playlist: ArrayList<LibraryEvent> = ArrayList()
  protected var simpleExoPlayer: SimpleExoPlayer? = null
  var userAgent = SystemUtils.getUserAgent(context)
  val mediaDataSourceFactory: DataSource.Factory
  /**
   * Saved window index and position used by onResume; INDEX_UNSET and TIME_UNSET mean nothing has
   * been saved since the last clearResumePosition.
   */
  var currentPlaylistIndex: Int = C.INDEX_UNSET
  var resumePosition: Long = C.TIME_UNSET
  var previousPlaybackState = Player.STATE_IDLE
  var playerMode: PlayerMode = PlayerMode.VOD
  var liveUrl: String? = null
  /**
   * Carries the repeat mode across player rebuilds, since each newly built player starts with its
   * own default.
   */
  private var savedRepeatMode: Int = Player.REPEAT_MODE_OFF

  var inErrorState: Boolean = false
  /**
   * When true, non-TV devices enter sticky immersive mode in onStart and leave it in onStop.
   */
  var useFullscreenAutomatically = true

  var edifloAdsManager: EdifloAdsManager? = null

  /**
   * Both are set to the same concatenated source by playEvents; onResume re-prepares
   * currentMediaSource, while live streams are prepared without touching either.
   */
  var currentMediaSource: MediaSource? = null
  var currentContentMediaSource: MediaSource? = null
  var trackSelector: DefaultTrackSelector? = null
  var trackSelectionHelper: TrackSelectionHelper? = null
  var lastSeenTrackGroupArray: TrackGroupArray? = null
  var eventLogger: EventLogger? = null

  /**
   * The track selector is built first because the player, the selection helper and the event
   * logger all share that one instance. The HTTP data source factory, keyed by userAgent, feeds
   * every source built by buildMediaSource.
   */
  init {
    val adaptiveTrackSelection = AdaptiveTrackSelection.Factory()
    trackSelector = DefaultTrackSelector(adaptiveTrackSelection)
    trackSelectionHelper = TrackSelectionHelper(trackSelector!!, adaptiveTrackSelection)
    lastSeenTrackGroupArray = null
    eventLogger = EventLogger(trackSelector!!)
    mediaDataSourceFactory = DefaultHttpDataSourceFactory(userAgent)

    trackSelector?.let {
      simpleExoPlayer = SimpleExoPlayer.Builder(context).setTrackSelector(it).build()
    }

    // The playback controls are not shown automatically on play state changes; they appear only
    // when requested.
    playerView.setControllerAutoShow(false)
    useFullscreenAutomatically = playerParams.useFullscreenAutomatically
  }

  fun getPlayer(): SimpleExoPlayer? {
    return simpleExoPlayer
  }

  fun getCurrentPlaylist(): ArrayList<LibraryEvent> {
    return playlist
  }

  /**
   * Immersive mode is skipped on TV devices and when the params disable automatic fullscreen;
   * onStop undoes it under the same condition.
   */
  override fun onStart() {
    AXLog.d(this.javaClass.simpleName, "onStart()")

    if (this.useFullscreenAutomatically && !SystemUtils.isTvDevice(this.context)) {
      this.activity.enableStickyImmersiveMode()
    }
  }

  /**
   * Rebuilds the player from scratch on every resume because onPause releases it. The repeat mode
   * is read from any existing player first, and the player built in init is also released here
   * before its replacement.
   */
  override fun onResume() {
    AXLog.d(this.javaClass.simpleName, "onResume()")

    savedRepeatMode = simpleExoPlayer?.repeatMode ?: savedRepeatMode
    simpleExoPlayer?.release()
    simpleExoPlayer = null

    trackSelector?.let {
      simpleExoPlayer = SimpleExoPlayer.Builder(context).setTrackSelector(it).build()
    }

    playerView.player = simpleExoPlayer
    simpleExoPlayer?.repeatMode = savedRepeatMode
    simpleExoPlayer?.addListener(EdifloPlayerControllerEventHandler.getEventListener(this))

    // VOD restores only when a source was prepared before. seekTo bounds-checks the saved window
    // against playlist, and while the freshly prepared player reports a negative (unknown)
    // duration the saved position passes unchecked. LIVE restarts liveUrl, and a null URL is
    // ignored there.
    when (this.playerMode) {
      PlayerMode.VOD -> {
        currentMediaSource?.let {
          prepareMediaSource(it)
          edifloAdsManager?.onResume()
          seekTo(currentPlaylistIndex, resumePosition)
          play()
        }
      }
      PlayerMode.LIVE -> {
        playLiveStream(this.liveUrl)
      }
    }
  }

  /**
   * pause already stores the window and position; they are read again here and, with the repeat
   * mode, kept before release so onResume can rebuild the same state. With no player, the index
   * and position fall back to 0.
   */
  override fun onPause() {
    AXLog.d(this.javaClass.simpleName, "onPause()")

    edifloAdsManager?.onPause()
    pause()

    currentPlaylistIndex = simpleExoPlayer?.currentWindowIndex ?: 0
    resumePosition = simpleExoPlayer?.currentPosition ?: 0
    savedRepeatMode = simpleExoPlayer?.repeatMode ?: savedRepeatMode

    simpleExoPlayer?.release()
    simpleExoPlayer = null
  }

  override fun onStop() {
    if (this.useFullscreenAutomatically && !SystemUtils.isTvDevice(this.context)) {
      this.activity.enableDefaultSystemUiVisibility()
    }
    AXLog.d(this.javaClass.simpleName, "onStop()")
  }

  override fun onDestroy() {
    AXLog.d(this.javaClass.simpleName, "onDestroy()")

    destroy()
  }

  /**
   * Scoped to the activity through ViewModelProvider, so controllers in the same activity share
   * one view model instance.
   */
  protected open fun instantiateViewModel(): EdifloPlayerViewModel {
    return ViewModelProvider(activity).get(EdifloPlayerViewModel::class.java)
  }

  fun playLiveStream(url: String?) {
    playLiveStream(url, true, false)
  }

  /**
   * A null or empty URL leaves the player untouched. Otherwise the old content is paused, and mode
   * and URL are stored for onResume. The stream type is inferred from the URI, and the player is
   * prepared directly without updating currentMediaSource. Volume and playWhenReady are set before
   * prepare so autoPlay takes effect once the stream is ready.
   */
  fun playLiveStream(liveStreamUrl: String?, autoPlay: Boolean, mute: Boolean) {
    if (liveStreamUrl.isNullOrEmpty()) {
      AXLog.d(this.javaClass.simpleName, "Live stream url is null or empty. Ignoring")
      return
    }

    setPlaying(false)

    playerMode = PlayerMode.LIVE
    liveUrl = liveStreamUrl

    val streamUri = Uri.parse(liveStreamUrl)
    val mediaSource: MediaSource = buildMediaSource(streamUri, null)

    this.setMute(mute)
    simpleExoPlayer?.playWhenReady = autoPlay
    simpleExoPlayer?.prepare(mediaSource)

    // Remove playback controls
    playerView.useController = false
  }

  /**
   * Looks the asset up through the view model and observes the result with the activity as
   * lifecycle owner, so the callback runs only while the activity is started; a null result is
   * ignored.
   */
  fun playAsset(assetId: String?) {
    viewModel.getLibraryEvent(assetId).observe(activity, Observer { asset ->
      asset?.let { playAsset(it) }
    })
  }

  /**
   * An Int start position is taken as seconds and a Long one as milliseconds, via the matching
   * playEvents overloads: 90 becomes a seek to 90000 ms.
   */
  fun playAsset(assetId: String?, startPosition: Int?) {
    viewModel.getLibraryEvent(assetId).observe(activity, Observer { asset ->
      asset?.let { playAsset(it, startPosition) }
    })
  }

  fun playAsset(assetId: String?, startPosition: Long?) {
    viewModel.getLibraryEvent(assetId).observe(activity, Observer { asset ->
      asset?.let { playAsset(it, startPosition) }
    })
  }

  /**
   * Plays the single asset as a one-item playlist; an asset with no source yields an empty
   * playlist.
   */
  fun playAsset(asset: LibraryEvent?) {
    asset?.let {
      playEvents(arrayListOf(asset))
    } ?: AXLog.d(this.javaClass.simpleName, "playAsset(asset: LibraryEvent?). Failed because asset was null")
  }

  fun playAsset(asset: LibraryEvent?, startPosition: Int?) {
    asset?.let {
      playEvents(arrayListOf(asset), startPosition)
    } ?: AXLog.d(this.javaClass.simpleName, "playAsset(asset: LibraryEvent?). Failed because asset was null")
  }

  fun playAsset(asset: LibraryEvent?, startPosition: Long?) {
    asset?.let {
      playEvents(arrayListOf(asset), startPosition)
    } ?: AXLog.d(this.javaClass.simpleName, "playAsset(asset: LibraryEvent?). Failed because asset was null")
  }

  /**
   * Nothing happens for a null id; the looked-up series, possibly null, is passed on with the same
   * positions.
   */
  fun playSeries(seriesId: String?, playlistPosition: Int = 0, playbackPosition: Long = 0L) {
    seriesId?.let { it ->
      viewModel.getLibrarySeries(it).observe(activity, Observer { librarySeries ->
        playSeries(librarySeries, playlistPosition, playbackPosition)
      })
    }
  }

  /**
   * Events without a source are removed here and again in playEvents, so playlistPosition refers
   * to the filtered list. The listener is told about the series only after playback has been
   * started.
   */
  fun playSeries(librarySeries: LibrarySeries?, playlistPosition: Int = 0, playbackPosition: Long = 0L) {
    librarySeries?.let { series ->
      // Remove events without source data, since they cannot be played.
      val eventsWithSource = series.events?.filter { event -> event.source != null }

      val playlist: ArrayList<LibraryEvent> = ArrayList(eventsWithSource.orEmpty())
      playEvents(
        playlist,
        playlistPosition,
        playbackPosition)

      if (edifloPlayerControllerEventListener != null) {
        edifloPlayerControllerEventListener?.onPlaySeries(series)
        return
      }
    }

    AXLog.d(this.javaClass.simpleName, "playSeries(librarySeries: LibrarySeries?). Failed because series was null")
  }

  /**
   * Plays the asset first, followed by the rest of its series. The series id comes from the
   * asset's relationships map under the key series. Any existing copy of the asset is removed from
   * the series events before it is inserted at index 0, so it appears once. A missing series falls
   * back to playAssetWithCategory.
   */
  fun playAssetWithSeries(assetId: String?) {
    assetId?.let {
      viewModel.getLibraryEvent(it).observe(activity, Observer { existingAsset ->
        existingAsset?.let { asset ->
          val seriesId = asset.relationships?.get("series") as String?
          viewModel.getLibrarySeries(seriesId).observe(activity, Observer { series ->
            series?.let {
              // Remove existing instance of the requested asset (if existing)
              it.events = it.events!!.filterNot { event ->
                event.id == assetId
              } as ArrayList<LibraryEvent>

              it.events?.add(0, asset)

              playSeries(series, 0, 0)
            } ?: playAssetWithCategory(assetId) // Play with category instead
          })
        }
      })
    }
  }

  /**
   * Loads the category by id and hands it to the private overload with the same positions; a null
   * id does nothing.
   */
  fun playCategory(categoryId: String?, playlistPosition: Int = 0, playbackPosition: Long = 0L) {
    categoryId?.let { id ->
      viewModel.getCategory(id).observe(activity, Observer { category ->
        playCategory(category, playlistPosition, playbackPosition)
      })
    }
  }

  /**
   * Only LibraryEvent members of the category become playlist entries; other object types are
   * dropped before playEvents filters out sourceless events.
   */
  private fun playCategory(category: Category?, playlistPosition: Int = 0, playbackPosition: Long = 0L) {
    category?.let { cat ->
      val playlist: ArrayList<LibraryEvent> = ArrayList(cat.remocoObjects.filterIsInstance<LibraryEvent>())
      playEvents(playlist, playlistPosition, playbackPosition)

      if (edifloPlayerControllerEventListener != null) {
        edifloPlayerControllerEventListener?.onPlayCategory(cat)
        return
      }
    }

    AXLog.d(this.javaClass.simpleName, context.resources.getString(R.string.category_was_null))
  }

  /**
   * Uses only the asset's first category. The asset is moved to index 0 of that category's object
   * list, the list's LibraryEvents are played from the start, and the listener receives the
   * modified category. An asset with no categories plays nothing.
   */
  fun playAssetWithCategory(assetId: String?) {
    assetId?.let {
      viewModel.getAssetWithCategories(it).observe(activity, Observer { existingAsset ->
        existingAsset?.let { asset ->
          if (asset.categories!!.size > 0) {
            val firstCategory = asset.categories!![0]

            viewModel.getCategory(firstCategory.id).observe(activity, Observer { category ->
              // Remove existing instance of the requested asset (if existing)
              category.remocoObjects = category.remocoObjects.filterNot { remocoObject ->
                remocoObject.id == asset.id
              } as ArrayList<RemocoObject>

              category.remocoObjects.add(0, asset)

              val playlist: ArrayList<LibraryEvent> = ArrayList(category.remocoObjects!!.filterIsInstance<LibraryEvent>())
              playEvents(playlist)

              edifloPlayerControllerEventListener?.onPlayCategory(category)
            })
          }
        }
      })
    }
  }

  fun playCollection(collectionId: String?) {
    playCollection(collectionId, null, null)
  }

  fun playCollection(libraryCollection: LibraryCollection?) {
    playCollection(libraryCollection, null, null)
  }

  /**
   * Positions are passed through as given: playlistPosition is a window index and playbackPosition
   * is in milliseconds, both defaulting to 0 in playEvents when null.
   */
  fun playCollection(collectionId: String?, playlistPosition: Int?, playbackPosition: Long?) {
    collectionId?.let { id ->
      viewModel.funLibraryCollection(id).observe(activity, Observer { libraryCollection ->
        playCollection(libraryCollection, playlistPosition, playbackPosition)
      })
    }
  }

  /**
   * Like playCategory, only LibraryEvent members are kept, and the listener is notified after
   * playback starts.
   */
  fun playCollection(libraryCollection: LibraryCollection?, playlistPosition: Int?, playbackPosition: Long?) {
    libraryCollection?.let { collection ->
      val playlist: ArrayList<LibraryEvent> = ArrayList(collection.remocoObjects!!.filterIsInstance<LibraryEvent>())
      playEvents(playlist, playlistPosition, playbackPosition)

      if (edifloPlayerControllerEventListener != null) {
        edifloPlayerControllerEventListener?.onPlayCollection(collection)
        return
      }
    }

    AXLog.d(this.javaClass.simpleName, "playCollection(libraryCollection: LibraryCollection?). Failed because series was null")
  }

  /**
   * Simulates a linear channel by looping a collection as if it had been playing continuously
   * since local midnight, taken from the default time zone. Durations are in seconds. The computed
   * start is handed to playCollection by id, which loads the collection again, and looping is
   * switched on right after that request.
   */
  fun playSimulatedLinear(channelCode: String?) {
    channelCode?.let { code ->
      viewModel.getSimulatedLinear(code).observe(activity, Observer { collection ->
        if (collection == null) {
          AXLog.d(this.javaClass.simpleName, context.resources.getString(R.string.error_simulated_linear_collection_not_found))
          return@Observer
        }

        if (collection.remocoObjects.isEmpty()) {
          AXLog.d(this.javaClass.simpleName, context.resources.getString(R.string.error_simulated_linear_empty))
          return@Observer
        }

        // Calculate total run time of current event list
        var totalRuntime = 0
        // Every LibraryEvent counts, with a null duration as 0. Events without a source still add
        // their time, and the loop below counts them the same way.
        collection.remocoObjects.forEach {
          if (it is LibraryEvent) {
            totalRuntime += it.duration ?: 0
          }
        }

        // Find today's start (midnight) to aid in calculating elapsed time
        val todaysStart = Calendar.getInstance()
        todaysStart[Calendar.HOUR_OF_DAY] = 0
        todaysStart[Calendar.MINUTE] = 0
        todaysStart[Calendar.SECOND] = 0
        todaysStart[Calendar.MILLISECOND] = 0
        val todaysStartMillis = todaysStart.timeInMillis

        val now = Calendar.getInstance()

        // Convert milliseconds to seconds as the runtime is all in seconds
        // Apply modulo to transform elapsed time into time within the current loop
        val elapsedSinceMidnight = if (totalRuntime > 0) (((now.timeInMillis - todaysStartMillis) / 1000) % totalRuntime).toInt() else 0

        // Example: durations 600, 300 and 900 give a runtime of 1800. At 10:20:00, 37200 seconds
        // since midnight modulo 1800 is 1200. The running total reaches 1800 on the third event,
        // passing 1200, so playback starts at index 2 (if both earlier events have sources), 1200
        // - 900 = 300 seconds in, which is 300000 ms.
        var timeAccountedFor: Long = 0
        var playlistPosition = 0
        var playbackPosition = 0
        for (i in 0 until collection.remocoObjects.size) {
          // Until either accounted time reaches the desired time, or we reach the end of the found list
          if (timeAccountedFor >= elapsedSinceMidnight || i >= collection.remocoObjects.size) {
            break
          }

          val asset = collection.remocoObjects[i]
          if (asset is LibraryEvent) {
            timeAccountedFor += asset.duration ?: 0
            if (timeAccountedFor > elapsedSinceMidnight) {
              // The window index counts only earlier LibraryEvents with a source, since the
              // playlist built later drops the others. playbackPosition is the offset into the
              // event where the running total first passes the target.
              playlistPosition = collection.remocoObjects.take(i).count { it is LibraryEvent && it.source != null }
              playbackPosition = (elapsedSinceMidnight - (timeAccountedFor - (asset.duration ?: 0))).toInt()
            }
          }
        }

        // Convert playback position from seconds to milliseconds
        val playbackPositionMillis: Long = playbackPosition.toLong() * 1000
        // The computed index counts only LibraryEvents that have a source, matching the playlist
        // built by playCollection.
        playCollection(collection.id, playlistPosition, playbackPositionMillis)

        // Remove playback controls
        playerView.useController = false

        // Enable looping
        getPlayer()?.repeatMode = Player.REPEAT_MODE_ALL
      })
    } ?: AXLog.d(this.javaClass.simpleName, context.resources.getString(R.string.error_simulated_linear_channel_code_null))
  }

  /**
   * Int positions here are seconds and are converted to milliseconds: 45 becomes 45000. A null
   * position seeks to 0.
   */
  private fun playEvents(events: ArrayList<LibraryEvent>, playbackPosition: Int?) {
    playEvents(events, (playbackPosition ?: 0).toLong() * 1000)
  }

  /**
   * A null position leaves the player at the start of the first window. Otherwise seekTo(Long)
   * jumps within the current window and records resumePosition.
   */
  private fun playEvents(events: ArrayList<LibraryEvent>, playbackPosition: Long?) {
    playEvents(events)
    playbackPosition?.let { seekTo(it) }
  }

  /**
   * The Int position is in seconds and is converted to milliseconds before the window-and-position
   * overload runs.
   */
  private fun playEvents(events: ArrayList<LibraryEvent>, playListPosition: Int?, playbackPosition: Int?) {
    playEvents(events, playListPosition, (playbackPosition ?: 0).toLong() * 1000)
  }

  private fun playEvents(events: ArrayList<LibraryEvent>, playListPosition: Int?, playbackPosition: Long?) {
    playEvents(events)
    // This seek goes straight to the player, skipping the bounds checks in seekTo; the target is
    // recorded so onResume restores it.
    currentPlaylistIndex = playListPosition ?: 0
    resumePosition = playbackPosition ?: 0
    simpleExoPlayer?.seekTo(playListPosition ?: 0, playbackPosition ?: 0)
  }

  /**
   * Every content request ends here. Playback is paused first, which saves the old position. The
   * mode switches to VOD, the resume point is cleared, playlist is replaced, and a new
   * concatenated source is prepared and started. Sources are built from the unfiltered events, but
   * getMediaSourceForEvent returns null for a missing source, so sources line up one-to-one with
   * the filtered playlist.
   */
  private fun playEvents(events: ArrayList<LibraryEvent>) {
    setPlaying(false)
    playerMode = PlayerMode.VOD

    // Remove events without source data, since they cannot be played.
    val eventsWithSource = events.filter {
      event -> event.source != null
    }

    clearResumePosition()
    this@EdifloPlayerController.playlist.clear()
    this@EdifloPlayerController.playlist.addAll(eventsWithSource)

    val sources = ArrayList<MediaSource>()
    events.forEach {
      event -> getMediaSourceForEvent(event)?.let { sources.add(it) }
    }

    val basketOfVideos = ConcatenatingMediaSource()
    basketOfVideos.addMediaSources(sources)

    currentContentMediaSource = basketOfVideos
    currentMediaSource = basketOfVideos

    prepareMediaSource(currentContentMediaSource!!)
    setPlaying(true)

    // Looping is only switched on here, never off, so a repeat mode set earlier stays in place
    // when loopContent is false.
    if (playerParams.loopContent) {
      simpleExoPlayer?.repeatMode = Player.REPEAT_MODE_ALL
    }
  }

  /**
   * An override extension is turned into a file suffix such as .m3u8 so Util.inferContentType can
   * classify it; without one the URI itself is inspected. Each recognized type gets its ExoPlayer
   * source factory sharing mediaDataSourceFactory, and any other value throws
   * IllegalStateException.
   */
  private fun buildMediaSource(uri: Uri, overrideExtension: String?): MediaSource {
    val type: Int = if (overrideExtension.isNullOrEmpty()) {
      Util.inferContentType(uri)
    } else {
      Util.inferContentType(".$overrideExtension")
    }
    when (type) {
      C.TYPE_DASH -> return DashMediaSource.Factory(
        DefaultDashChunkSource.Factory(mediaDataSourceFactory), mediaDataSourceFactory
      ).createMediaSource(uri)
      C.TYPE_SS -> return SsMediaSource.Factory(
        DefaultSsChunkSource.Factory(mediaDataSourceFactory), mediaDataSourceFactory
      ).createMediaSource(uri)
      C.TYPE_HLS -> return HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri)
      C.TYPE_OTHER -> return ProgressiveMediaSource.Factory(mediaDataSourceFactory)
        .createMediaSource(uri)
      else -> {
        throw IllegalStateException("Unsupported type: $type")
      }
    }
  }

  /**
   * Does nothing while the player is released and not yet rebuilt.
   */
  private fun prepareMediaSource(mediaSource: MediaSource) {
    simpleExoPlayer?.prepare(mediaSource)
  }

  /**
   * Negative positions are clamped to 0 so an unset player position is never saved as the resume
   * point.
   */
  fun updateResumePosition() {
    currentPlaylistIndex = getPlaylistPosition()
    resumePosition = max(0, getCurrentPosition())
  }

  fun clearResumePosition() {
    currentPlaylistIndex = C.INDEX_UNSET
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
   * True only when the player is ready and set to play; buffering, idle or a missing player all
   * count as not playing.
   */
  fun isPlaying(): Boolean {
    return simpleExoPlayer?.playbackState == Player.STATE_READY && simpleExoPlayer?.playWhenReady == true
  }

  fun play() {
    simpleExoPlayer?.playWhenReady = true
  }

  /**
   * Every pause records the current window and position first, so a later resume or restore starts
   * from here.
   */
  fun pause() {
    updateResumePosition()
    simpleExoPlayer?.playWhenReady = false
  }

  /**
   * hasNext and hasPrevious take the repeat mode into account, so with REPEAT_MODE_ALL the ends of
   * the playlist wrap around; with no neighbour the call does nothing.
   */
  fun skipToNext() {
    if (simpleExoPlayer?.hasNext() == true) {
      simpleExoPlayer?.next()
    }
  }

  fun skipToPrevious() {
    if (simpleExoPlayer?.hasPrevious() == true) {
      simpleExoPlayer?.previous()
    }
  }

  /**
   * An id not in the playlist gives a null index, which seekTo logs and replaces with window 0.
   */
  fun skipToAsset(assetId: String?) {
    assetId?.let {
      seekTo(getAssetIndex(it), 0)
    }
  }

  /**
   * Seeks within the current window without any bounds check, but still records the target as
   * resumePosition.
   */
  fun seekTo(playbackPosition: Long?) {
    playbackPosition?.let {
      resumePosition = playbackPosition
      simpleExoPlayer?.seekTo(it)
    }
  }

  fun seekTo(playlistPosition: Int?) {
    playlistPosition?.let {
      seekTo(it, 0L)
    }
  }

  /**
   * A null or out-of-range window becomes 0, checked against the filtered playlist, and a null
   * position becomes 0. Example: with three items, index 5 becomes 0, and a position of 700000 ms
   * on an item reported as 600000 ms long also becomes 0. The validated pair is saved as the
   * resume point.
   */
  fun seekTo(playlistPosition: Int?, playbackPosition: Long?) {
    val requestedPlaylistPosition: Int = playlistPosition ?: run {
      AXLog.d(this.javaClass.simpleName, context.getString(R.string.seek_to_null_playlist_position))
      0
    }

    val validatedPlaylistPosition: Int =
      if (requestedPlaylistPosition < 0 || requestedPlaylistPosition >= this@EdifloPlayerController.playlist.size) {
        AXLog.d(this.javaClass.simpleName, context.getString(R.string.seek_to_out_of_bounds_playlist_position))
        0
      } else {
        requestedPlaylistPosition
      }

    var validatedPlaybackPosition: Long = playbackPosition ?: run {
      AXLog.d(this.javaClass.simpleName, context.getString(R.string.seek_to_null_playback_position))
      0L
    }

    // This is the duration of the item currently loaded, not of the target window. A negative
    // value means unknown and skips the position check.
    val durationOfCurrentItem: Long = simpleExoPlayer?.duration ?: 0L
    val unknownDuration = durationOfCurrentItem < 0

    // If the duration is known, check that the playback position is within bounds
    if (!unknownDuration && (validatedPlaybackPosition < 0 || validatedPlaybackPosition >= durationOfCurrentItem)) {
      AXLog.d(this.javaClass.simpleName, context.getString(R.string.seek_to_out_of_bounds_playback_position))
      validatedPlaybackPosition = 0L
    }

    this.resumePosition = validatedPlaybackPosition
    this.currentPlaylistIndex = validatedPlaylistPosition

    simpleExoPlayer?.seekTo(validatedPlaylistPosition, validatedPlaybackPosition)
  }

  fun getPlaylistPosition(): Int {
    return simpleExoPlayer?.currentWindowIndex ?: 0
  }

  /**
   * Volume is either silent or full; any level in between is overwritten.
   */
  fun setMute(mute: Boolean) {
    simpleExoPlayer?.volume = if (mute) { 0f } else { 1f }
  }

  /**
   * Only an exact volume of 0 counts as muted, so any other level, including a partial one, gets
   * muted.
   */
  fun toggleMute() {
    if (simpleExoPlayer?.volume == 0f) {
      setMute(false)
    } else {
      setMute(true)
    }
  }

  fun getCurrentPosition(): Long {
    return simpleExoPlayer?.currentPosition ?: 0
  }

  /**
   * Integer division truncates: 1999 ms gives 1.
   */
  fun getCurrentPositionInSeconds(): Int {
    return ((simpleExoPlayer?.currentPosition ?: 0) / 1000).toInt()
  }

  fun getDuration(): Long {
    return simpleExoPlayer?.duration ?: 0
  }

  /**
   * An unknown duration is reported as a negative value, so the result is negative too.
   */
  fun getDurationSeconds(): Int {
    return ((simpleExoPlayer?.duration ?: 0) / 1000).toInt()
  }

  /** Gets the index for an asset id. Returns null if not found. */
  fun getAssetIndex(assetId: String?): Int? {
    // Returns the index of the first matching event, so duplicate ids resolve to the earliest
    // entry; indices refer to the filtered playlist.
    assetId?.let {
      for (event in playlist) {
        if (event.id == assetId) {
          return playlist.indexOf(event)
        }
      }
    }
    return null
  }

  /**
   * Ads run only if the params allow them and at least one ad tag URL exists; otherwise any
   * manager is destroyed. The check runs on the UI thread. A new manager is built only when the
   * current event's id differs from the manager's asset id, and only if the event has triggers
   * targeting ads-timeline; otherwise the old one is destroyed.
   */
  fun maybeStartAdsManager() {
    if (playerParams.playAds && areAdTagUrlsAvailable()) {
      activity.runOnUiThread {
        val currentEvent = getCurrentEvent()

        // Check if the ads manager needs resetting (different asset)
        if (currentEvent?.id != edifloAdsManager?.asset?.id) {
          val adsTimelineTriggers = currentEvent?.triggers?.filter { trigger ->
            trigger.target == "ads-timeline"
          } ?: emptyList()

          if (adsTimelineTriggers.isNotEmpty()) {
            // The old manager is paused before being destroyed and replaced by one for the new
            // event.
            edifloAdsManager?.onPause()
            destroyAdsManager()
            edifloAdsManager = EdifloAdsManager(this@EdifloPlayerController, currentEvent, adsTimelineTriggers, playerParams.createAdTagUrl)
          } else {
            destroyAdsManager()
          }
        }
      }
    } else {
      destroyAdsManager()
    }
  }

  /**
   * Stored preroll, midroll and postroll URLs are checked first, then the bundled VOD string
   * resources; any single non-empty value is enough.
   */
  private fun areAdTagUrlsAvailable(): Boolean {
    val adUrls = SharedPreferencesAppDataHelper.loadAdUrls(context)
    if (!adUrls[SharedPreferencesAppDataHelper.AD_TYPE.PREROLL.value].isNullOrEmpty())     return true
    if (!adUrls[SharedPreferencesAppDataHelper.AD_TYPE.MIDROLL.value].isNullOrEmpty())     return true
    if (!adUrls[SharedPreferencesAppDataHelper.AD_TYPE.POSTROLL.value].isNullOrEmpty())    return true
    if (context.resources.getString(R.string.ad_tag_url_vod_pre).isNotEmpty()) return true
    if (context.resources.getString(R.string.ad_tag_url_vod_mid).isNotEmpty()) return true
    if (context.resources.getString(R.string.ad_tag_url_vod_post).isNotEmpty()) return true

    return false
  }

  private fun destroyAdsManager() {
    edifloAdsManager?.onDestroy()
    edifloAdsManager = null
  }

  fun isInErrorState(): Boolean {
    return inErrorState
  }

  /**
   * sourceException is only valid for TYPE_SOURCE errors, so other types return false before it is
   * read. The cause chain is then walked until a BehindLiveWindowException is found or the chain
   * ends.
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

      cause  = cause.cause
    }

    return false
  }

  /** Get the current event that is playing in the player, defaulting to null */
  fun getCurrentEvent(): LibraryEvent? {
    // The player's window index maps directly into playlist because both come from the same
    // filtered events; an index outside the playlist gives null.
    val index = getPlaylistPosition()

    return if (playlist.size > index && index >= 0) {
      playlist[index]
    } else {
      null
    }
  }

  /** Get the media source for the current event playing in the player. */
  fun getCurrentEventMediaSource(): MediaSource? {
    return getMediaSourceForEvent(getCurrentEvent())
  }

  /**
   * Builds a new source on each call, inferring its type from the event's source URI; a null event
   * or null source gives null.
   */
  fun getMediaSourceForEvent(event: LibraryEvent?): MediaSource? {
    // Event may be null
    event?.let {
      // Attempt to build the source if it exists
      it.source?.let {
        val currentEventUri = Uri.parse(it)
        return buildMediaSource(currentEventUri, null)
      }
    }

    return null
  }

  /**
   * Pausing first saves the current position before the ads manager and the player are released.
   */
  private fun destroy() {
    pause()
    destroyAdsManager()
    simpleExoPlayer?.release()
  }

  // EdifloAdsManager.Listener methods below
  override fun onAdsStarted(asset: LibraryEvent?, playbackPosition: Long) {
    // Each ads callback is forwarded unchanged to the listener, if one is set.
    edifloPlayerControllerEventListener?.onAdsStarted(asset, playbackPosition)
  }

  override fun onAdsCompleted(asset: LibraryEvent?, playbackPosition: Long) {
    edifloPlayerControllerEventListener?.onAdsCompleted(asset, playbackPosition)
  }

  override fun onAdsStopped(asset: LibraryEvent?, playbackPosition: Long) {
    edifloPlayerControllerEventListener?.onAdsStopped(asset, playbackPosition)
  }

  override fun onAdError(asset: LibraryEvent?, playbackPosition: Long, adErrorEvent: AdErrorEvent) {
    edifloPlayerControllerEventListener?.onAdError(asset, playbackPosition, adErrorEvent)
  }

  /**
   * Replaces any previous listener, since only one receives callbacks.
   */
  fun setListener(listener: Listener) {
    this.edifloPlayerControllerEventListener = null
    this.edifloPlayerControllerEventListener = listener
  }
}
