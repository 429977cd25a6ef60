/*
 * Callback interface that hands over the library collection behind a clicked item.
 */
package com.sellevel.ifi.listeners

import com.sellevel.remocosdk.network.models.response.LibraryCollection

interface CollectionListener {

    fun itemClick(libraryCollection: LibraryCollection)
}
