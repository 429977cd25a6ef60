/*
 * Builds request bodies for the web service. A session is wrapped with the AnalyticsSession type,
 * and each event is wrapped as AnalyticsEventContent inside an ApiListWrapper.
 */
@file:JvmName("ApiModelKt")

package com.sellevel.remoco.analytics.webservice

import com.sellevel.remoco.analytics.ContentEvent

fun createApiSessionRequest(session: ApiSession): Any =
    ApiTypeDataWrapper("AnalyticsSession", session)

fun createApiEventRequest(events: List<ApiEvent>): Any =
    ApiListWrapper(events.map { ApiTypeDataWrapper("AnalyticsEventContent", it) })

/**
 * A missing elapsed time becomes 0.0, and a missing user-initiated flag becomes false.
 */
fun createApiEvent(event: ContentEvent, sessionId: String): ApiEvent =
    ApiEvent(
        timestamp = event.date,
        code = event.code,
        mediaID = event.mediaID,
        timeElapsed = event.timeElapsed ?: 0.0,
        userInitiated = event.userInitiated ?: false,
        value = event.value,
        custom = event.custom,
        sessionId = sessionId)
