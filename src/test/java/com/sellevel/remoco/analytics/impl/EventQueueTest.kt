/*
 * Checks EventQueue's three rules. Events enqueued before a session id exists are held back, then
 * drained carrying that id. A content event that repeats its neighbour within a second is refused.
 * pushBack stops accepting once the stuck limit is reached.
 */
package com.sellevel.remoco.analytics.impl

import com.sellevel.remoco.analytics.ContentEvent
import com.sellevel.remoco.analytics.webservice.createApiEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EventQueueTest {

    @Test
    fun eventsWaitForASessionThenDrainWithItsId() {
        val queue = EventQueue()
        queue.enqueue(ContentEvent("content-start", "m1", 0.0))
        queue.enqueue(ContentEvent("content-play", "m1", 2.0))

        // With no session id the two held events are not counted and drain gives nothing; setting
        // the id is what releases them.
        assertEquals(0, queue.getSize())
        assertTrue(queue.drain().isEmpty())

        queue.sessionId = "s1"

        assertEquals(2, queue.getSize())
        val drained = queue.drain()
        assertEquals(listOf("content-start", "content-play"), drained.map { it.code })
        assertTrue(drained.all { it.sessionId == "s1" })
        assertEquals(0, queue.getSize())
    }

    @Test
    fun onlyAnAdjacentContentEventWithinOneSecondIsADuplicate() {
        val queue = EventQueue()
        queue.sessionId = "s1"

        assertTrue(queue.enqueue(ContentEvent("content-pause", "m1", 10.0)))
        assertFalse(queue.enqueue(ContentEvent("content-pause", "m1", 10.8)))
        // 10.8 was refused and never stored, so 12.0 is compared with 10.0: 2 s apart, so it is
        // accepted.
        assertTrue(queue.enqueue(ContentEvent("content-pause", "m1", 12.0)))
        assertTrue(queue.enqueue(ContentEvent("content-play", "m1", 12.0)))
        // The neighbour is now the play event, so a pause at the same time is not a duplicate.
        assertTrue(queue.enqueue(ContentEvent("content-pause", "m1", 12.0)))
        assertTrue(queue.enqueue(ContentEvent("ad-break", "m1", 1.0)))
        assertTrue(queue.enqueue(ContentEvent("ad-break", "m1", 1.0)))

        // Seven enqueued, one refused.
        assertEquals(6, queue.getSize())
    }

    @Test
    fun pushBackIsRefusedOnceTheStuckLimitIsReached() {
        val queue = EventQueue()
        val batch = List(MAX_STUCK_QUEUE_SIZE - 1) { createApiEvent(ContentEvent("content-play", "m$it"), "s1") }

        assertTrue(queue.pushBack(batch))
        // The size before adding is what gets checked: it is one below the limit, so two more go
        // in and the size passes the limit. The next pushBack is then refused and changes nothing.
        assertTrue(queue.pushBack(batch.take(2)))
        assertEquals(MAX_STUCK_QUEUE_SIZE + 1, queue.getSize())
        assertFalse(queue.pushBack(batch.take(1)))
        assertEquals(MAX_STUCK_QUEUE_SIZE + 1, queue.getSize())
    }
}
