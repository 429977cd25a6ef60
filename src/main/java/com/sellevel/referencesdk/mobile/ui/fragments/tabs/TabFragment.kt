/*
 * Fragment for one tab, keyed by an icon string that newInstance stores in its arguments and
 * onCreate reads back. The tab's analytics name comes from two shared-preference lists matched by
 * position. Visibility hints are passed on to child fragments. Icon is lateinit, so the name
 * methods need onCreate to have run with arguments present.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.tabs

import android.content.Context
import android.os.Bundle
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.mobile.ui.activities.launcher.MobileLauncherActivity
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment

class TabFragment : BaseFragment(R.layout.page_fragment) {

    private var viewCreated = false

    lateinit var icon: String

    lateinit var mobileLauncherActivity: MobileLauncherActivity

    companion object {
        private const val ARG_TAB_ICON = "icon"

        fun newInstance(icon: String): TabFragment {
            val fragment = TabFragment()
            val args = Bundle()
            args.putString(ARG_TAB_ICON, icon)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getFragmentName(): String {
        return this.javaClass.simpleName + ": " + icon
    }

    fun getFragmentNameForAnalytics(): String {
        // The two lists must be in the same order: icons [a, b, c] with titles [Home, Shop, Info]
        // and icon b give index 1 and "Tab: Shop". An icon absent from the list gives index -1,
        // and the lookup then throws.
        val icons = SharedPreferencesAppDataHelper.loadPageIcons(activity)
        val index = icons.indexOf(icon)
        val names = SharedPreferencesAppDataHelper.loadTabTitles(activity)
        return "Tab: " + names[index]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (arguments != null) {
            // Read before super.onCreate so icon is set before any base-class work runs.
            icon = arguments!![ARG_TAB_ICON] as String
        }
        super.onCreate(savedInstanceState)
        // The host must be a MobileLauncherActivity, or this cast throws.
        mobileLauncherActivity = activity as MobileLauncherActivity
    }

    override fun onDestroy() {
        viewCreated = false
        super.onDestroy()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // While the fragment is not attached, child fragments are left untouched.
        if (!isAdded) {
            return
        }
        for (fragment in childFragmentManager.fragments) {
            if (fragment != null && fragment.isAdded) {
                fragment.userVisibleHint = isVisibleToUser
            }
        }
    }
}
