/*
 * Receives a clicked gallery item together with a list of gallery items.
 */
package com.sellevel.referencesdk.core.listeners

import com.sellevel.referencesdk.core.models.RemocoGalleryObject

import java.util.ArrayList

interface GalleryListener {

    fun onItemClick(item: RemocoGalleryObject, items: ArrayList<RemocoGalleryObject>)

}
