/*
 * Requests the app configuration from the remote HTTP client and exposes the response to the UI as
 * LiveData. Each call to `getAppConfiguration` replaces the held LiveData and starts a new
 * request. The callback posts into whichever LiveData the field holds when the response arrives,
 * so a late reply to an earlier call lands in the newest instance.
 */
package com.sellevel.referencesdk.mobile.ui.activities.launcher

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.referencesdk.R
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class LauncherViewModel(application: Application) : AndroidViewModel(application)  {

    private var remocoObject: MutableLiveData<RemocoObject>? = null
    private val remocoHttpClient: RemocoHttpClient = RemocoHttpClient(application)

    fun getAppConfiguration(): LiveData<RemocoObject> {
        // A fresh instance is created on every call. Observers of a previously returned LiveData
        // receive nothing from requests made after it was replaced.
        remocoObject = MutableLiveData()

        loadAppConfiguration()

        return remocoObject!!
    }

    private fun loadAppConfiguration() {
        // The same `config_code` string resource is passed for both of the first two arguments.
        remocoHttpClient.getApps(
            getApplication<Application>().resources.getString(R.string.config_code),
            getApplication<Application>().resources.getString(R.string.config_code),
            RemocoParameters.Builder().build(),
            objectHttpCallback
        )
    }

    /**
     * This getter builds a new callback object on each access. Every instance writes to the shared
     * `remocoObject` field.
     */
    private val objectHttpCallback: ObjectHttpCallback
        get() = object : ObjectHttpCallback {
            override fun success(flattenedObject: RemocoObject?) {
                // `postValue` may be called from any thread, so delivery does not depend on which
                // thread the client calls back on.
                remocoObject?.postValue(flattenedObject)
            }

            // Failures post null, the same value an empty success delivers.
            override fun failure(e: Exception) {
                remocoObject?.postValue(null)
            }
        }
}
