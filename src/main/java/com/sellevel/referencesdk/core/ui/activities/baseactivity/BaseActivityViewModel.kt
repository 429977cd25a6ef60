/*
 * Fetches one library event by id through its own Remoco client and exposes it as LiveData. Each
 * getAssetById call replaces asset with a fresh LiveData, and the callback posts to whichever
 * instance is current when the response arrives.
 */
package com.sellevel.referencesdk.core.ui.activities.baseactivity

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class BaseActivityViewModel (application: Application) : AndroidViewModel(application) {
    private val client = RemocoHttpClient(application)
    private var asset: MutableLiveData<LibraryEvent>? = null

    fun getAssetById(id: String?): MutableLiveData<LibraryEvent>{
        asset = MutableLiveData<LibraryEvent>()
        // With a null id, no request is made and the returned LiveData never receives a value.
        if (id != null) {
            loadAssetById(id)
        }
        return asset!!
    }

    private fun loadAssetById(id: String){
        val assetParams = RemocoParameters.Builder().expand(2).build()
        client.getEventWithId(id, assetParams, getAssetByIdCallback())
    }


    private fun getAssetByIdCallback(): ObjectHttpCallback {
        return object : ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                // A null result and a failure both post null, but a non-null object that is not a
                // LibraryEvent posts nothing.
                if (flattenedObject == null) {
                    asset?.postValue(null)
                } else if (flattenedObject is LibraryEvent) {
                    asset?.postValue(flattenedObject)
                }
            }

            override fun failure(e: Exception) {
                asset?.postValue(null)
            }
        }
    }

}
