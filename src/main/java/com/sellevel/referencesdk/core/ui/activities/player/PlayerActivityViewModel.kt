/*
 * Loads a single library event, and pages through the events of a series, collection or category,
 * through one Remoco client, exposing both as LiveData. getLibraryEvent makes a new LiveData on
 * every call, while listOfEvents is one instance reused by every getRelatedEvents call. Paging is
 * driven from the success callbacks, which advance the offset field and call loadRelatedObject
 * again. Each page replaces the previous value in listOfEvents rather than being appended to it.
 */
package com.sellevel.referencesdk.core.ui.activities.player

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class PlayerActivityViewModel(application: Application) : AndroidViewModel(application){

    private val remocoHttpClient: RemocoHttpClient = RemocoHttpClient(application)
    private var listOfEvents = MutableLiveData<ArrayList<RemocoObject>>()
    /**
     * Shared by every request in this ViewModel; reset to zero when related events are requested.
     */
    private var offset: Int = 0
    /**
     * Page size: a response with at least this many items triggers a request for the next page.
     */
    private val LIMIT = 20
    private var libraryEvent: MutableLiveData<LibraryEvent>? = null


    /**
     * Returns a fresh LiveData on each call; with a null id it never emits.
     */
    fun getLibraryEvent(id: String?): LiveData<LibraryEvent> {
        libraryEvent = MutableLiveData()

        if (id != null){
            loadLibraryEvent(id)
        }
        return libraryEvent!!
    }

    fun getRelatedEvents(type: String?, id: String?): LiveData<ArrayList<RemocoObject>> {
        offset = 0
        loadRelatedObject(type, id)
        // The same instance is returned every time, so observers from earlier calls also receive
        // the new results.
        return listOfEvents
    }

    private fun loadLibraryEvent(id: String) {
        // Sends the current shared offset, which is nonzero after related events have been paged,
        // for example 40.
        remocoHttpClient.getEventWithId(
            id,
            RemocoParameters.Builder().expand(2).parts("trigger").offset(offset).build(),
            getEventHttpCallback()
        )
    }

    // Loads the related events page by page, requesting the next page while a full page comes back
    private fun loadRelatedObject(type: String?, id: String?) {
        // Execution continues into the when: a null type reaches the else branch and posts null
        // again, and a null id in a matched branch sends no request.
        if (type == null || id == null) listOfEvents.postValue(null)

        // Matching is case-sensitive on exactly the listed spellings; any other value posts null.
        when(type){
            "series", "Series", "LibrarySeries" -> {
                if (id != null) {
                    remocoHttpClient.getSeriesEventsWithId(id,
                        RemocoParameters.Builder().expand(2).limit(LIMIT).parts("trigger").offset(offset).build(),
                        object : ListHttpCallback {
                            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                                listOfEvents.postValue(flattenedObjectList)
                                // Example: with 45 events, the page at offset 0 returns 20, offset
                                // 20 returns 20, and offset 40 returns 5 and stops, so observers
                                // see three posts, the last holding only 5 items. postValue keeps
                                // only the latest value when several are posted before the main
                                // thread runs.
                                if (flattenedObjectList.size >= LIMIT) {
                                    offset += LIMIT
                                    loadRelatedObject(type, id)
                                }
                            }

                            // A failure partway through paging replaces the pages already posted
                            // with null, and offset keeps its advanced value until
                            // getRelatedEvents resets it.
                            override fun failure(e: java.lang.Exception) {
                                listOfEvents.postValue(null)
                            }
                        })
                }
            }
            "collection", "Collection", "LibraryCollection" -> {
                if (id != null) {
                    remocoHttpClient.getCollectionEntries(id,
                        RemocoParameters.Builder().expand(2).limit(LIMIT).parts("trigger").offset(offset).build(),
                        object : ListHttpCallback {
                            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                                listOfEvents.postValue(flattenedObjectList)
                                // Same paging rule as the series branch, over collection entries.
                                if (flattenedObjectList.size >= LIMIT){
                                    offset+= LIMIT
                                    loadRelatedObject(type, id)
                                }
                            }

                            override fun failure(e: java.lang.Exception) {
                                listOfEvents.postValue(null)
                            }
                        })
                }
            }
            "category", "AdminCategory" -> {
                if (id != null) {
                    remocoHttpClient.getCategoryEvents(id,
                        RemocoParameters.Builder().expand(2).limit(LIMIT).parts("trigger").offset(offset).build(),
                        object : ListHttpCallback {
                            override fun success(flattenedObjectList: ArrayList<RemocoObject>) {
                                listOfEvents.postValue(flattenedObjectList)
                                // Same paging rule, over category events.
                                if (flattenedObjectList.size >= LIMIT){
                                    offset+= LIMIT
                                    loadRelatedObject(type, id)
                                }
                            }

                            override fun failure(e: java.lang.Exception) {
                                listOfEvents.postValue(null)
                            }
                        })
                }
            }
             else -> listOfEvents.postValue(null)
        }
    }

    private fun getEventHttpCallback(): ObjectHttpCallback {
        return object : ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                // A null result and any object that is not a LibraryEvent both post null.
                if (flattenedObject is LibraryEvent) {
                    libraryEvent?.postValue(flattenedObject)
                } else {
                    libraryEvent?.postValue(null)
                }
            }

            override fun failure(e: Exception) {
                libraryEvent?.postValue(null)
            }
        }
    }

}
