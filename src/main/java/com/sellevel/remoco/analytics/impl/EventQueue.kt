/*
 * Holds content events until a session id is known, then turns them into ApiEvent records stamped
 * with that id. Callers drain the converted batch and may push a failed batch back. Both enqueue
 * and the session setter trigger the conversion.
 */
package com.sellevel.remoco.analytics.impl

import com.sellevel.remoco.analytics.ContentEvent
import com.sellevel.remoco.analytics.webservice.ApiEvent
import com.sellevel.remoco.analytics.webservice.createApiEvent
import java.util.Date

class EventQueue {
    private var events = listOf<ContentEvent>()
    private var apiEvents = listOf<ApiEvent>()
    private var lastReportedEvent: ContentEvent? = null
    private var latestEventDate: Date? = null

    var sessionId: String? = null
        set(value) {
            field = value
            sessionDate = if (value != null) Date() else null
            // Setting a session flushes any events enqueued before a session existed.
            prepareEvents()
        }

    var sessionDate: Date? = null
        private set

    fun enqueue(event: ContentEvent): Boolean {
        // Only the last accepted event is compared, so a repeat after some other event is kept.
        if (event.isDuplicate(lastReportedEvent)) return false
        events += event
        lastReportedEvent = event
        latestEventDate = event.date
        prepareEvents()
        return true
    }

    fun drain(): List<ApiEvent> {
        val r = apiEvents
        apiEvents = listOf()
        // Raw events still waiting for a session keep the age clock running.
        if (events.isEmpty())
            latestEventDate = null
        return r
    }

    fun pushBack(events: List<ApiEvent>): Boolean {
        // The limit is checked before appending, so a queue of 199 accepts a 50-event batch and
        // grows to 249.
        if (apiEvents.count() >= MAX_STUCK_QUEUE_SIZE) return false
        apiEvents += events
        return true
    }

    fun getSize(): Int = apiEvents.count()

    fun getAge(): Long {
        val eventDate = latestEventDate ?: return 0
        return Date().time - eventDate.time
    }

    private fun prepareEvents() {
        sessionId ?: return
        apiEvents += events.map { createApiEvent(it, sessionId!!) }
        events = listOf()
    }
}
