/*
 * Fetches one series by id through its own RemocoHttpClient and hands the result to the UI as
 * LiveData. getSeries replaces the held MutableLiveData on every call and starts loadSeries, whose
 * callback posts to whichever LiveData is current when the response arrives, so only the latest
 * caller's LiveData gets it. With a null id no request is made and the returned LiveData never
 * gets a value.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.details

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class ShowDetailsViewModel(application: Application) : AndroidViewModel(application) {
    private val remocoHttpClient = RemocoHttpClient(application)
    private var remocoObject: MutableLiveData<RemocoObject>? = null

    fun getSeries(id: String?): LiveData<RemocoObject> {
        remocoObject = MutableLiveData()
        if (id != null) {
            loadSeries(id)
        }

        return remocoObject as MutableLiveData<RemocoObject>
    }

    private fun loadSeries(id: String) {
        remocoHttpClient.getSeriesWithId(
            id,
            RemocoParameters.Builder()
                .expand(2)
                .limit(1, 25)
                .build(),
            getObjectHttpCallback()
        )
    }

    private fun getObjectHttpCallback(): ObjectHttpCallback {
        return object : ObjectHttpCallback {
            /**
             * Failures are only logged: the LiveData gets no value, so the observer never runs and
             * the screen keeps the data from onCreate.
             */
            override fun failure(e: Exception) {
                Log.e("getObjectHttpCallback", "Call Failed", e)
            }

            override fun success(flattenedObject: RemocoObject?) {
                // postValue works from any thread; a null result is posted too, and the
                // DetailsFragment observer ignores it.
                remocoObject?.postValue(flattenedObject)
            }
        }
    }
}
