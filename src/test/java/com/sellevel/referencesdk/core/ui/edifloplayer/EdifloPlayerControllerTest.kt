package com.sellevel.referencesdk.core.ui.edifloplayer

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.Player
import com.sellevel.remocosdk.network.models.response.Category
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/**
 * Playlist building of the Ediflo player, over a view model that answers from local objects
 * instead of the REST API.
 */
@RunWith(RobolectricTestRunner::class)
class EdifloPlayerControllerTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private class LocalViewModel(application: Application, val collection: LibraryCollection) : EdifloPlayerViewModel(application) {
        override fun funLibraryCollection(id: String?): LiveData<LibraryCollection> = MutableLiveData(collection)
        override fun getSimulatedLinear(id: String?): MutableLiveData<LibraryCollection> = MutableLiveData(collection)
    }

    private inner class Controller(collection: LibraryCollection) :
        EdifloPlayerController(activity, EdifloExoPlayerView(activity), EdifloPlayerParams.Builder().build()) {
        private val localViewModel = LocalViewModel(activity.application, collection)
        override fun instantiateViewModel(): EdifloPlayerViewModel = localViewModel
    }

    private fun event(id: String, source: String? = "file:///videos/$id.mp4", duration: Int = 600) =
        LibraryEvent(JSONObject().put("id", id).put("type", "LibraryEvent")).apply {
            this.source = source
            this.duration = duration
        }

    private fun collection(vararg items: RemocoObject) =
        LibraryCollection(JSONObject().put("id", "c1")).apply { remocoObjects.addAll(items) }

    private fun ids(controller: EdifloPlayerController) = controller.getCurrentPlaylist().map { it.id }

    @Test
    fun playlistsKeepThePlayableEventsInOrder() {
        val controller = Controller(collection())

        controller.playAsset(event("a"))
        assertEquals(listOf("a"), ids(controller))

        val series = LibrarySeries(JSONObject().put("id", "s1")).apply {
            events.addAll(listOf(event("e1"), event("e2", source = null), event("e3")))
        }
        controller.playSeries(series)
        assertEquals(listOf("e1", "e3"), ids(controller))

        // Only library events with a source enter a collection's playlist; the position names
        // the playlist entry to start with.
        val category = Category(JSONObject().put("id", "k1"))
        controller.playCollection(collection(event("c1"), category, event("c2", source = null), event("c3")), 1, 0L)
        assertEquals(listOf("c1", "c3"), ids(controller))
        assertEquals("c3", controller.getCurrentEvent()?.id)
    }

    @Test
    fun simulatedLinearStartsAtTheEventOnAirAndLoops() {
        // Two twelve-hour events make a day-long loop, so the first airs until midday.
        val controller = Controller(collection(event("morning", duration = 43_200), event("afternoon", duration = 43_200)))
        val now = Calendar.getInstance()
        val secondsToday = now[Calendar.HOUR_OF_DAY] * 3600 + now[Calendar.MINUTE] * 60 + now[Calendar.SECOND]

        controller.playSimulatedLinear("channel")

        assertEquals(listOf("morning", "afternoon"), ids(controller))
        assertEquals(if (secondsToday < 43_200) "morning" else "afternoon", controller.getCurrentEvent()?.id)
        assertEquals((secondsToday % 43_200).toDouble(), controller.getCurrentPosition() / 1000.0, 5.0)
        assertEquals(Player.REPEAT_MODE_ALL, controller.getPlayer()?.repeatMode)
        assertFalse(controller.playerView.useController)
    }

    @Test
    fun simulatedLinearOfEventsWithoutDurationStartsAtTheFirst() {
        val controller = Controller(collection(event("intro", duration = 0), event("outro", duration = 0)))

        controller.playSimulatedLinear("channel")

        assertEquals(listOf("intro", "outro"), ids(controller))
        assertEquals("intro", controller.getCurrentEvent()?.id)
        assertEquals(0L, controller.getCurrentPosition())
    }

    @Test
    fun simulatedLinearSkipsObjectsThatAreNotEventsWhenFindingTheEventOnAir() {
        // A first event longer than any day is on air all day; the category before it is not in the playlist.
        val category = Category(JSONObject().put("id", "k1"))
        val controller = Controller(collection(category, event("today", duration = 90_000), event("tomorrow", duration = 90_000)))

        controller.playSimulatedLinear("channel")

        assertEquals(listOf("today", "tomorrow"), ids(controller))
        assertEquals("today", controller.getCurrentEvent()?.id)
    }
}
