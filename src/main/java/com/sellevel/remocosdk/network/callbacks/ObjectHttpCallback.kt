/*
 * Receives a single RemocoObject, which may be null, or a failure's exception.
 */
package com.sellevel.remocosdk.network.callbacks

import com.sellevel.remocosdk.network.models.response.RemocoObject

interface ObjectHttpCallback {

    fun success(flattenedObject: RemocoObject?)
    fun failure(e: Exception)
}
