/*
 * Shows the TV settings layout; the activity adds no behaviour beyond its TV base class.
 */
package com.sellevel.referencesdk.tv.ui.activities.settings

import android.os.Bundle
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.activities.TvBaseActivity

class SettingsActivity : TvBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_settings_activity)
    }
}
