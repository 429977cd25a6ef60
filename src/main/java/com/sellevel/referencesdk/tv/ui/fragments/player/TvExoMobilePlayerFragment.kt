/*
 * Plays either one live stream or a growing playlist of library events on a Leanback TV screen,
 * through an ExoPlayerManager created in onActivityCreated. That manager must exist before
 * playLiveStream, playEvents or onResume run. Both play paths build media sources, prepare the
 * player, apply mute and autoplay, attach a PlayerListener, and wrap the player in an adapter and
 * control glue hosted by this fragment. The events list keeps the same order as the children of
 * the concatenating source. Playlist positions reported by the player therefore index straight
 * into it to refresh the title, subtitle and analytics label.
 */
package com.sellevel.referencesdk.tv.ui.fragments.player

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import androidx.leanback.app.VideoSupportFragment
import androidx.leanback.app.VideoSupportFragmentGlueHost
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.analytics.AnalyticsEvent
import com.sellevel.referencesdk.core.ui.exoplayer.ExoPlayerManager
import com.sellevel.referencesdk.core.ui.fragments.player.TvPlayerFragment
import com.sellevel.referencesdk.tv.ui.activities.TvBaseActivity
import com.sellevel.referencesdk.tv.ui.fragments.player.glue.ExoPlayerAdapter
import com.sellevel.referencesdk.tv.ui.fragments.player.glue.PlaybackControlGlue
import com.sellevel.referencesdk.tv.ui.fragments.player.glue.PlaybackSeekDataProvider
import com.sellevel.referencesdk.tv.ui.presenters.StandardPresenter
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource

class TvExoMobilePlayerFragment : VideoSupportFragment(), TvPlayerFragment {
    private lateinit var playerManager: ExoPlayerManager
    /**
     * Reapplied in onResume, so playback restarts after a pause only if the last play call asked
     * for autoplay.
     */
    private var shouldAutoPlay: Boolean = false
    /**
     * One source is reused across every playEvents call. Whether it is empty decides between
     * setting up the player and just appending.
     */
    private val concatenatingMediaSource = ConcatenatingMediaSource()
    /**
     * Kept so PlayerListener can restart the same live stream after a behind-live-window error. It
     * stays null until playLiveStream runs.
     */
    private var liveUrl: String? = null
    private var playWithAudio: Boolean = true
    /**
     * Index i here matches child i of concatenatingMediaSource, because both grow together and in
     * the same order in playEvents.
     */
    private var events = ArrayList<LibraryEvent>()
    // Audio focus changes are ignored.
    private var mOnAudioFocusChangeListener =
        AudioManager.OnAudioFocusChangeListener { focusChange: Int -> }
    private lateinit var playerAdapter: ExoPlayerAdapter
    private lateinit var playbackControlGlue: PlaybackControlGlue<ExoPlayerAdapter>
    private val mHost = VideoSupportFragmentGlueHost(this)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Created here rather than at construction because it needs a context. context!! throws if
        // the fragment is detached.
        playerManager = ExoPlayerManager(context!!)
    }

    override fun onResume() {
        super.onResume()
        playerManager.setPlaying(shouldAutoPlay)
    }

    override fun onPause() {
        // Pausing before super keeps playback from running while the fragment leaves the
        // foreground.
        playerManager.pause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        playerManager.onDestroy()
    }

    override fun playLiveStream(url: String, autoPlay: Boolean, audio: Boolean) {
        liveUrl = url
        shouldAutoPlay = autoPlay
        playWithAudio = audio
        val uri = Uri.parse(url)
        val mediaSource: MediaSource = playerManager.buildMediaSource(uri, null)
        playerManager.prepareMediaSource(mediaSource)
        playerManager.setMute(!playWithAudio)
        playerManager.setPlaying(shouldAutoPlay)
        playerManager.setListener(PlayerListener())
        playerManager.setUpAnalytics(
            AnalyticsEvent.PlaybackType.Live,
            "Live Stream"
        )
        setUpPlayer(PlaybackControlGlue.PlayerType.Live)
    }

    /**
     * Events already held, matched by source URL, are skipped. New ones are appended both to
     * events and to the playlist.
     */
    override fun playEvents(libraryEvents: ArrayList<LibraryEvent>, autoPlay: Boolean) {
        shouldAutoPlay = autoPlay
        playWithAudio = true

        val eventsToBeAdded = ArrayList<LibraryEvent>()

        // Only events stored by earlier calls are checked, because events is extended after this
        // loop. Two entries with the same source in one call are both kept.
        libraryEvents.forEach {
            if (!eventAlreadyExists(it.source)) {
                eventsToBeAdded.add(it)
            }
        }
        events.addAll(eventsToBeAdded)

        val mediaSources = ArrayList<MediaSource>()
        eventsToBeAdded.forEach {
            val uri = Uri.parse(it.source)
            val mediaSource: MediaSource = playerManager.buildMediaSource(uri, null)
            mediaSources.add(mediaSource)
        }

        // The first non-empty call prepares the player, e.g. 3 events become positions 0 to 2. A
        // later call with 2 new events appends them as positions 3 and 4 without re-preparing.
        if (concatenatingMediaSource.size == 0) {
            concatenatingMediaSource.addMediaSources(mediaSources)
            playerManager.prepareMediaSource(concatenatingMediaSource)
            playerManager.setMute(!playWithAudio)
            playerManager.setPlaying(shouldAutoPlay)
            playerManager.setListener(PlayerListener())
            setUpPlayer(PlaybackControlGlue.PlayerType.VOD)
            // Needs the glue that setUpPlayer has just built.
            PlaybackSeekDataProvider.setSeekProvider(playbackControlGlue, playerManager.getPlayer())
            // Skipped when nothing was added, so an empty first call leaves the title untouched.
            if (events.size > 0) {
                updateEventDetails(events[0])

            }
        } else {
            concatenatingMediaSource.addMediaSources(mediaSources)
        }
    }

    private fun eventAlreadyExists(url: String?): Boolean {
        events.forEach {
            // Exact, case-sensitive match. A null url matches only an event whose source is also
            // null.
            if (url.equals(it.source)) {
                return true
            }
        }
        return false
    }

    /**
     * Builds a new adapter and glue on every call and replaces the previous ones. Audio focus is
     * requested with a listener that does nothing.
     */
    private fun setUpPlayer(playerType: PlaybackControlGlue.PlayerType) {
        playerAdapter = ExoPlayerAdapter(
            context!!,
            playerManager
        )
        playerAdapter.audioStreamType = AudioManager.USE_DEFAULT_STREAM_TYPE
        playbackControlGlue = PlaybackControlGlue(
            playerType,
            context!!,
            playerAdapter
        )
        mHost.setControlsOverlayAutoHideEnabled(true)
        playbackControlGlue.host = mHost
        (activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager).requestAudioFocus(
            mOnAudioFocusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        backgroundType = BG_LIGHT
    }

    /**
     * A null event blanks both text fields and leaves the analytics label unchanged.
     */
    private fun updateEventDetails(event: LibraryEvent?) {
        if (event == null) {
            playbackControlGlue.title = ""
            playbackControlGlue.subtitle = ""
        } else {
            playbackControlGlue.title = event.title ?: ""
            playbackControlGlue.subtitle = event.synopsis ?: ""
            // The label is the title, a space, then the id, e.g. "Match 42". A null title shows up
            // as "null".
            playerManager.setUpAnalytics(
                AnalyticsEvent.PlaybackType.VOD,
                event.title + " " + event.id
            )
        }
    }

    private fun onPlayerTransition() {
        val index = playerManager.getPlaylistPosition()
        // Relies on the index matching in events and the playlist. Any position outside events
        // throws.
        updateEventDetails(events[index])
    }

    /**
     * Builds a controls row plus an "up next" row of event cards. Clicking a card that is a
     * LibraryEvent jumps playback to it.
     */
    private fun populateRelatedVideosRow(events: List<LibraryEvent>) {
        val selector = ClassPresenterSelector()
        selector.addClassPresenter(
            playbackControlGlue.controlsRow.javaClass,
            playbackControlGlue.playbackRowPresenter
        )
        selector.addClassPresenter(ListRow::class.java, ListRowPresenter())
        val rowsAdapter = ArrayObjectAdapter(selector)
        rowsAdapter.add(playbackControlGlue.controlsRow)
        val header =
            HeaderItem(
                resources.getString(R.string.up_next)
            )
        val cardPresenter: Presenter = StandardPresenter(context!!)
        val relatedMoviesListRowAdapter = ArrayObjectAdapter(cardPresenter)
        relatedMoviesListRowAdapter.addAll(0, events)
        rowsAdapter.add(ListRow(header, relatedMoviesListRowAdapter))


        setOnItemViewClickedListener(object : BaseOnItemViewClickedListener<Any> {
            override fun onItemClicked(
                itemViewHolder: Presenter.ViewHolder?,
                item: Any?,
                rowViewHolder: RowPresenter.ViewHolder?,
                row: Any?
            ) {
                if (item is LibraryEvent) {
                    updateCurrentEvent(item)
                }
            }
        })
        adapter = rowsAdapter
    }

    private fun updateCurrentEvent(event: LibraryEvent) {
        updateEventDetails(event)
        // Gives -1 when no held event has this id. That value is passed on unchanged.
        val index = events.indexOfFirst { it.id.equals(event.id) }
        playerManager.moveToTrack(index)
    }

    inner class PlayerListener : Player.EventListener {
        override fun onPlayerError(error: ExoPlaybackException) {
            if (playerManager.isBehindLiveWindow(error)) {
                // Restarts with autoplay and audio on, whatever flags the stream was first started
                // with.
                playLiveStream(liveUrl!!, true, true)
            }
        }

        override fun onPositionDiscontinuity(reason: Int) {
            val position = playerManager.getContentPosition()
            // Besides automatic moves to the next item, a seek that lands with a content position
            // under 1000 counts as a change of item, so details refresh after jumps to the start
            // of an item.
            if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION
                || (reason == Player.DISCONTINUITY_REASON_SEEK && position < 1000)
            ) {
                onPlayerTransition()
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            // The screen stays on only while the player is ready and set to play. The cast throws
            // if the host activity is not a TvBaseActivity.
            if (playWhenReady && playbackState == Player.STATE_READY) {
                (activity as TvBaseActivity).setKeepScreenOn(true)
            } else {
                (activity as TvBaseActivity).setKeepScreenOn(false)
            }
        }
    }
}
