/*
 * Loads one collection by id over the network and exposes it as LiveData. getCollection must be
 * called first, because it sets the id that the lazy LiveData's initializer passes to
 * loadCollection. The request runs once, on first access, so later calls with another id return
 * the same data.
 */
package com.sellevel.ifi.ui.fragments.details

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class EventMoreViewModel(application: Application) : AndroidViewModel(application) {
    private val remocoHttpClient = RemocoHttpClient(application)
    private lateinit var id: String

    private val libraryCollection: MutableLiveData<LibraryCollection> by lazy {
        MutableLiveData<LibraryCollection>().apply { loadCollection() }
    }

    fun getCollection(id: String): LiveData<LibraryCollection> {
        this.id = id
        return libraryCollection
    }

    /**
     * Requests the collection with expand(2). Only a LibraryCollection result is posted, through
     * postValue, which may be called off the main thread. Any other result, or a failure, leaves
     * the value unset.
     */
    private fun loadCollection() {
        remocoHttpClient.getCollectionWithId(
            id,
            RemocoParameters.Builder().expand(2).build(),
            object : ObjectHttpCallback {
                override fun success(flattenedObject: RemocoObject?) {
                    if (flattenedObject is LibraryCollection)
                        libraryCollection.postValue(flattenedObject)
                }

                override fun failure(e: Exception) {}
            })
    }
}
