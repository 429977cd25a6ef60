/*
 * Callbacks for a list of RemocoObject items: whether it has entries, and clicks, optionally with
 * a related object's type and id.
 */
package com.sellevel.referencesdk.core.listeners

import com.sellevel.remocosdk.network.models.response.RemocoObject

interface AdapterRemocoObjectsCallback {
    fun onListNotEmpty(notEmpty: Boolean)
    fun onItemClick(item: RemocoObject)
    fun onItemClick(item: RemocoObject, relatedObjectType: String, relatedObjectId: String)
}
