/*
 * Hosts a `TabLayout` over a `ViewPager` inflated from one layout, styles them from XML attributes
 * and shows a caller's fragments as titled pages. Construction inflates the children first, then
 * applies styling, because styling looks those children up. `setFragments` builds a fresh
 * `TabAdapter`, links the tabs to the pager and registers a page listener that reports the
 * selected page's title to the callback held in `onTabChanged`. The caps and font tweaks run after
 * the tab views exist, since they walk the tab strip's children.
 */
package com.sellevel.referencesdk.mobile.ui.customui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.sellevel.referencesdk.R
import com.google.android.material.tabs.TabLayout

import java.security.InvalidParameterException

class RemocoTabView : FrameLayout {
    /**
     * Defaults from color resources; `style` overwrites each one only when the matching XML
     * attribute is present.
     */
    private var tabIndicatorColor = ContextCompat.getColor(context, R.color.colorAccent)
    private var tabBackground = ContextCompat.getColor(context, R.color.colorBackground)
    private var tabTextColor = ContextCompat.getColor(context, R.color.colorText)
    private var tabSelectedTextColor = ContextCompat.getColor(context, R.color.colorAccent)
    private var pagerBackground = ContextCompat.getColor(context, R.color.colorBackground)
    private var tabMode = TabLayout.MODE_FIXED
    private var tabGravity = TabLayout.GRAVITY_FILL
    private var tabAllCaps = true
    /**
     * Code-only construction keeps START, but `style` falls back to END when the title-gravity
     * attribute is absent.
     */
    private var gravity = Gravity.START
    private var titleWidth = LayoutParams.MATCH_PARENT
    /**
     * -1 means no font was given; `setFragments` applies a font only for other values.
     */
    private var titleFont = -1
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var onTabChanged:((String) -> Unit) = {}
    /**
     * Kept so the next `setFragments` call can remove it; otherwise every call would add a
     * listener and the callback would fire once per call.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * This constructor inflates but skips `style`, so colors, mode and gravity remain whatever the
     * layout file defines.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init(context)
        style(context, attr)
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle) {
        init(context)
        style(context, attr)
    }

    private fun style(context: Context, attr: AttributeSet) {
        // The `TypedArray` is recycled in `finally`, so it is released even when a read throws.
        context.theme.obtainStyledAttributes(attr, R.styleable.RemocoTabView, 0, 0).apply {
            try {
                tabIndicatorColor = getColor(R.styleable.RemocoTabView_remocoTabIndicatorColor, tabIndicatorColor)
                tabTextColor = getColor(R.styleable.RemocoTabView_remocoTabTextColor, tabTextColor)
                tabSelectedTextColor = getColor(R.styleable.RemocoTabView_remocoTabSelectedTextColor, tabSelectedTextColor)
                tabBackground = getColor(R.styleable.RemocoTabView_remocoTabBackground, tabBackground)
                pagerBackground = getColor(R.styleable.RemocoTabView_pagerBackground, pagerBackground)
                tabMode = getInt(R.styleable.RemocoTabView_remocoTabMode, tabMode)
                tabGravity = getInt(R.styleable.RemocoTabView_remocoTabGravity, tabGravity)
                tabAllCaps = getBoolean(R.styleable.RemocoTabView_remocoTabAllCaps, tabAllCaps)
                gravity = getInt(R.styleable.RemocoTabView_remocoTabTitleGravity, Gravity.END)
                titleWidth = getInt(R.styleable.RemocoTabView_remocoTabTitleWidth, titleWidth)
                titleFont = getResourceId(R.styleable.RemocoTabView_remocoTabTitleFont, titleFont)
            } finally {
                recycle()
            }
        }
        // `ColorStateList` picks the first state set that matches, so the selected state precedes
        // "not selected", and the colors array follows the same order.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected))
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        val colors = intArrayOf(tabSelectedTextColor, tabTextColor)
        val colorStates = ColorStateList(states, colors)
        tabLayout?.setTabTextColors(colorStates)
        tabLayout?.setSelectedTabIndicatorColor(tabIndicatorColor)
        tabLayout?.setBackgroundColor(tabBackground)
        viewPager?.setBackgroundColor(pagerBackground)
        // Keeps up to five pages on each side of the current one alive instead of recreating them
        // on swipe.
        viewPager?.offscreenPageLimit = 5
        tabLayout?.tabMode = tabMode
        tabLayout?.tabGravity = tabGravity
        (tabLayout?.layoutParams as LayoutParams).gravity = gravity
        (tabLayout?.layoutParams as LayoutParams).width = titleWidth
    }

    private fun init(context: Context) {
        // Inflating with this view as root attaches the tab layout and pager directly as children
        // of this `FrameLayout`.
        View.inflate(context, R.layout.remoco_tab_layout, this)
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
    }

    fun setFragments(fragmentManager: FragmentManager, fragments:ArrayList<Fragment>, titles:ArrayList<String>) {
        // Each fragment needs a title at the same index; for example, 3 fragments with 2 titles
        // throws before anything is changed.
        if(titles.size != fragments.size)
            throw  InvalidParameterException()
        val adapter = TabAdapter(fragmentManager)
        fragments.forEachIndexed { index, fragment ->
            adapter.addFragment(fragment, titles[index])
        }

        viewPager?.adapter = adapter
        // Wiring the tabs replaces any earlier adapter; the page listener from an earlier call is replaced.
        tabLayout?.setupWithViewPager(viewPager)
        // Removes the listener from any earlier call before the new one is added.
        pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                // Maps the selected position to the title list captured by this call, which
                // matches the adapter's pages index for index.
                onTabChanged(titles[position])
            }
        }
        pageChangeListener = listener
        viewPager?.addOnPageChangeListener(listener)

        // `setTabTextToLowercase` copies `tabAllCaps`, which is false here, onto each tab's
        // `TextView`, so the titles show as given.
        if(!tabAllCaps) {
            setTabTextToLowercase()
        }
        if (titleFont != -1) {
            setTabTextFont(titleFont)
        }


    }

    /**
     * The page listener reads this field at each selection, so the callback may be set before or
     * after `setFragments`.
     */
    fun setTabChangeListener(onTabChanged:((String) -> Unit)) {
        this.onTabChanged = onTabChanged
    }

    private fun setTabTextToLowercase() {
        // Walks the tab strip, which is the `TabLayout`'s first child, then each tab view's direct
        // children. This only works after `setupWithViewPager` has created the tabs.
        val tab = tabLayout?.getChildAt(0) as ViewGroup
        for (i in 0 until tab.childCount) {
            val child = tab.getChildAt(i) as ViewGroup
            for (i in 0 until child.childCount) {
                val subChild = child.getChildAt(i)
                if (subChild is TextView) {
                    subChild.isAllCaps = tabAllCaps
                }
            }
        }
    }

    private fun setTabTextFont(font: Int) {
        val tab = tabLayout?.getChildAt(0) as ViewGroup
        for (i in 0 until tab.childCount) {
            val child = tab.getChildAt(i) as ViewGroup
            for (i in 0 until child.childCount) {
                val subChild = child.getChildAt(i)
                if (subChild is TextView) {
                    // The font is loaded again for each `TextView` found.
                    subChild.typeface = ResourcesCompat.getFont(context, font)
                }
            }
        }
    }

    /**
     * Keeps the fragments and titles in two parallel lists filled together by `addFragment`, so
     * index i of each describes the same page and the count follows the fragment list.
     */
    inner class TabAdapter(fm: FragmentManager): FragmentStatePagerAdapter(fm){
        private val fragmentList = ArrayList<Fragment>()
        private val fragmentTitleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        fun addFragment(fragment: Fragment, title: String) {
            fragmentList.add(fragment)
            fragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return fragmentTitleList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }


}
