/*
 * Loads one library series by ID and exposes it as LiveData. Each getSeriesById call replaces the
 * stored LiveData and starts a request. The callback posts to whichever LiveData is stored when
 * the response arrives. A failure, a null result and a result that is not a LibrarySeries all post
 * null.
 */
package com.sellevel.referencesdk.tv.viewmodels

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class SeriesViewModel(application: Application) : AndroidViewModel(application) {

    private val remocoHttpClient: RemocoHttpClient = RemocoHttpClient(application)
    private var librarySeriesById: MutableLiveData<LibrarySeries>? = null

    /**
     * A null id starts no request, so the returned LiveData gets a value only if an earlier
     * request finishes after this call.
     */
    fun getSeriesById(id: String?): LiveData<LibrarySeries> {
        librarySeriesById = MutableLiveData()
        if (id != null) {
            loadSeriesById(id)
        }
        return librarySeriesById!!
    }

    private fun loadSeriesById(id: String) {
        remocoHttpClient.getSeriesWithId(
            id,
            RemocoParameters.Builder().expand(2)
                .limit(1, 50).build(), objectHttpCallback
        )
    }

    /**
     * A new callback is built on each read. It holds no LiveData of its own and reads the field
     * when the response arrives.
     */
    private val objectHttpCallback: ObjectHttpCallback
        get() = object : ObjectHttpCallback {
            override fun failure(e: Exception) {
                Log.e("getObjectHttpCallback", "Call Failed", e)
                if (librarySeriesById != null) {
                    librarySeriesById!!.postValue(null)
                }
            }

            override fun success(flattenedObject: RemocoObject?) {
                if (flattenedObject === null || !(flattenedObject is LibrarySeries)) {
                    if (librarySeriesById != null) {
                        librarySeriesById!!.postValue(null)
                    }
                } else if (librarySeriesById != null) {
                    librarySeriesById!!.postValue(flattenedObject)
                }
            }
        }
}
