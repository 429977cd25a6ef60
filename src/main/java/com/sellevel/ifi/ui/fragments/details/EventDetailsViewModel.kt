/*
 * Loads library events and collections through the app's client, with each request built using
 * expand(2). Each kind of result is posted into one LiveData field kept for the life of the view
 * model. Every get call starts a new request and returns that same LiveData. A failure posts null,
 * so observers get null both on errors and when the client succeeds with a null object. postValue
 * is used, which may be called from any thread.
 */
package com.sellevel.ifi.ui.fragments.details

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.ifi.App
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject

class EventDetailsViewModel(application: Application) : AndroidViewModel(application) {

    private var libraryEvent = MutableLiveData<LibraryEvent>()
    private var libraryCollection = MutableLiveData<LibraryCollection>()

    /**
     * Returns before the request finishes. Observers receive the result later, along with any
     * value posted by an earlier call.
     */
    fun getEventWithId(eventId: String): LiveData<LibraryEvent> {
          loadEvent(eventId)
        return libraryEvent
    }

    private fun loadEvent(eventId: String) {
        getApplication<App>().remocoClient.getEventWithId(eventId, RemocoParameters.Builder()
                .expand(2)
                .build(), object : ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                // A null object passes through the nullable cast as null, which the observer
                // treats the same as a failure.
                libraryEvent.postValue(flattenedObject as LibraryEvent?)
            }

            override fun failure(e: Exception) {
                libraryEvent.postValue(null)
            }
        })
    }

    /**
     * Behaves like getEventWithId, but for collections, using its own LiveData.
     */
    fun getCollection(id: String): LiveData<LibraryCollection> {
        loadCollection(id)
        return libraryCollection
    }

    private fun loadCollection(id: String) {
        getApplication<App>().remocoClient.getCollectionWithId(id, RemocoParameters.Builder()
                .expand(2)
                .build(), object : ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                libraryCollection.postValue(flattenedObject as LibraryCollection?)
            }

            override fun failure(e: Exception) {
                libraryCollection.postValue(null)
            }
        })
    }

}
