/*
 * Loads a single event and, optionally, a series by id for the asset details screen, each into its
 * own LiveData. getAsset and getSeries each create a fresh holder before starting their request.
 * The callbacks post into whatever holder the field points at when the response arrives. Both
 * paths post null on failure or when the response has the wrong type, while a null id starts no
 * request and posts nothing.
 */
package com.sellevel.referencesdk.tv.ui.activities.details.assetdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class AssetDetailsActivityRequest(
        private val remocoHttpClient: RemocoHttpClient
) {
    companion object {
        const val PAGE_SIZE = 0
    }

    /**
     * Both holders stay null until their getter first runs, and the ?. in the callbacks skips
     * posting while a holder is still null.
     */
    private var assetLiveData: MutableLiveData<LibraryEvent>? = null
    private var librarySeriesData: MutableLiveData<LibrarySeries>? = null

    fun getAsset(id: String?): MutableLiveData<LibraryEvent> {
        assetLiveData = MutableLiveData()
        id?.let {
            loadAsset(it)
        }
        return assetLiveData as MutableLiveData<LibraryEvent>
    }

    private fun loadAsset(id: String) {
        // Events are fetched with expand(2) and no limit, while series use expand(1) together with
        // the PAGE_SIZE limit.
        val params = RemocoParameters.Builder()
                .expand(2)
                .build()
        // Unlike the series callback, this is a new anonymous object for each request. It still
        // posts into the assetLiveData field, not into the holder created for its own call.
        remocoHttpClient.getEventWithId(id, params, object : ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                when (flattenedObject) {
                    is LibraryEvent -> {
                        assetLiveData?.postValue(flattenedObject)
                    }
                    else -> {
                        assetLiveData?.postValue(null)
                    }
                }
            }

            override fun failure(e: Exception) {
                assetLiveData?.postValue(null)
            }
        })
    }

    /**
     * Posts nothing for a null id, and null when a successful response is not a LibrarySeries.
     */
    fun getSeries(id: String?): LiveData<LibrarySeries> {
        librarySeriesData = MutableLiveData()
        id?.let {
            loadSeries(it)
        }
        return librarySeriesData as LiveData<LibrarySeries>
    }

    private val librarySeriesCallback: ObjectHttpCallback = object : ObjectHttpCallback {
        // Like the asset callback, a wrong type or null posts null, so a waiting observer always
        // gets an answer.
        override fun success(flattenedObject: RemocoObject?) {
            librarySeriesData?.postValue(flattenedObject as? LibrarySeries)
        }

        override fun failure(e: Exception) {
            librarySeriesData?.postValue(null)
        }
    }

    private fun loadSeries(id: String) {
        val params = RemocoParameters.Builder()
                .expand(1)
                .limit(PAGE_SIZE)
                .build()

        remocoHttpClient.getSeriesWithId(id, params, librarySeriesCallback)
    }
}
