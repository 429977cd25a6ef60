@file:JvmName("EventQueueKt")

package com.sellevel.remoco.analytics.impl

import com.sellevel.remoco.analytics.ContentEvent
import kotlin.math.abs

internal const val MAX_STUCK_QUEUE_SIZE = 200

// Content events with the same code whose elapsed times lie within 1s of each other count as duplicates.
fun ContentEvent?.isDuplicate(rhs: ContentEvent?): Boolean {
    if (this == null || rhs == null) return false
    // Only "content-" codes are deduplicated; any other code always counts as new.
    if (code != rhs.code) return false
    if (!code.startsWith("content-")) return false
    // A missing elapsed time counts as 0, so 0.4 and null are duplicates but 1.5 and null are not.
    return !(abs((timeElapsed ?: 0.0) - (rhs.timeElapsed ?: 0.0)) > 1)
}
