/*
 * Loads a library collection in pages of PAGE_SIZE entries, with nested entries expanded, and
 * publishes it through one LiveData. The first page is requested lazily the first time
 * getCollection returns the LiveData, so id is set just before. getNextPage appends later pages to
 * the cached collection and reposts the same object, and isListCompleted tells callers when to
 * stop paging. getCollection has to run before getNextPage, because id is lateinit.
 */
package com.sellevel.referencesdk.mobile.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class CollectionByIdViewModel(application : Application) : AndroidViewModel(application){

    private val remocoHttpClient = RemocoHttpClient(application)
    private var collection:LibraryCollection? = null
    /**
     * Number of pages already loaded, and so the index of the next page to request.
     */
    private var page = 0


    private lateinit var id:String

    companion object{
        const val PAGE_SIZE = 50
    }

    /**
     * The lazy block runs loadCollection once, on first access. Later getCollection calls change
     * id but do not reload, though getNextPage then uses the new id.
     */
    private val libraryCollection: MutableLiveData<LibraryCollection> by lazy {
        MutableLiveData<LibraryCollection>().also {
            loadCollection()
        }
    }

    fun getCollection(id : String): LiveData<LibraryCollection>{
        this.id = id
        return libraryCollection
    }

    private fun loadCollection(){
        val parameters = RemocoParameters.Builder()
                .expand(RemocoParameters.Companion.Expand.INCLUDE_NESTED_ENTRIES.intValue)
                .limit(PAGE_SIZE).build()

        remocoHttpClient.getCollectionWithId(id,parameters,object : ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                // A null response, or a response that is not a LibraryCollection, is reported as
                // null.
                if(flattenedObject != null && flattenedObject is LibraryCollection){
                    collection = flattenedObject
                    libraryCollection.postValue(collection)
                    // Set to 1 so that the next page starts at offset 50.
                    page = 1
                }else{
                    libraryCollection.postValue(null)
                }
            }

            override fun failure(e: Exception) {
                libraryCollection.postValue(null)
            }

        })
    }

    fun getNextPage(){
        // With page 2 the offset is 100, which requests entries 100 to 149.
        val parameters = RemocoParameters.Builder().limit(PAGE_SIZE)
                .offset(page * PAGE_SIZE)
                .expand(RemocoParameters.Companion.Expand.INCLUDE_NESTED_ENTRIES.intValue)
                .build()
        remocoHttpClient.getCollectionEntries(id, parameters, object : ListHttpCallback {
            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                // If the first load failed, collection is null, so nothing is appended and null is
                // posted.
                collection?.remocoObjects?.addAll(flattenedObjectList)
                libraryCollection.postValue(collection)
                page+=1
            }

            override fun failure(e: Exception) {
                // Failure reposts the unchanged collection and leaves page as it is, so a retry
                // asks for the same offset.
                libraryCollection.postValue(collection)
            }

        })
    }

    /**
     * With entryCount 120, loading pages of 50, 50 and 20 reaches 120 and returns true. When no
     * collection is loaded, both counts are 0, which also returns true.
     */
    fun isListCompleted():Boolean{
        val listSize = collection?.remocoObjects?.size ?: 0
        val entryCount  = collection?.entryCount?: 0
        return listSize == entryCount
    }
}
