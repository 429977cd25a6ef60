/*
 * Builds a new ArrayList with the receiver's items in their original order, leaving out only
 * LibraryEvent items whose source is null; all other RemocoObject items pass through, and the
 * receiver is only read.
 */
package com.sellevel.referencesdk.core.helpers

import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject

fun List<RemocoObject>.filterBadEvents(): ArrayList<RemocoObject> {
    val filteredEvents = ArrayList<RemocoObject>()
    for (activity in this) {
        if (activity is LibraryEvent) {
            // events without a source are dropped
            if (activity.source == null) {
                continue
            }
        }
        filteredEvents.add(activity)
    }
    return filteredEvents
}
