/*
 * An event record of code, media id and optional fields, whose date is set when the object is
 * created.
 */
package com.sellevel.remoco.analytics

import java.util.Date

data class ContentEvent(
    val code: String,
    val mediaID: String,
    val timeElapsed: Double? = null,
    val userInitiated: Boolean? = null,
    val value: String? = null,
    val custom: Map<String, Any>? = null,
) {
    val date: Date = Date()
}
