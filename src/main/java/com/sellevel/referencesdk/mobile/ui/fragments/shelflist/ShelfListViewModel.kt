/*
 * Fetches one library collection by id from the Remoco HTTP client with expand level 2 and hands
 * it to observers through a LiveData. Each call to getCollectionWithId starts a new request and
 * returns the same LiveData, which the async callback later fills with the collection or with
 * null.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelflist

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class ShelfListViewModel(application : Application) : AndroidViewModel(application){

    private val remocoHttpClient = RemocoHttpClient(application)
    private var remocoObject: MutableLiveData<LibraryCollection>? = MutableLiveData()


    /**
     * Every call reloads, so responses for different ids land in the same LiveData in the order
     * they arrive.
     */
    fun getCollectionWithId(collectionId:String): LiveData<LibraryCollection>{
        loadCollection(collectionId)
        return remocoObject as MutableLiveData<LibraryCollection>
    }


    private fun loadCollection(shelfId:String){
        remocoHttpClient.getCollectionWithId(shelfId, RemocoParameters.Builder()
                .expand(2)
                .build(),
            object : ObjectHttpCallback {
                override fun success(flattenedObject: RemocoObject?) {
                    // postValue may be called from any thread and reaches observers on the main
                    // thread.
                    remocoObject?.postValue(flattenedObject as LibraryCollection?)
                }

                override fun failure(e: Exception) {
                    // Null is the only failure signal observers receive.
                    remocoObject?.postValue(null)
                }
            })
    }
}
