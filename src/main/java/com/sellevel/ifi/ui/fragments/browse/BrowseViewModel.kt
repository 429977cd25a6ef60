/*
 * Fetches a collection by id through the application's remoco client and exposes the result as
 * LiveData. A successful response posts the collection, and a failure posts null, which observers
 * treat as the error signal.
 */
package com.sellevel.ifi.ui.fragments.browse

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.ifi.App
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoObject

class BrowseViewModel(application: Application) : AndroidViewModel(application) {

  /**
   * One LiveData serves every id, so a later load overwrites the value from an earlier one.
   */
  private var remocoObject: MutableLiveData<LibraryCollection>? = MutableLiveData()

  fun getCollectionWithId(collectionId: String): LiveData<LibraryCollection> {
    // Every call starts a new request, even when a value is already held.
    loadCollection(collectionId)
    return remocoObject as MutableLiveData<LibraryCollection>
  }

  private fun loadCollection(collectionId: String) {
    val remocoClient = (getApplication() as App).remocoClient
    remocoClient.getCollectionWithId(
      collectionId,
      RemocoParameters.Builder()
        .expand(2)
        .build(),
      object : ObjectHttpCallback {
        override fun success(flattenedObject: RemocoObject?) {
          // postValue can be called from any thread. A response that is not a LibraryCollection
          // makes the cast throw.
          remocoObject?.postValue(flattenedObject as LibraryCollection?)
        }

        override fun failure(e: Exception) {
          // Null is the only failure signal, so the exception itself is not passed on.
          remocoObject?.postValue(null)
        }
      })
  }
}
