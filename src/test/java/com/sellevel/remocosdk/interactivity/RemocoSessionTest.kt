/*
 * Tests RemocoSession's trigger reporting against a player proxy that answers only
 * getCurrentPosition, with positionMs. Each playTo sets the position and advances the main looper
 * 40 ms, which is one poll, so every step below is one observation by the session. The tests cover
 * three listeners: the single listener (latest trigger reached), the all-triggers listener, and a
 * timeline listener that filters by target and reports only changes.
 */
package com.sellevel.remocosdk.interactivity

import com.google.android.exoplayer2.ExoPlayer
import com.sellevel.remocosdk.network.models.response.Trigger
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/**
 * The session polls the player every 40 ms; the player here only reports a position the test sets.
 */
@RunWith(RobolectricTestRunner::class)
class RemocoSessionTest {

    private var positionMs = 0L

    /**
     * Any other player call throws, so a session that needed more than the position would fail
     * these tests.
     */
    private val player = Proxy.newProxyInstance(ExoPlayer::class.java.classLoader, arrayOf(ExoPlayer::class.java)) { _, method, _ ->
        if (method.name == "getCurrentPosition") positionMs else throw UnsupportedOperationException(method.name)
    } as ExoPlayer

    /**
     * With seconds null, JSONObject.put removes the key, so that trigger has no time at all.
     */
    private fun trigger(id: String, seconds: Int?, target: String = "timeline") =
        Trigger(JSONObject().put("id", id).put("data", JSONObject().put("time", seconds).put("target", target)))

    // Moves playback to the position and lets the next poll run.
    private fun playTo(ms: Long) {
        positionMs = ms
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS)
    }

    @Test
    fun reportsTheLatestTriggerReached() {
        val reported = ArrayList<String?>()
        val session = RemocoSession(arrayListOf(trigger("at10", 10), trigger("at5", 5), trigger("untimed", null)), player)
        session.subscribe(object : RemocoSessionListener {
            override fun onTrigger(trigger: Trigger?) {
                reported.add(trigger?.id)
            }
        })

        playTo(0)
        // At 0 ms no timed trigger is reached, and the untimed one is reported.
        assertEquals("untimed", reported.last())
        playTo(4999)
        assertEquals("untimed", reported.last())
        // Trigger time is in seconds and position in milliseconds: 5 s is reached at exactly 5000
        // ms, not at 4999.
        playTo(5000)
        assertEquals("at5", reported.last())
        playTo(12000)
        // Both timed triggers are reached at 12000 ms; the one with the later time is reported,
        // whatever the list order.
        assertEquals("at10", reported.last())

        session.unSubscribeAll()
        val polls = reported.size
        // An unchanged count after a further 8 s of playback shows the removed listener receives
        // nothing.
        playTo(20000)
        assertEquals(polls, reported.size)
    }

    @Test
    fun reportsAllTriggersReachedInTimeOrder() {
        var reached = listOf<String?>()
        RemocoSession(arrayListOf(trigger("at10", 10), trigger("at5", 5), trigger("at2", 2)), player)
            .subscribe(object : RemocoSessionAllListener {
                override fun onTrigger(triggers: ArrayList<Trigger>) {
                    reached = triggers.map { it.id }
                }
            })

        playTo(6000)
        // At 6000 ms at2 and at5 are reached and arrive sorted by time, though given in reverse;
        // at10 is not yet reached.
        assertEquals(listOf("at2", "at5"), reached)
    }

    @Test
    fun timelineReportsChangesOfItsTargetOnly() {
        val reported = ArrayList<String?>()
        val session = RemocoSession(arrayListOf(trigger("a", 2), trigger("ad", 3, "ads-timeline"), trigger("c", 8)), player)
        session.subscribeToTimeline("timeline", object : RemocoSessionListener {
            override fun onTrigger(trigger: Trigger?) {
                reported.add(trigger?.id)
            }
        })

        playTo(0)
        playTo(3000)
        playTo(3040)
        playTo(9000)
        // Nothing at 0 ms; "a" at 3000 ms, since the ads-timeline trigger at 3 s is ignored; no
        // repeat at 3040 ms because nothing changed; then "c".
        assertEquals(listOf("a", "c"), reported)
    }
}
