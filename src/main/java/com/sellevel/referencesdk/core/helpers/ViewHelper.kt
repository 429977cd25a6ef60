/*
 * View helpers for visibility, toasts and bottom navigation. The navigation's icons and labels
 * share one checked-state colour list built from the stored accent colour, and setUpBottomNav
 * fills its menu.
 */
package com.sellevel.referencesdk.core.helpers

import android.content.Context
import android.content.res.ColorStateList
import android.view.Menu
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.sellevel.referencesdk.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/** VISIBLE when [visible], otherwise GONE. */
fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/** The configured accent colour for the checked item, the secondary text colour for the others. */
private fun getCheckedColorStateList(context: Context): ColorStateList = ColorStateList(
    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
    intArrayOf(
        SharedPreferencesAppDataHelper.loadAccentColor(context),
        ContextCompat.getColor(context, R.color.colorTextSecondary)
    )
)

/**
 * Each call reads the accent colour again and builds a new list. The empty state set matches every
 * state, so it must stay after state_checked to act as the fallback.
 */
fun getIconColorStateList(context: Context): ColorStateList = getCheckedColorStateList(context)

fun getTextColorStateList(context: Context): ColorStateList = getCheckedColorStateList(context)

/**
 * Adds one item per title, with the icon of the same index; each item's id is its index, which
 * the activity's selection listener takes as the page index.
 */
fun setUpBottomNav(bottomNav: BottomNavigationView, context: Context, titles: Array<String>, icons: IntArray) {
    // Clearing first lets the nav be set up again without doubling its items. icons must hold at
    // least as many entries as titles, or icons[index] throws.
    bottomNav.menu.clear()
    titles.forEachIndexed { index, title ->
        bottomNav.menu.add(Menu.NONE, index, Menu.NONE, title).icon = ContextCompat.getDrawable(context, icons[index])
    }
}
