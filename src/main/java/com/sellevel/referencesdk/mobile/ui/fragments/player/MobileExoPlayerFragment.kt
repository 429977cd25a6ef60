/*
 * Shows an ExoPlayer-backed video screen inside a MobilePlayerActivity, playing either a live
 * stream URL or a list of library events. Playback requests go through ExoPlayerManager; event
 * lists are appended to one ConcatenatingMediaSource, and playlistEvents keeps the same order so a
 * player playlist index maps back to an event. Each time the current event changes,
 * updateEventDetails resets the title, the timeline and a RemocoSession whose triggers fill the
 * timeline strip and drive the interactive hint. The timeline and related strips open by animating
 * between ConstraintSets cloned in onCreateView, so those sets and both adapters must exist before
 * any show call. Button clicks are forwarded to the host activity, which is cast to
 * MobilePlayerActivity for most calls.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.player

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.analytics.AnalyticsEvent
import com.sellevel.referencesdk.core.helpers.visible
import com.sellevel.referencesdk.core.listeners.RelatedListener
import com.sellevel.referencesdk.core.listeners.TimelineListener
import com.sellevel.referencesdk.core.ui.exoplayer.ExoPlayerManager
import com.sellevel.referencesdk.core.ui.exoplayer.PlayerControlsParams
import com.sellevel.referencesdk.core.ui.fragments.player.MobilePlayerFragment
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.mobile.helpers.ShelfItemDecoration
import com.sellevel.referencesdk.mobile.ui.activities.MobileBaseActivity
import com.sellevel.referencesdk.mobile.ui.activities.player.MobilePlayerActivity
import com.sellevel.referencesdk.mobile.ui.adapters.RelatedAdapter
import com.sellevel.referencesdk.mobile.ui.adapters.TimelineAdapter
import com.sellevel.remocosdk.interactivity.RemocoSession
import com.sellevel.remocosdk.interactivity.RemocoSessionAllListener
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.Trigger
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

/**
 * Receives player events, clicks on its own buttons and swipe gestures from RemocoPlayerView;
 * newInstance creates it with no arguments, and it reads its options from the host activity's
 * intent.
 */
class MobileExoPlayerFragment :
    Fragment(),
    MobilePlayerFragment,
    Player.EventListener,
    View.OnClickListener,
    RemocoPlayerView.RemocoPlayerViewListener {

    /**
     * Assigned in onCreate from getActivity(); reading it before onCreate throws because it is
     * lateinit.
     */
    lateinit var activity: MobileBaseActivity
    /**
     * Built once per fragment and reused: playEvents prepares it only while it is empty and
     * afterwards only appends to it, so sources accumulate across calls.
     */
    private val concatenatingMediaSource = ConcatenatingMediaSource()
    private lateinit var playerView: RemocoPlayerView

    /**
     * Read from the intent extra "player_params" in onCreate; when it is null, onViewCreated
     * leaves every optional button as the layout defines it, and onTrigger never reveals the
     * interactive button.
     */
    private var playerControlsParams: PlayerControlsParams? = null

    private var currentRemocoSession: RemocoSession? = null
    /**
     * Set by addToTimeline when the timeline grows and cleared by showInteractiveHint, so the hint
     * is shown at most once per growth.
     */
    private var shouldShowInteractiveHint = false

    private var showingTimeline = false
    private lateinit var timelineRecycleView: RecyclerView
    private lateinit var timelineAdapter: TimelineAdapter

    private var showingRelated = false
    private lateinit var relatedRecycleView: RecyclerView
    private lateinit var relatedAdapter: RelatedAdapter
    /**
     * Holds every event handed in, with single plays inserted at the front; used for duplicate
     * checks by source and to fill the related list. It is never cleared here.
     */
    private var events = arrayListOf<LibraryEvent>()
    /**
     * Runs parallel to the sources prepared in the player: entry i is the event behind playlist
     * index i.
     */
    private val playlistEvents = arrayListOf<LibraryEvent>()

    private lateinit var playerManager: ExoPlayerManager

    /**
     * Applied again on each onResume, so playback resumes only if the last play call asked for
     * autoplay.
     */
    private var shouldAutoPlay = false
    private var playWithAudio = true
    /**
     * Non-null only after playLiveStream; onPlayerError uses it to restart the stream.
     */
    private var liveUrl: String? = null
    private var createPlaylist = true

    private lateinit var relatedShowingContraint: ConstraintSet
    private lateinit var timelineShowingContraint: ConstraintSet
    /**
     * Snapshot of the inflated layout's constraints, used as the state with neither strip shown,
     * for both the timeline and the related list.
     */
    private lateinit var constraintSet1: ConstraintSet
    private lateinit var constraintLayout: ConstraintLayout
    val fragmentName: String
        get() {
            val fragmentName = javaClass.simpleName
            return fragmentName
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the host to be a MobileBaseActivity; any other host makes this cast throw.
        activity = getActivity() as MobileBaseActivity
        playerManager = ExoPlayerManager(activity)
        activity.intent?.let {
            // Present only when the activity was started with this extra; otherwise
            // playerControlsParams stays null.
            playerControlsParams = it.getParcelableExtra("player_params")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_player, container, false)
        constraintLayout = view.findViewById(R.id.constraint_layout)

        playerView = view.findViewById(R.id.player_view)
        playerView.setListener(this)
        // Binds the view to the same player the manager prepares later, so sources prepared
        // afterwards appear in this view.
        playerView.player = playerManager.getPlayer()
        setupTimeline(view)
        setupRelatedList(view)

        // Cloning must run after inflation and before any showTimeline or showRelated call,
        // because both apply these sets.
        constraintSet1 = ConstraintSet()
        constraintSet1.clone(constraintLayout)

        timelineShowingContraint = ConstraintSet()
        timelineShowingContraint.clone(activity, R.layout.fragment_player_timeline_alt)

        relatedShowingContraint = ConstraintSet()
        relatedShowingContraint.clone(activity, R.layout.fragment_player_related_alt)

        // Does nothing here while the timeline adapter is empty, since showTimeline returns early
        // at zero items.
        showTimeline(false)

        return view
    }

    private fun setupTimeline(view: View) {
        timelineRecycleView = view.findViewById(R.id.timeline_recycle_view)
        timelineRecycleView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        timelineAdapter = TimelineAdapter(timelineRecycleView, object : TimelineListener {
            override fun timelineLongPressed(trigger: Trigger): Boolean {
                // The returned value tells whether the long press was consumed; the cast fails
                // unless the host is a MobilePlayerActivity.
                return (activity as MobilePlayerActivity).triggerLongPressed(trigger)
            }

            override fun timelineClicked(trigger: Trigger) {
                (activity as MobilePlayerActivity).triggerClicked(trigger)
            }
        }, null)

        val margin = resources.getDimension(R.dimen.card_padding).toInt()
        timelineRecycleView.addItemDecoration(ShelfItemDecoration(margin))
        timelineRecycleView.adapter = timelineAdapter
    }

    private fun setupRelatedList(view: View) {
        relatedRecycleView = view.findViewById(R.id.related_recycle_view)
        relatedRecycleView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        relatedAdapter = RelatedAdapter(object : RelatedListener {
            // Choosing a related item replaces current playback with that single event, with
            // autoplay on, then closes the related strip.
            override fun itemClick(remocoObject: LibraryEvent, position: Int) {
                playEvent(remocoObject, true)
                showRelated(false)
            }
        })
        val margin = resources.getDimension(R.dimen.card_padding).toInt()
        relatedRecycleView.addItemDecoration(ShelfItemDecoration(margin))
        relatedRecycleView.adapter = relatedAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only when the intent supplied parameters; each optional control is made visible and
        // wired to onClick only when its flag is set.
        playerControlsParams?.let { playerControlsParams ->

            if ((activity as MobilePlayerActivity).supportsPictureInPicture() && playerControlsParams.showPipButton) {
                requireView().findViewById<ImageButton>(R.id.exo_pip).visibility = View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.exo_pip).setOnClickListener(this)
            }

            // The single showTitle flag hides both the title and the description.
            if (!playerControlsParams.showTitle) requireView().findViewById<TextView>(R.id.exo_title).visibility =
                View.GONE
            if (!playerControlsParams.showTitle) requireView().findViewById<TextView>(R.id.exo_description).visibility =
                View.GONE

            if (playerControlsParams.showInteractiveButton) {

                // A value of -1 means no custom icon; any other value is used as a drawable
                // resource id.
                if (playerControlsParams.interactiveButtonDrawable != -1) {
                    context?.let {
                        requireView().findViewById<ImageButton>(R.id.exo_interactive).setImageDrawable(
                            ContextCompat.getDrawable(it, playerControlsParams.interactiveButtonDrawable)
                        )
                    }
                }

                // The button gets its listener here but stays hidden until onTrigger receives
                // triggers.
                requireView().findViewById<ImageButton>(R.id.exo_interactive).setOnClickListener(this)
            }


            if (playerControlsParams.showRelatedButton) {
                requireView().findViewById<ImageButton>(R.id.exo_related_list).visibility = View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.exo_related_list).setOnClickListener(this)
            }

            if (playerControlsParams.showShareButton) {
                requireView().findViewById<ImageButton>(R.id.exo_share).visibility = View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.exo_share).setOnClickListener(this)
            }

            if (playerControlsParams.showAddToListButton) {
                requireView().findViewById<ImageButton>(R.id.exo_add_to_list).visibility = View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.exo_add_to_list).setOnClickListener(this)
            }

            if (playerControlsParams.showCloseButton) {
                requireView().findViewById<ImageButton>(R.id.exo_close).visibility = View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.exo_close).setOnClickListener(this)
            }

            //setting custom headings
            playerControlsParams.swipeHintText?.let {
                // When swipeHintText is null, showInteractiveHint(false) acts only if
                // shouldShowInteractiveHint is already true, which it is not at this point, so the
                // hint keeps its layout state.
                requireView().findViewById<TextView>(R.id.interactive_timeline_hint)?.text = playerControlsParams.swipeHintText
            } ?: showInteractiveHint(false)

            playerControlsParams.interactiveTitle?.let {
                requireView().findViewById<TextView>(R.id.timeline_title)?.text = playerControlsParams.interactiveTitle
            } ?: requireView().findViewById<TextView>(R.id.timeline_title)?.visible(false)

            playerControlsParams.interactiveSubtitle?.let {
                requireView().findViewById<TextView>(R.id.timeline_subtitle)?.text = playerControlsParams.interactiveSubtitle
            } ?: requireView().findViewById<TextView>(R.id.timeline_subtitle)?.visible(false)

        }
    }

    private fun showTimeline(showTimeline: Boolean) {
        // With no timeline items the whole call is ignored, so showingTimeline and the controls'
        // visibility stay as they were; an empty strip therefore never opens on swipe up or at
        // playback end.
        if (timelineAdapter.itemCount > 0) {
            val transition = AutoTransition()
            transition.duration = 500
            // Must run before applyTo so the constraint change animates over 500 ms instead of
            // jumping.
            TransitionManager.beginDelayedTransition(constraintLayout, transition)
            val constraintSetToApply = if (showTimeline) timelineShowingContraint else constraintSet1
            constraintSetToApply.applyTo(constraintLayout)
            showingTimeline = showTimeline
            // The player controls are hidden while the timeline is open and shown again when it
            // closes.
            requireView().findViewById<ConstraintLayout>(R.id.remoco_player_controls_layout)
                .visible(!showingTimeline)
        }
    }

    /**
     * Unlike showTimeline, this applies even when the related list is empty. Both strips apply
     * whole ConstraintSets, so whichever was applied last decides the layout.
     */
    private fun showRelated(showRelated: Boolean) {
        val transition = AutoTransition()
        transition.duration = 500
        TransitionManager.beginDelayedTransition(constraintLayout, transition)
        val constraintSetToApply = if (showRelated) relatedShowingContraint else constraintSet1
        constraintSetToApply?.applyTo(constraintLayout)
        showingRelated = showRelated
    }

    private fun togglePipMode() {
        (activity as MobilePlayerActivity).togglePictureInPictureMode()
    }

    private fun showInteractiveHint(show: Boolean) {
        // The flag is consumed on the first call whether show is true or false, so later calls do
        // nothing until addToTimeline sets it again.
        if (shouldShowInteractiveHint) {
            shouldShowInteractiveHint = false
            requireView().findViewById<TextView>(R.id.interactive_timeline_hint)?.visible(show)
            if (show) {
                // After INTERACTIVITY_HINT_DURATION (4000 ms) the hint is hidden again;
                // nothing happens if the view is gone by then.
                Handler(Looper.getMainLooper()).postDelayed({
                    view?.findViewById<TextView>(R.id.interactive_timeline_hint)?.visible(false)
                }, INTERACTIVITY_HINT_DURATION)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the last autoplay request instead of always starting playback.
        playerManager.setPlaying(shouldAutoPlay)
    }

    override fun onPause() {
        playerManager.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        (activity as? MobilePlayerActivity)?.onPlayerViewDestroyed()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player after super; the manager is not used again after this.
        playerManager.onDestroy()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // Entering picture-in-picture hides the controls and both strips and forces playback on;
        // leaving it only brings the controls back.
        if (isInPictureInPictureMode) {
            playerView.hideController()
            playerManager.play()
            showTimeline(false)
            showRelated(false)
        } else {
            playerView.showController()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Ignored while the fragment is not added; otherwise visibility changes call the lifecycle
        // methods directly, so the player pauses and resumes with page visibility.
        if (!isAdded) {
            return
        }
        if (isVisibleToUser) {
            onResume()
        } else {
            onPause()
        }
    }

    override fun playLiveStream(url: String, autoPlay: Boolean, audio: Boolean) {
        this.liveUrl = url
        this.shouldAutoPlay = autoPlay
        this.playWithAudio = audio
        // A live stream bypasses concatenatingMediaSource and playlistEvents and replaces whatever
        // the player had prepared.
        val uri = Uri.parse(url)
        val mediaSource = playerManager.buildMediaSource(uri, null)
        playerManager.prepareMediaSource(mediaSource)
        // Live playback hides the on-screen controls.
        playerView.useController = false
        playerManager.setMute(!this.playWithAudio)
        playerManager.setPlaying(this.shouldAutoPlay)
        playerManager.setListener(this@MobileExoPlayerFragment)
        playerManager.setUpAnalytics(AnalyticsEvent.PlaybackType.Live, "Live Stream")
    }

    override fun playEvents(libraryEvents: ArrayList<LibraryEvent>, autoPlay: Boolean, createPlaylist: Boolean) {
        this.shouldAutoPlay = autoPlay
        this.playWithAudio = true
        this.createPlaylist = createPlaylist

        val eventsToAdd = arrayListOf<LibraryEvent>()
        libraryEvents.forEach {
            // Each source is compared with events as it stood before this call, because new events
            // are added only after the loop.
            if (!eventAlreadyExists(it.source)) {
                eventsToAdd.add(it)
            }
        }
        this.events.addAll(eventsToAdd)
        // Details show events[0], which is the oldest stored event or the latest single playEvent,
        // not necessarily the first event added now.
        if (this.events.size > 0) updateEventDetails(this.events[0])

        val mediaSources = arrayListOf<MediaSource>()
        val sourcedEvents = arrayListOf<LibraryEvent>()
        // Events without a source stay in events but get no media source and are left out of
        // playlistEvents, so player indexes keep matching.
        eventsToAdd.forEach {
            it.source?.let { url ->
                val uri = Uri.parse(url)
                mediaSources.add(playerManager.buildMediaSource(uri, null))
                sourcedEvents.add(it)
            }
        }
        // Empty means nothing has been prepared through this path yet; only then is the
        // concatenated source prepared and the listener set.
        if (concatenatingMediaSource.size == 0) {
            playlistEvents.clear()
            if (createPlaylist)
                concatenatingMediaSource.addMediaSources(mediaSources)
            else
                concatenatingMediaSource.addMediaSources(mediaSources.take(1))
            // Example: three sourced events with createPlaylist false prepare one source and
            // record only the first event, so index 0 maps to it.
            playlistEvents.addAll(if (createPlaylist) sourcedEvents else sourcedEvents.take(1))
            playerManager.prepareMediaSource(concatenatingMediaSource)
            playerManager.setMute(!this.playWithAudio)
            playerManager.setPlaying(this.shouldAutoPlay)
            playerManager.setListener(this@MobileExoPlayerFragment)
        } else {
            if (createPlaylist)
                concatenatingMediaSource.addMediaSources(mediaSources)
            if (createPlaylist)
                playlistEvents.addAll(sourcedEvents)
        }
    }

    override fun playEvent(event: LibraryEvent, autoPlay: Boolean) {
        this.shouldAutoPlay = autoPlay
        this.playWithAudio = true
        updateEventDetails(event)
        val uri = Uri.parse(event.source)
        // Prepares one source, which replaces the concatenated playlist in the player.
        // concatenatingMediaSource keeps its own sources, so a later playEvents sees it as
        // non-empty and only appends.
        val mediaSource = playerManager.buildMediaSource(uri, null)
        playerManager.prepareMediaSource(mediaSource)
        playerManager.setMute(!this.playWithAudio)
        playerManager.setPlaying(this.shouldAutoPlay)
        playerManager.setListener(this@MobileExoPlayerFragment)

        // Inserted at the front without a duplicate check, so the same event can appear more than
        // once in events and in the related list.
        events.add(0, event)
        playlistEvents.clear()
        // Index 0 now maps to this event, matching the single prepared source.
        playlistEvents.add(event)
    }

    private fun eventAlreadyExists(source: String?): Boolean {
        var alreadyExists = false

        events.forEach {
            // The Kotlin equals on a nullable String matches a null source against events whose
            // source is null. return@forEach only moves to the next element, so the whole list is
            // always scanned.
            if (source.equals(it.source)) {
                alreadyExists = true
                return@forEach
            }
        }

        return alreadyExists
    }

    private fun updateEventDetails(event: LibraryEvent?) {
        // Hidden on every change; onTrigger shows it again once the new event yields triggers.
        requireView().findViewById<ImageButton>(R.id.exo_interactive).visibility = View.GONE
        event?.let { libraryEvent ->
            requireView().findViewById<TextView>(R.id.exo_title).text = libraryEvent.title
            requireView().findViewById<TextView>(R.id.exo_description).text = libraryEvent.synopsis
            // The analytics label is the title and the id joined by a space, for example "Final
            // 42".
            playerManager.setUpAnalytics(AnalyticsEvent.PlaybackType.VOD, "${libraryEvent.title} ${libraryEvent.id}")
            (activity as MobilePlayerActivity).onCurrentEventChanged(playerManager.getPlayer(), libraryEvent)
        } ?: run {
            // A null event, such as a playlist index past playlistEvents, blanks the texts and
            // skips analytics and the activity callback.
            requireView().findViewById<TextView>(R.id.exo_title).text = ""
            requireView().findViewById<TextView>(R.id.exo_description).text = ""
        }

        // timeline
        if (showingTimeline) showTimeline(false)
        // Cleared after the timeline closes, because showTimeline ignores calls once the adapter
        // is empty.
        timelineAdapter.clear()

        // related
        relatedAdapter.addAll(events)

        // remoco event listener
        currentRemocoSession?.let {
            // The old session's listeners are removed before it is replaced, so triggers for the
            // previous event stop reaching this timeline.
            currentRemocoSession?.unSubscribeAll()
        }
        val triggers = event?.triggers
        // A new session is made even when the event or its triggers are null.
        currentRemocoSession = RemocoSession(triggers, playerManager.getPlayer())
        // Each non-empty batch of triggers is appended to the timeline; the hint is offered only
        // while the timeline is closed.
        currentRemocoSession?.subscribe(object : RemocoSessionAllListener {
            override fun onTrigger(triggered: ArrayList<Trigger>) {
                if (triggered.size > 0) {
                    addToTimeline(triggered)
                    playerControlsParams?.let {
                        if (it.showInteractiveButton) {
                            requireView().findViewById<ImageButton>(R.id.exo_interactive)?.visibility = View.VISIBLE
                            showInteractiveHint(!showingTimeline)
                        }
                    }
                }
            }
        })
    }

    private fun addToTimeline(triggered: ArrayList<Trigger>) {
        // Counts are compared before adding: with 2 items and 3 triggered the hint flag is set,
        // with 3 and 3 it is not.
        if (timelineAdapter.itemCount < triggered.size) shouldShowInteractiveHint = true
        timelineAdapter.add(triggered)
    }

    private fun onShareClicked() {
        // Does nothing when no event maps to the current playlist index.
        getCurrentlyPlayingItem()?.let {
            (activity as MobilePlayerActivity).onShareClicked(it)
        }
    }

    private fun onAddAddToListClicked() {
        getCurrentlyPlayingItem()?.let {
            (activity as MobilePlayerActivity).onAddToListClicked(it)
        }
    }

    private fun getCurrentlyPlayingItem(): LibraryEvent? {
        // The index is the player's playlist position, looked up in playlistEvents, which holds
        // the events in the order of the sources last prepared; an index past the end gives null.
        return playlistEvents.getOrNull(playerManager.getPlaylistPosition())
    }

    private fun onPlayerTransition() {
        // Called on playlist transitions to refresh details, timeline and trigger session for the
        // new item.
        updateEventDetails(getCurrentlyPlayingItem())
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        AXLog.d(fragmentName, "onPlaybackParametersChanged")
    }

    override fun onSeekProcessed() {
        AXLog.d(fragmentName, "onSeekProcessed")
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        AXLog.d(fragmentName, "onTracksChanged")
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        AXLog.d(fragmentName, "onPlayerError")
        // Only live playback recovers here: a behind-live-window error restarts the stored URL,
        // autoplaying only if the fragment is user-visible. Other errors are only logged.
        if (playerManager.isBehindLiveWindow(error) && liveUrl != null) {
            playLiveStream(liveUrl!!, userVisibleHint, playWithAudio)
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        AXLog.d(fragmentName, "onLoadingChanged")
    }

    override fun onPositionDiscontinuity(reason: Int) {
        AXLog.d(fragmentName, "onPositionDiscontinuity")
        val playerPosition = playerManager.getContentPosition()
        // An automatic transition means the player moved to the next playlist item. A seek that
        // lands below 1000 ms is treated the same way: seeking to 500 ms refreshes the details,
        // seeking to 5000 ms does not.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            onPlayerTransition()
        } else if (reason == Player.DISCONTINUITY_REASON_SEEK && playerPosition < 1000) {
            onPlayerTransition()
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        AXLog.d(fragmentName, "onRepeatModeChanged")
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        AXLog.d(fragmentName, "onShuffleModeEnabledChanged")
    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
        AXLog.d(fragmentName, "onTimelineChanged")
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        AXLog.d(fragmentName, "onPlayerStateChanged")
        // The screen stays on only while the player is ready and set to play; buffering, paused,
        // idle or ended playback clears it.
        if (playWhenReady && playbackState == Player.STATE_READY) {
            activity.setKeepScreenOn(true)
        } else {
            activity.setKeepScreenOn(false)
        }
        if (playbackState == Player.STATE_ENDED) {
            // At the end of playback the timeline opens, if it has items.
            showTimeline(true)
        }
    }

    override fun onSwipeLeft() {}

    override fun onSwipeRight() {}

    override fun onSwipeUp() {
        // Swiping up opens the timeline and swiping down closes it; left and right swipes do
        // nothing.
        showTimeline(true)
    }

    override fun onSwipeDown() {
        showTimeline(false)
    }

    override fun onControlsVisibilityChange(visible: Boolean) {}

    override fun onClick(v: View) {
        // Only buttons wired in onViewCreated reach this handler.
        when (v.id) {
            R.id.exo_pip -> {
                togglePipMode()
            }
            // The toggle reads showingTimeline, which showTimeline leaves unchanged when the
            // timeline is empty.
            R.id.exo_interactive -> showTimeline(!showingTimeline)
            R.id.exo_related_list -> showRelated(!showingRelated)
            R.id.exo_share -> {
                onShareClicked()
            }
            R.id.exo_add_to_list -> {
                onAddAddToListClicked()
            }
            R.id.exo_close -> {
                activity.finish()
            }
        }
    }

    companion object {
        fun newInstance(): MobileExoPlayerFragment {
            return MobileExoPlayerFragment()
        }

        /**
         * The delay in milliseconds before the interactive hint hides itself.
         */
        private const val INTERACTIVITY_HINT_DURATION = 4000.toLong()
    }
}
