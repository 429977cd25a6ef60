/*
 * Supplies a pager with one fragment per entry of arrayFragmentIcons. Each fragment is built once,
 * in the constructor, by the launcher activity's getTabFragment and kept in that order.
 */
package com.sellevel.referencesdk.mobile.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.sellevel.referencesdk.mobile.ui.activities.launcher.MobileLauncherActivity

class AdapterTabs(
    val activity: MobileLauncherActivity,
    fm: FragmentManager,
    arrayFragmentIcons: Array<String>
) : FragmentPagerAdapter(fm) {

    private val listFragments: ArrayList<Fragment> = ArrayList()

    init {
        val length = arrayFragmentIcons.size
        for (i in 0 until length) {
            listFragments.add(activity.getTabFragment(arrayFragmentIcons[i]))
        }
    }

    override fun getItem(position: Int): Fragment {
        // Positions at or past the end throw IllegalArgumentException; the stored fragments are
        // returned again on later calls, never rebuilt.
        if (position >= listFragments.size) {
            throw IllegalArgumentException("Non-existent screen.")
        }
        return listFragments[position]
    }

    override fun getCount(): Int {
        return listFragments.size
    }

}
