/*
 * Notifies a click on a LibraryEvent along with its position.
 */
package com.sellevel.referencesdk.core.listeners

import com.sellevel.remocosdk.network.models.response.LibraryEvent

interface RelatedListener {
    fun itemClick(remocoObject: LibraryEvent, position: Int)
}
