/*
 * Hosts a single player fragment and feeds it what the launching intent asks for: a live stream
 * URL, played on each start, or an event id plus a related-object type and id. For an event, two
 * view-model queries run in parallel. Each result is merged into one list with the requested event
 * at the front. Two flags record which results have arrived, so playback starts only once both
 * have answered, in either order. Picture-in-picture entry and a PiP-dependent task finish on stop
 * are handled here, and open no-op hooks let subclasses react to player actions and event changes.
 */
package com.sellevel.referencesdk.mobile.ui.activities.player

import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Rational
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.ExoPlayer
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.filterBadEvents
import com.sellevel.referencesdk.core.ui.activities.player.PlayerActivityViewModel
import com.sellevel.referencesdk.core.ui.fragments.player.MobilePlayerFragment
import com.sellevel.referencesdk.mobile.ui.activities.MobileBaseActivity
import com.sellevel.referencesdk.mobile.ui.fragments.player.MobileExoPlayerFragment
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.models.response.Trigger

/**
 * Player Activity to play all types of content (asset, live stream, related events / "playlist")
 */

open class MobilePlayerActivity : MobileBaseActivity() {

    private lateinit var model: PlayerActivityViewModel
    /**
     * Either the fragment the fragment manager restored after recreation or a fresh one added in
     * onCreate; every playback call goes through it.
     */
    private lateinit var fragment: MobilePlayerFragment

    private var liveUrl: String? = null
    private var eventId: String? = null
    private var remocoObjectId: String? = null
    private var remocoObjectType: String? = null
    /**
     * The playlist being assembled: the requested event goes to index 0, and related events are
     * appended after it.
     */
    private var events: ArrayList<LibraryEvent> = arrayListOf()
    /**
     * Set by the event observer and the related-list observer respectively; whichever observer
     * fires second sees the other flag set and starts playback.
     */
    private var gotEvent = false
    private var gotRemocoObject = false
    /**
     * Passed to playEvents; it defaults to true when the intent lacks the extra, and onNewIntent
     * does not re-read it.
     */
    private var createPlaylist = true

    companion object {
        const val ARG_LIVE_URL = "live_url"

        const val ARG_PURCHASED_ASSET_URL = "purchased_asset_url"

        const val ARG_PLAYER_PARAMS = "player_params"

        const val ARG_EVENT_ID = "event_id"
        const val ARG_REMOCO_OBJECT_TYPE = "remoco_object_type"
        const val ARG_REMOCO_OBJECT_ID = "remoco_object_id"
        const val ARG_CREATE_PLAYLIST = "create_playlist"

        const val ARG_IS_TRAILER = "is_trailer"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.player_activity)
        intent?.apply {
            liveUrl = getStringExtra(ARG_LIVE_URL)
            eventId = getStringExtra(ARG_EVENT_ID)
            remocoObjectType = getStringExtra(ARG_REMOCO_OBJECT_TYPE)
            remocoObjectId = getStringExtra(ARG_REMOCO_OBJECT_ID)
            createPlaylist = getBooleanExtra(ARG_CREATE_PLAYLIST, true)
        }

        model = ViewModelProvider(this).get(PlayerActivityViewModel::class.java)

        // Reusing the fragment kept across recreation avoids adding a second player on top of it;
        // only when none is found is a new one created and committed.
        val restored = supportFragmentManager
            .findFragmentByTag(MobileExoPlayerFragment::class.java.simpleName) as MobileExoPlayerFragment?
        fragment = restored ?: MobileExoPlayerFragment()
        if (restored == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.playerFrame, fragment as MobileExoPlayerFragment, (fragment as MobileExoPlayerFragment).fragmentName)
                .commit()
        }

        // Without an event id no query runs, so the live URL in onStart is the only playback path.
        if (!eventId.isNullOrEmpty()) {
            model.getLibraryEvent(eventId).observe(this, Observer<LibraryEvent?> { event ->
                gotEvent = true
                // A null event still counts as an answer, so playback can go ahead with related
                // events only.
                event?.let { events.add(0, it) }

                if (gotRemocoObject) {
                    events = filterDuplicate(events)
                    fragment.playEvents(events,true, createPlaylist = createPlaylist)
                }
            })
            model.getRelatedEvents(remocoObjectType, remocoObjectId)
                .observe(this, Observer<ArrayList<RemocoObject>> { list ->
                    gotRemocoObject = true
                    list?.let {
                        // Only entries that pass filterBadEvents and are LibraryEvent instances
                        // join the list; other RemocoObject kinds are dropped.
                        events.addAll(it.filterBadEvents().filterIsInstance<LibraryEvent>())
                    }
                    if (gotEvent) {
                        events = filterDuplicate(events)
                        fragment.playEvents(events, true, createPlaylist = createPlaylist)
                    }
                })
        }
    }

    /**
     * Removes entries after index 0 whose id equals the first entry's id, so the requested event
     * is not repeated in the playlist; the list is changed in place and also returned. Scanning
     * from the end down to 1 keeps removals from shifting indices still to be visited, and lists
     * shorter than two come back untouched.
     */
    private fun filterDuplicate (events: ArrayList<LibraryEvent>) : ArrayList<LibraryEvent> {
        if (events.size < 2) {
            return events
        }

        val firstEvent = events[0]
        for (x in events.size-1 downTo 1) {
            val event = events[x]
            if (event.id == firstEvent.id) {
                events.remove(event)
            }
        }

        return events
    }

    override fun onStart() {
        super.onStart()
        enableStickyImmersiveMode()
        // Runs on every start, so returning to the activity restarts the live stream with autoplay
        // and sound.
        liveUrl?.let {
            if (it.isNotEmpty()) {
                fragment.playLiveStream(url = it, autoPlay = true, audio = true)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // On devices with the PiP feature, a stopped player that is its task's root ends and
        // removes that task instead of staying in the background.
        if (supportsPictureInPicture() && isTaskRoot) {
            finishAndRemoveTask()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The old playlist is dropped before the new intent's queries refill it.
        events.clear()

        // createPlaylist is not read here, so the value from the first intent stays in force.
        intent?.apply {
            liveUrl = getStringExtra(ARG_LIVE_URL)
            eventId = getStringExtra(ARG_EVENT_ID)
            remocoObjectType = getStringExtra(ARG_REMOCO_OBJECT_TYPE)
            remocoObjectId = getStringExtra(ARG_REMOCO_OBJECT_ID)
        }

        // Here the requested event plays on its own as soon as it arrives, without waiting for
        // related events.
        model.getLibraryEvent(eventId).observe(this, Observer<LibraryEvent> {
            fragment.playEvent(it, autoPlay = true)
        })
        model.getRelatedEvents(remocoObjectType, remocoObjectId)
            .observe(this, Observer<ArrayList<RemocoObject>> { list ->
                gotRemocoObject = true
                list?.let {
                    events.addAll(it.filterBadEvents().filterIsInstance<LibraryEvent>())
                }
                // gotEvent is only set by the observer registered in onCreate, so this branch
                // plays the list only if that earlier observer has already fired.
                if (gotEvent) {
                    events = filterDuplicate(events)
                    fragment.playEvents(events, true, createPlaylist = createPlaylist)
                }
            })
    }

    fun togglePictureInPictureMode() {
        // PiP exists from API 24. API 26 and later pass params fixing a 16:9 window, API 24 and 25
        // use the parameterless call, and older versions do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val aspectRatio = Rational(16, 9)
                val params = PictureInPictureParams.Builder()
                    .setAspectRatio(aspectRatio)
                    .build()
                enterPictureInPictureMode(params)
            } else {
                super.enterPictureInPictureMode()
            }
        }
    }

    fun supportsPictureInPicture(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        } else {
            false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Immersive mode is reapplied after each configuration change, as it is in onStart.
        enableStickyImmersiveMode()
    }

    /**
     * These hooks do nothing by default; subclasses override them to react to player UI actions.
     */
    open fun onAddToListClicked(remocoObject: RemocoObject) {
        // DO NOTHING
    }

    open fun onShareClicked(remocoObject: RemocoObject) {
        // DO NOTHING
    }

    open fun triggerClicked(trigger: Trigger) {
        // DO NOTHING
    }

    /**
     * Called with the player each time an event becomes the current one: played first, chosen
     * from the related list or reached by the playlist.
     */
    open fun onCurrentEventChanged(player: ExoPlayer, event: LibraryEvent) {
        // DO NOTHING
    }

    open fun onPlayerViewDestroyed() {
        // DO NOTHING
    }

    open fun triggerLongPressed(trigger: Trigger) : Boolean {
        // Returns true unless a subclass overrides it.
        return true
    }
}
