/*
 * Shows the search layout; the activity adds no behaviour beyond its TV base class.
 */
package com.sellevel.referencesdk.tv.ui.activities.search

import android.os.Bundle
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.activities.TvBaseActivity

class SearchActivity : TvBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity)
    }
}
