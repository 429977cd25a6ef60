/*
 * Receives a list of RemocoObject results on success, or an exception on failure.
 */
package com.sellevel.remocosdk.network.callbacks

import com.sellevel.remocosdk.network.models.response.RemocoObject

interface ListHttpCallback {

    fun success(flattenedObjectList: ArrayList<RemocoObject>)
    fun failure(e: Exception)
}
