/*
 * At process start, sets up Firebase, subscribes this device to the "all" messaging topic and
 * builds a Google Analytics tracker that is installed as the Analytics debug listener, then
 * creates the HTTP client. The Analytics instance is not created here. An activity creates it
 * through initAnalytics once GDPR consent is known, and until then getAnalytics returns null.
 * Reading tracker before onCreate has run throws, since it is lateinit.
 */
package com.sellevel.ifi

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.sellevel.analytics.ga.GADebugListener
import com.sellevel.remoco.analytics.Analytics
import com.sellevel.remoco.analytics.Endpoint
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Returns the app FirebaseInitProvider made; where no provider ran (Robolectric) it is made
        // here from the resources.
        FirebaseApp.initializeApp(this)
        // This runs after initialization, because FirebaseMessaging.getInstance needs the default
        // FirebaseApp.
        FirebaseMessaging.getInstance().subscribeToTopic("all")
        val ga = GoogleAnalytics.getInstance(this)
        tracker = ga.newTracker(R.xml.global_tracker)
        tracker.apply {
            setAppName("IFI Player Android")
            setAppVersion("1.1.6")
        }
        // This must follow tracker creation. From here on, debug events from Analytics are sent to
        // Google Analytics.
        Analytics.debugListener = GADebugListener(ga, tracker)
        remocoClient = RemocoHttpClient(this)
    }

    companion object {
        lateinit var tracker: Tracker
            private set

        /**
         * Null until initAnalytics runs; every later call replaces the previous instance.
         */
        private var analytics: Analytics? = null

        fun getAnalytics(): Analytics? = analytics

        /**
         * The API key and channel code come from the activity's resources, and the endpoint is
         * fixed to production.
         */
        fun initAnalytics(activity: AppCompatActivity, gdprConsent: Boolean) {
            val configSlug = "IFI"
            val endpoint = Endpoint.PRODUCTION

            val apiKey = activity.getString(R.string.api_key)
            val channelCode = activity.getString(R.string.channel_code)
            // Passed as the installation id: null lets Analytics use this install's own id.
            val projectID: String? = null

            analytics = Analytics(
                    activity,
                    endpoint,
                    apiKey,
                    configSlug,
                    channelCode,
                    projectID,
                    gdprConsent
            )
        }
    }

    /**
     * Set once in onCreate and read-only outside this class.
     */
    lateinit var remocoClient: RemocoHttpClient
        private set
}
