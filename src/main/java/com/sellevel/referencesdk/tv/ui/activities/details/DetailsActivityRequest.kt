/*
 * Fetches one series by id for the series details screen and hands it to the UI through LiveData.
 * getSeries creates a fresh holder and starts the request, and the shared callback later posts the
 * result into that holder from whatever thread the client calls back on.
 */
package com.sellevel.referencesdk.tv.ui.activities.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class DetailsActivityRequest(
        private val remocoHttpClient: RemocoHttpClient
) {
    companion object {
        const val PAGE_SIZE = 0
    }

    /**
     * This holder is replaced on every getSeries call. The shared callback posts into whichever
     * holder is current when the response arrives.
     */
    private var librarySeriesData: MutableLiveData<LibrarySeries>? = null

    fun getSeries(id: String?): LiveData<LibrarySeries> {
        librarySeriesData = MutableLiveData()
        id?.let {
            loadSeries(it)
        }
        return librarySeriesData as LiveData<LibrarySeries>
    }

    private val librarySeriesCallback: ObjectHttpCallback = object : ObjectHttpCallback {
        // A successful response that is not a LibrarySeries posts nothing, so observers get no
        // call at all. A failure posts null.
        override fun success(flattenedObject: RemocoObject?) {
            (flattenedObject as? LibrarySeries)?.let {
                librarySeriesData?.postValue(it)
            }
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
