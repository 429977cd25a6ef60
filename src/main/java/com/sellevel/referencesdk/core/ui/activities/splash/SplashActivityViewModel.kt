/*
 * Fetches the remote app configuration for the splash screen and exposes it as LiveData.
 * getAppConfig creates a fresh MutableLiveData, starts a request through RemocoHttpClient and
 * returns the holder straight away. The callback later posts either the RemocoApp or null into it.
 * Failures, empty responses and responses of another type all become null, which observers must
 * handle.
 */
package com.sellevel.referencesdk.core.ui.activities.splash

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.RemocoApp
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

class SplashActivityViewModel(application: Application) : AndroidViewModel(application) {

    private val remocoHttpClient: RemocoHttpClient
    /**
     * Replaced on every getAppConfig call. The callback posts to whichever instance is stored when
     * the response arrives.
     */
    private var appConfigLiveData: MutableLiveData<RemocoApp>? = null

    init {
        remocoHttpClient = RemocoHttpClient(application)
    }


    fun getAppConfig(appIdentifier: String?): LiveData<RemocoApp> {
        appConfigLiveData = MutableLiveData()
        // With a null identifier no request is sent, and the returned LiveData never receives a
        // value.
        if (appIdentifier != null) {
            loadAppConfig(appIdentifier)
        }
        return appConfigLiveData!!
    }

    fun getAppConfig(appIdentifier: String?, configCode: String?): LiveData<RemocoApp> {
        appConfigLiveData = MutableLiveData()
        if (appIdentifier != null) {
            // Without a config code, this falls back to the identifier-only request.
            if (configCode != null) {
                loadAppConfig(appIdentifier, configCode)
            } else {
                loadAppConfig(appIdentifier)
            }
        }
        return appConfigLiveData!!
    }

    private fun loadAppConfig(appIdentifier: String) {
        remocoHttpClient.getApps(appIdentifier, RemocoParameters.Builder().build(), remocoAppCallback)
    }

    private fun loadAppConfig(appIdentifier: String, configCode: String) {
        remocoHttpClient.getApps(appIdentifier, configCode, RemocoParameters.Builder().build(), remocoAppCallback)
    }

    /**
     * Because this is a custom getter, each access builds a new callback object.
     */
    private val remocoAppCallback: ObjectHttpCallback
        get() = object : ObjectHttpCallback {

            override fun failure(e: Exception) {
                // postValue allows delivery from a background thread, and observers receive the
                // value on the main thread.
                appConfigLiveData?.postValue(null)
            }

            override fun success(flattenedObject: RemocoObject?) {
                if (flattenedObject == null) {
                    appConfigLiveData?.postValue(null)
                    return
                }

                // Any other RemocoObject subtype is reported as null rather than cast.
                if (flattenedObject !is RemocoApp) {
                    appConfigLiveData?.postValue(null)
                    return
                }

                appConfigLiveData?.postValue(flattenedObject)
            }
        }

}
