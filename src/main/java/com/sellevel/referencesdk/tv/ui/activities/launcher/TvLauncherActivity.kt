/*
 * Watches the launcher view model's app configuration and reacts to each delivery. When the value
 * is a RemocoApp with a non-null configuration, it is saved to shared preferences, a session-start
 * analytics event is published, and the navigation fragment is attached. The fragment is attached
 * only if none already exists under its tag. A session-end event is published when the activity is
 * destroyed.
 */
package com.sellevel.referencesdk.tv.ui.activities.launcher

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.analytics.Analytics
import com.sellevel.referencesdk.core.analytics.AnalyticsEvent
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.mobile.ui.activities.launcher.LauncherViewModel
import com.sellevel.referencesdk.tv.ui.activities.TvBaseActivity
import com.sellevel.referencesdk.tv.ui.fragments.navigation.TvNavigationFragment
import com.sellevel.remocosdk.network.models.response.RemocoApp
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.models.response.appconfiguration.AppConfiguration

class TvLauncherActivity : TvBaseActivity() {

    private lateinit var viewModel: LauncherViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launcher_activity)

        viewModel = ViewModelProviders.of(this).get(LauncherViewModel::class.java)
        viewModel.getAppConfiguration().observe(this, object: Observer<RemocoObject> {
            override fun onChanged(app: RemocoObject?) {
                // Null values and any RemocoObject that is not a RemocoApp are ignored, so nothing
                // is saved or shown until a real app arrives.
                if (app == null || app !is RemocoApp) {
                    return
                }

                app.appConfiguration?.let { appConfig ->
                    saveConfig(appConfig)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        Analytics.publish(AnalyticsEvent.Session(AnalyticsEvent.AppSession.End))
    }

    private fun saveConfig(appConfig: AppConfiguration) {
        // The configuration is stored before navigation is attached, so the navigation fragment
        // can read the saved configuration.
        SharedPreferencesAppDataHelper.saveAppConfiguration(this, appConfig)
        addNavigation()
    }

    private fun addNavigation() {
        // Start is published on every delivery that reaches this point, even when the tag check
        // below returns early.
        Analytics.publish(AnalyticsEvent.Session(AnalyticsEvent.AppSession.Start))

        // The tag lookup keeps repeated emissions, or a recreated activity whose fragment was
        // restored, from adding a second navigation fragment on top of the first.
        if (supportFragmentManager.findFragmentByTag(TvNavigationFragment::class.java.simpleName) != null) {
            return
        }

        val fragment = TvNavigationFragment.newInstance()
        supportFragmentManager
            .beginTransaction()
            .add(R.id.root, fragment, TvNavigationFragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }
}
