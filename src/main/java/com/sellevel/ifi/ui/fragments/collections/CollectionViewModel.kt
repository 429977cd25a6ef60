/*
 * Fetches single events or collections through the shared client held by App and exposes each kind
 * through one long-lived LiveData. Every get call starts a new request and returns that same
 * LiveData. Observers see each result as it is posted, and the value posted last is the one kept.
 */
package com.sellevel.ifi.ui.fragments.collections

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

class CollectionViewModel(application: Application) : AndroidViewModel(application) {
    private var libraryEvent = MutableLiveData<LibraryEvent>()
    private var libraryCollection = MutableLiveData<LibraryCollection>()

    /**
     * Repeated calls share libraryEvent, so the response posted last is what observers keep,
     * whichever id it belongs to.
     */
    fun getEventWithId(eventId: String): LiveData<LibraryEvent> {
        loadEvent(eventId)
        return libraryEvent
    }

    private fun loadEvent(eventId: String) {
        (getApplication() as App).remocoClient.getEventWithId(eventId, RemocoParameters.Builder().expand(2).build(),
            object: ObjectHttpCallback {
                override fun success(flattenedObject: RemocoObject?) {
                    // The cast lets null through but throws ClassCastException if the client
                    // returns another object type.
                    libraryEvent.postValue(flattenedObject as LibraryEvent?)
                }

                override fun failure(e: Exception) {
                    // Failure is reported as null, so observers must accept null values.
                    libraryEvent.postValue(null)
                }
            }
        )
    }

    fun getCollection(id: String): LiveData<LibraryCollection> {
        loadCollection(id)
        return libraryCollection
    }

    private fun loadCollection(id: String) {
        (getApplication() as App).remocoClient.getCollectionWithId(id, RemocoParameters.Builder().expand(2).build(),
            object: ObjectHttpCallback {
                override fun success(flattenedObject: RemocoObject?) {
                    // Handled as for events: null passes the cast, and any object that is not a
                    // collection throws.
                    libraryCollection.postValue(flattenedObject as LibraryCollection?)
                }

                override fun failure(e: Exception) {
                    // Observers cannot tell this null from a successful call that returned no
                    // object.
                    libraryCollection.postValue(null)
                }
            }
        )
    }
}
