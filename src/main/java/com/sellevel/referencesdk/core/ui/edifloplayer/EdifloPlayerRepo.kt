/*
 * Fetches one collection by id, with nested entries expanded and at most 200 entries, and hands it
 * back through a LiveData. The LiveData is returned at once and is empty until the request ends.
 * It then receives the LibraryCollection, or null on failure or when the response is of another
 * type. Each call starts its own request and returns a new LiveData.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import androidx.lifecycle.MutableLiveData
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

open class EdifloPlayerRepo(protected val client: RemocoHttpClient) {

    fun requestSimulatedLinear(id: String) : MutableLiveData<LibraryCollection> {
        val data = MutableLiveData<LibraryCollection>()
        client.getCollectionWithId(
            id,
            RemocoParameters.Builder()
                .expand(
                    RemocoParameters.Companion.Expand.INCLUDE_NESTED_ENTRIES
                        .intValue
                )
                .limit(SIMULATED_LINEAR_COLLECTION_LIMIT)
                .build(),
            object: ObjectHttpCallback {
                override fun failure(e: Exception) {
                    // postValue delivers on the main thread, so the callback may run on any
                    // thread; the exception itself is not passed on.
                    data.postValue(null)
                }

                override fun success(flattenedObject: RemocoObject?) {
                    if (flattenedObject is LibraryCollection) {
                        data.postValue(flattenedObject)
                    } else {
                        data.postValue(null)
                    }
                }
            }
        )
        return data
    }

    companion object {
        private const val SIMULATED_LINEAR_COLLECTION_LIMIT = 200
    }
}
