/*
 * A ViewPager whose touch handlers all return false, so it never takes swipes and users cannot
 * drag between pages.
 */
package com.sellevel.referencesdk.mobile.ui.customui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class ViewPagerNoSwipe : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun performClick(): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    /**
     * Returning false also leaves every touch to the child views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
