/*
 * Merges analytics events from many LiveData sources into one app-wide stream, held by a lazily
 * created singleton. The instance exists only after events() is first called, so publish,
 * addSource and removeSource calls made before that find no instance and do nothing.
 */
package com.sellevel.referencesdk.core.analytics

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class Analytics private constructor() {

    private val liveData = MediatorLiveData<AnalyticsEvent>()

    private fun events(): LiveData<AnalyticsEvent> {
        return liveData
    }

    private fun publish(event: AnalyticsEvent) {
        liveData.postValue(event)
    }

    private fun addSource(source: LiveData<AnalyticsEvent>) {
        // Each value a source emits is reposted with postValue, so it reaches observers on the
        // main thread, and sources are only followed while events() has an active observer.
        liveData.addSource(source) { event ->
            publish(event)
        }
    }

    private fun removeSource(source: LiveData<AnalyticsEvent>) {
        liveData.removeSource(source)
    }

    companion object {

        private var instance: Analytics? = null

        fun events(): LiveData<AnalyticsEvent> {
            if (instance == null) instance = Analytics()
            return instance!!.events()
        }

        internal fun publish(event: AnalyticsEvent) {
            instance?.publish(event)
        }

        internal fun addSource(source: LiveData<AnalyticsEvent>) {
            instance?.addSource(source)
        }

        internal fun removeSource(source: LiveData<AnalyticsEvent>) {
            instance?.removeSource(source)
        }
    }
}
