/*
 * Android launcher activity that shows a splash state until a remote app configuration arrives,
 * then builds tabbed navigation from it. onCreate sets the orientation, observes the configuration
 * LiveData from LauncherViewModel and hides the title and bottom navigation. A RemocoApp carrying
 * a configuration is saved, the splash is faded out after a delay, and the ViewPager adapter and
 * bottom navigation are built from stored page icons and tab titles. A null or other result shows
 * the offline view with a retry button. A fragment can be layered over the tabs in a separate
 * container; outerFragment, the pager's current item and the back stack together decide what back
 * navigation and tab selection do.
 */
package com.sellevel.referencesdk.mobile.ui.activities.launcher

import android.animation.LayoutTransition
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.analytics.Analytics
import com.sellevel.referencesdk.core.analytics.AnalyticsEvent
import com.sellevel.referencesdk.core.helpers.getIconColorStateList
import com.sellevel.referencesdk.core.helpers.getTextColorStateList
import com.sellevel.referencesdk.core.helpers.setUpBottomNav
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.mobile.ui.activities.MobileBaseActivity
import com.sellevel.referencesdk.mobile.ui.adapters.AdapterTabs
import com.sellevel.referencesdk.mobile.ui.customui.ViewPagerNoSwipe
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment
import com.sellevel.referencesdk.mobile.ui.fragments.tabs.TabFragment
import com.sellevel.remocosdk.network.models.response.RemocoApp
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import com.sellevel.remocosdk.network.models.response.appconfiguration.AppConfiguration
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Open so subclasses can override the tab title, tab fragment and tab switching hooks and pass a
 * version through setVersion.
 */
open class MobileLauncherActivity : MobileBaseActivity() {

    private lateinit var viewModel: LauncherViewModel

    private lateinit var adapter: AdapterTabs

    /**
     * Set only once addNavigation has run, so onDestroy publishes a session End only when a
     * matching Start was published.
     */
    private var navigationCreated = false

    private var appVersion: String? = null

    /**
     * Non-null while a fragment covers the tabs in outerFragmentContainer; back presses and tab
     * switches remove it before doing anything else.
     */
    private var outerFragment: BaseFragment? = null

    private lateinit var noInternetView: View

    private lateinit var retryButton: Button

    private lateinit var viewPager: ViewPagerNoSwipe

    private lateinit var bottomNav: BottomNavigationView

    private lateinit var actionBarTitleTextView: TextView

    private lateinit var upButton: AppCompatImageButton

    private lateinit var outerFragmentContainer: View

    private lateinit var arrayNavIcons: IntArray

    private lateinit var arrayPageIcons: Array<String>

    /**
     * Indexed by tab position in setCurrentTab, so it needs an entry for every page the adapter
     * and bottom navigation can select.
     */
    private lateinit var arrayTabTitles: Array<String>

    lateinit var fragment: TabFragment

    private val configObserver = Observer<RemocoObject> {
        // A failed request posts null (LauncherViewModel), shown as offline with retry.
        if (it == null) showNoConnectionView()
        it?.let {
            when (it) {
                is RemocoApp -> {
                    // A RemocoApp whose appConfiguration is null matches neither branch, so the
                    // splash stays up and no offline view appears.
                    it.appConfiguration?.let { config ->
                        saveConfig(config)
                        noInternetView.visibility = View.INVISIBLE
                    }
                }

                else -> showNoConnectionView()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shelves read the client from the activity, as on TV (TvBaseActivity).
        remocoHttpClient = RemocoHttpClient(this)

        // Tablets are locked to landscape and phones to portrait, chosen by the isTablet resource.
        requestedOrientation = if (resources.getBoolean(R.bool.isTablet)) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        viewModel = ViewModelProviders.of(this).get(LauncherViewModel::class.java)
        // Observing before the views are looked up is fine: LiveData delivers only once the
        // activity is at least started, after onCreate has assigned every lateinit view the
        // observer touches.
        viewModel.getAppConfiguration().observe(this, configObserver)


        setContentView(R.layout.launcher_activity)

        root = findViewById(R.id.root)

        // CHANGING animates the root's children moving or resizing when the title bar, bottom
        // navigation or outer container changes visibility.
        val transition = LayoutTransition()
        transition.enableTransitionType(LayoutTransition.CHANGING)
        root.layoutTransition = transition


        actionBarTitleTextView = findViewById(R.id.text_view_title)
        upButton = findViewById(R.id.button_up)
        outerFragmentContainer = findViewById(R.id.outer_fragment_container)
        viewPager = findViewById(R.id.view_pager)
        noInternetView = findViewById(R.id.no_internet_view)
        retryButton = findViewById(R.id.retry_button)


        bottomNav = findViewById(R.id.navigation)

        // Labels are shown on every item regardless of how many tabs are configured.
        bottomNav.labelVisibilityMode = BottomNavigationView.LABEL_VISIBILITY_LABELED

        upButton.setOnClickListener {
            onBackPressed()
        }

        // Both stay hidden until a configuration arrives and hideSplashScreen shows them.
        hideActionBar()
        hideBottomNav()
    }

    override fun onDestroy() {
        if (navigationCreated) Analytics.publish(AnalyticsEvent.Session(AnalyticsEvent.AppSession.End))

        super.onDestroy()
    }

    private fun showNoConnectionView() {
        noInternetView.visibility = View.VISIBLE

        // Retry observes the LiveData returned again; whether that triggers a new request depends on
        // LauncherViewModel.
        retryButton.setOnClickListener { viewModel.getAppConfiguration().observe(this, configObserver) }
    }

    private fun hideSplashScreen() {
        showActionBar()
        showBottomNav()

        // The posted block runs only after saveConfig has also called addNavigation, so adapter
        // and arrayTabTitles are initialised by the time setCurrentTab reads them. Example: the
        // splash stays for 3000 ms, then the pager and navigation fade in over 300 ms.
        Handler().postDelayed({
            viewPager.animate()
                .alpha(1f)
                .setInterpolator(LinearOutSlowInInterpolator())
                .duration = SPLASH_FADE_DURATION.toLong()

            setCurrentTab(viewPager.currentItem)

            bottomNav.animate()
                .alpha(1f)
                .setInterpolator(LinearOutSlowInInterpolator())
                .duration = SPLASH_FADE_DURATION.toLong()

        }, SPLASH_DELAY.toLong())
    }

    private fun saveConfig(appConfig: AppConfiguration) {
        SharedPreferencesAppDataHelper.saveAppConfiguration(this, appConfig)

        // This order is needed: hideSplashScreen only posts delayed work, and addNavigation runs
        // synchronously before that work needs the adapter.
        hideSplashScreen()
        addNavigation()
    }

    companion object {
        /**
         * Both values are in milliseconds.
         */
        const val SPLASH_DELAY = 3000

        const val SPLASH_FADE_DURATION = 300
    }

    protected fun setVersion(version: String) {
        appVersion = version
    }

    /**
     * An outer fragment is removed first. Otherwise, a back stack with more than one entry is
     * handled by the default behaviour. With a single entry, the first page finishes the activity
     * and any other page selects item id 0, which the listener maps to INDEX_TAB_1.
     */
    override fun onBackPressed() {
        outerFragment?.let { removeFragmentWithBackButton(it) }
            ?: run {
                if (supportFragmentManager.backStackEntryCount > 1) {
                    super.onBackPressed()
                } else {
                    if (outerFragment == null) {
                        when {
                            viewPager.currentItem == 0 -> finish()
                            else -> bottomNav.selectedItemId = 0
                        }
                    } else {
                        outerFragment?.let {
                            if (!it.onBackPressed()) finish()
                        }
                    }
                }
            }
    }

    private fun addNavigation() {
        arrayPageIcons = SharedPreferencesAppDataHelper.loadPageIcons(this)
        arrayTabTitles = SharedPreferencesAppDataHelper.loadTabTitles(this)
        arrayNavIcons = gatherNavIcons()

        adapter = AdapterTabs(this, supportFragmentManager, arrayPageIcons)
        // Keeps every page alive; for example, five pages give a limit of 4, so switching tabs
        // never recreates a fragment.
        viewPager.offscreenPageLimit = adapter.count - 1
        viewPager.adapter = adapter

        bottomNav.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        bottomNav.itemIconTintList = getIconColorStateList(this)
        bottomNav.itemTextColor = getTextColorStateList(this)

        setUpBottomNav(bottomNav, this, arrayTabTitles, arrayNavIcons)

        // Published once per successful navigation build and paired with the End in onDestroy.
        Analytics.publish(AnalyticsEvent.Session(AnalyticsEvent.AppSession.Start))

        navigationCreated = true
    }

    /**
     * Produces one drawable per stored page icon. The when has only an else branch, so three page
     * icons yield three copies of ic_nav_remoco.
     */
    private fun gatherNavIcons(): IntArray {
        val navIcons = ArrayList<Int>()

        for (item in arrayPageIcons) {
            when (item) {
                else -> {
                    navIcons.add(R.drawable.ic_nav_remoco)
                }
            }
        }
        return navIcons.toIntArray()
    }

    open fun setTabTitle(title: String?) {
        title?.let {
            actionBarTitleTextView.text = it
        }
    }

    private fun getCurrentTab() = adapter.getItem(viewPager.currentItem)

    open fun getTabFragment(icon: String): Fragment {
        return TabFragment.newInstance(icon)
    }

    /**
     * When an outer fragment exists, removeFragmentWithBackButton clears outerFragment before
     * calling back into this method, so the recursion stops after one level. An index outside
     * arrayTabTitles throws.
     */
    open fun setCurrentTab(tabIndex: Int) {
        viewPager.currentItem = tabIndex

        outerFragment?.let {
            removeFragmentWithBackButton(it)
        }

        actionBarTitleTextView.text = arrayTabTitles[tabIndex]

        resumeCurrentTab()
    }

    private fun pauseCurrentTab() {
        adapter.getItem(viewPager.currentItem).userVisibleHint = false
    }

    /**
     * Marks the shown page visible only if it was not already, and publishes a ScreenView for
     * TabFragment pages on every call, including returns from an outer fragment.
     */
    private fun resumeCurrentTab() {
        val tab = adapter.getItem(viewPager.currentItem)
        if (!tab.userVisibleHint) adapter.getItem(viewPager.currentItem).userVisibleHint = true

        if (tab is TabFragment) Analytics.publish(AnalyticsEvent.ScreenView(tab.getFragmentNameForAnalytics()))
    }


    /**
     * Maps bottom navigation item ids 0 to 4 onto the INDEX_TAB constants. Any other id returns
     * false, so BottomNavigationView does not mark the item as selected.
     */
    private val onNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                0 -> {
                    setCurrentTab(INDEX_TAB_1)
                    true
                }

                1 -> {
                    setCurrentTab(INDEX_TAB_2)
                    true
                }

                2 -> {
                    setCurrentTab(INDEX_TAB_3)
                    true
                }

                3 -> {
                    setCurrentTab(INDEX_TAB_4)
                    true
                }

                4 -> {
                    setCurrentTab(INDEX_TAB_5)
                    true
                }

                else -> false
            }
        }

    /**
     * The current tab is paused before being covered, so it stops reporting as user-visible while
     * the outer fragment is shown.
     */
    fun replaceOuterFragment(fragment: BaseFragment) {
        pauseCurrentTab()

        replaceFragment(fragment, outerFragmentContainer.id)
        outerFragmentContainer.visibility = View.VISIBLE
        outerFragment = fragment

        showUpButton()
    }

    /**
     * outerFragment is cleared before setCurrentTab runs, so that call resumes the tab instead of
     * trying to remove the fragment again.
     */
    fun removeFragmentWithBackButton(fragment: BaseFragment) {
        hideUpButton()

        supportFragmentManager.popBackStack()

        outerFragmentContainer.visibility = View.GONE
        outerFragment = null

        setCurrentTab(viewPager.currentItem)
    }

    private fun showUpButton() {
        upButton.visibility = View.VISIBLE
    }

    private fun hideUpButton() {
        upButton.visibility = View.GONE
    }

    private fun hideActionBar() {
        actionBarTitleTextView.visibility = View.GONE
    }

    private fun hideBottomNav() {
        bottomNav.visibility = View.GONE
    }

    private fun showActionBar() {
        actionBarTitleTextView.visibility = View.VISIBLE
    }

    private fun showBottomNav() {
        bottomNav.visibility = View.VISIBLE
    }

}
