/*
 * Loads a library collection by id through RemocoHttpClient and exposes the result as LiveData.
 * Every call to getCollectionWithId starts a fresh request but returns the same holder. Observers
 * of earlier calls therefore also receive later results.
 */
package com.sellevel.referencesdk.tv.ui.fragments.shelflist

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

internal class ShelfListTvViewModel(application: Application) : AndroidViewModel(application) {
    private val remocoHttpClient = RemocoHttpClient(application)
    /**
     * Success posts the collection and failure posts null, so observers must treat null as the
     * failure signal.
     */
    private var remocoObject: MutableLiveData<LibraryCollection>? = MutableLiveData()

    fun getCollectionWithId(collectionId: String): LiveData<LibraryCollection> {
        loadCollection(collectionId)
        return remocoObject as MutableLiveData<LibraryCollection>
    }

    private fun loadCollection(collectionId: String) {
        val remocoParameters = RemocoParameters.Builder()
            .expand(2)
            .build()

        remocoHttpClient.getCollectionWithId(collectionId, remocoParameters,
            object : ObjectHttpCallback {
                override fun success(flattenedObject: RemocoObject?) {
                    // postValue may be called from any thread, so it does not matter which thread
                    // the callback arrives on.
                    remocoObject?.postValue(flattenedObject as LibraryCollection?)
                }

                override fun failure(e: Exception) {
                    remocoObject?.postValue(null)
                }
            })
    }
}
