/*
 * Loads one library collection and keeps it in LiveData for the multi-shelf mode of
 * CollectionMoreFragment. getCollection stores the id and then reads the lazy property, and that
 * first read starts the request. The callback posts the result into the same LiveData.
 */
package com.sellevel.ifi.ui.fragments.collections

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class CollectionMoreViewModel(application: Application) : AndroidViewModel(application) {

    private val remocoHttpClient = RemocoHttpClient(application)
    /**
     * Must be set before libraryCollection is first read, since the lazy initializer uses it;
     * getCollection keeps that order.
     */
    private lateinit var id: String
    /**
     * Only the first access starts a load, so a later getCollection call with another id updates
     * the field but returns the same LiveData without fetching again.
     */
    private val libraryCollection: MutableLiveData<LibraryCollection> by lazy {
        MutableLiveData<LibraryCollection>().also {
            loadCollection()
        }
    }

    fun getCollection(id: String):
            LiveData<LibraryCollection> {

        this.id = id
        return getLibraryCollection()
    }

    private fun loadCollection() {
        remocoHttpClient.getCollectionWithId(
            id,
            RemocoParameters.Builder().expand(2).build(),
            object : ObjectHttpCallback {
                override fun success(flattenedObject: RemocoObject?) {
                    // Null and non-collection results are dropped; postValue hands the value to
                    // the main thread, so this callback may run on any thread.
                    if (flattenedObject is LibraryCollection) {
                        getLibraryCollection().postValue(flattenedObject)
                    }
                }

                // On failure nothing is posted, so observers never receive a value.
                override fun failure(e: Exception) {

                }
            }
        )
    }

    // The lazy property already has a JVM getter of this name, so this one gets another.
    @JvmName("libraryCollectionLiveData")
    private fun getLibraryCollection(): MutableLiveData<LibraryCollection> {
        return libraryCollection
    }
}
