/*
 * Robolectric test that settings groups handed to launchSettingsFragment reach the settings screen
 * it starts. The host's recorded intent is built into a second SettingsActivity. Its linear layout
 * is read as one LinearLayout per group, each a header text followed by one text per item, and its
 * info text is checked against the value of the first item.
 */
package com.sellevel.referencesdk.tv.ui.activities.settings

import android.widget.LinearLayout
import android.widget.TextView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.models.SettingsGroup
import com.sellevel.referencesdk.tv.ui.models.SettingsItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class SettingsActivityTest {

    @Test
    fun showsTheGroupsPassedInAndTheFocusedItemsValue() {
        // Groups of two items and one item, so both the number of groups and the children per
        // group are checked.
        val groups = arrayListOf(
            SettingsGroup("About", arrayListOf(SettingsItem("text", "Version", "1.1.6"), SettingsItem("text", "Build", "56"))),
            SettingsGroup("Account", arrayListOf(SettingsItem("text", "User", "guest")))
        )
        val host = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        host.launchSettingsFragment(groups)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        val list = settings.findViewById<LinearLayout>(R.id.linear_layout)
        // Every child must be a LinearLayout holding only TextViews; any other layout fails with
        // ClassCastException.
        val shown = (0 until list.childCount).map { list.getChildAt(it) as LinearLayout }.map { group ->
            (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }
        }
        assertEquals(listOf(listOf("About", "Version", "Build"), listOf("Account", "User")), shown)
        // With no key pressed, the focused item is the first one, Version, so its value 1.1.6 is
        // shown.
        assertEquals("1.1.6", settings.findViewById<TextView>(R.id.info_text_view).text.toString())
    }
}
