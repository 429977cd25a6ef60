/*
 * Describes one analytics event in the JSON shape sent to the web service. Gson's SerializedName
 * annotations map each property to its field name in the JSON, including the session id.
 */
package com.sellevel.remoco.analytics.webservice

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ApiEvent(
    @SerializedName("event_timestamp_occurred")
    val timestamp: Date,

    @SerializedName("event_code")
    val code: String,

    @SerializedName("content_id")
    val mediaID: String,

    @SerializedName("content_seconds_elapsed")
    val timeElapsed: Double,

    @SerializedName("event_user_initiated")
    val userInitiated: Boolean,

    @SerializedName("event_value")
    val value: String?,

    @SerializedName("event_custom")
    val custom: Map<String, Any>?,

    @SerializedName("session_id")
    val sessionId: String)
