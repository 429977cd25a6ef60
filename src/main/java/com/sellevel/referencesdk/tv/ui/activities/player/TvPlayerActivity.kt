/*
 * Hosts the ExoPlayer-based TV player fragment and feeds it from intent extras. A live URL is
 * played on each start. An event id triggers two observers: one loads the event itself and one
 * loads related events. Both observers write into the shared events list and set a flag. Only when
 * both flags are set is the list de-duplicated and handed to the fragment. The chosen event sits
 * at index 0, so it plays first, and later copies of it are dropped.
 */
package com.sellevel.referencesdk.tv.ui.activities.player

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.filterBadEvents
import com.sellevel.referencesdk.core.ui.activities.player.PlayerActivityViewModel
import com.sellevel.referencesdk.core.ui.fragments.player.TvPlayerFragment
import com.sellevel.referencesdk.tv.ui.activities.TvBaseActivity
import com.sellevel.referencesdk.tv.ui.fragments.player.TvExoMobilePlayerFragment
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject

class TvPlayerActivity : TvBaseActivity() {

    companion object {
        const val ARG_PLAYER_TYPE = "player_type"
        const val ARG_LIVE_URL = "live_url"
        const val ARG_EVENT_ID = "event_id"
        const val ARG_REMOCO_OBJECT_TYPE = "remoco_object_type"
        const val ARG_REMOCO_OBJECT_ID = "remoco_object_id"

        const val PLAYER_TYPE_EXO_PLAYER = "exo_player"
    }

    private lateinit var model: PlayerActivityViewModel
    private lateinit var fragment: TvPlayerFragment

    private var playerType: String? = null
    private var liveUrl: String? = null
    private var eventId: String? = null
    private var remocoObjectType: String? = null
    private var remocoObjectId: String? = null
    /**
     * Set by each observer on its first delivery, even a null one, so playback waits until both
     * sources have answered.
     */
    private var gotEvent: Boolean = false
    private var gotRemocoObject: Boolean = false
    /**
     * Shared list built up by both observers and read by filterDuplicate, which works on this
     * field directly.
     */
    private var events: ArrayList<LibraryEvent> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.player_activity)

        // Tablets are locked to landscape, and other devices keep the default orientation.
        val isTablet = resources.getBoolean(R.bool.isTablet)
        if (isTablet) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        intent?.let {
            playerType = it.getStringExtra(ARG_PLAYER_TYPE)
            liveUrl = it.getStringExtra(ARG_LIVE_URL)

            eventId = it.getStringExtra(ARG_EVENT_ID)
            remocoObjectType = it.getStringExtra(ARG_REMOCO_OBJECT_TYPE)
            remocoObjectId = it.getStringExtra(ARG_REMOCO_OBJECT_ID)
        }

        model = ViewModelProviders.of(this).get(PlayerActivityViewModel::class.java)

        // A missing player type falls back to the ExoPlayer fragment.
        if (playerType == null || playerType == PLAYER_TYPE_EXO_PLAYER) {
            // After recreation the fragment manager has already restored the fragment under its
            // class-name tag, so it is reused instead of being added again.
            val restored = supportFragmentManager
                .findFragmentByTag(TvExoMobilePlayerFragment::class.java.simpleName) as TvExoMobilePlayerFragment?
            fragment = restored ?: TvExoMobilePlayerFragment()
            if (restored == null) {
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.playerFrame, fragment as TvExoMobilePlayerFragment, fragment.javaClass.simpleName)
                    .commit()
            }
        }

        // Related events are only requested together with an event id; with no id, only the live
        // URL path can start playback.
        if (!eventId.isNullOrEmpty()) {
            model.getLibraryEvent(eventId).observe(this, object: Observer<LibraryEvent> {
                override fun onChanged(event: LibraryEvent?) {
                    gotEvent = true
                    // Inserting at index 0 makes the requested event the reference that
                    // filterDuplicate keeps, whichever observer fired first.
                    event?.let { events.add(0, it) }
                    if (gotRemocoObject) {
                        events = filterDuplicate(events)
                        fragment.playEvents(events, true)
                    }
                }
            })

            model.getRelatedEvents(remocoObjectType, remocoObjectId).observe(this, object: Observer<ArrayList<RemocoObject>> {
                override fun onChanged(list: ArrayList<RemocoObject>?) {
                    gotRemocoObject = true
                    list?.let {
                        // Related objects pass through filterBadEvents first and are then appended
                        // after the requested event.
                        events.addAll(it.filterBadEvents() as Collection<LibraryEvent>)
                    }
                    if (gotEvent) {
                        events = filterDuplicate(events)
                        fragment.playEvents(events, true)
                    }
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so returning to the activity restarts the live stream.
        if (!liveUrl.isNullOrEmpty()) {
            fragment.playLiveStream(liveUrl!!, true, true)
        }
    }

    // Removes later entries that share the id of the first event
    private fun filterDuplicate(list: ArrayList<LibraryEvent>): ArrayList<LibraryEvent> {
        // With fewer than two entries there is nothing to compare, so the list is returned as-is.
        if (list.size < 2) return list

        val desired = events[0]
        // Walking backwards keeps the remaining indices valid while removing items. For example,
        // ids [7, 3, 7] check index 2 (7, removed) and then index 1 (3, kept), giving [7, 3].
        for (i in events.size - 1 downTo 1) {
            val current = events[i]
            if (current.id == desired.id) {
                events.remove(current)
            }
        }

        return list
    }
}
