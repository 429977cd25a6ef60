/*
 * Hosts the main screen, where a bottom navigation bar switches the pages of a ViewPager and
 * detail screens are stacked as fragments in an outer container above it, with an up button.
 * Selecting a tab empties that outer back stack, resets the title bar (a logo on page 0, the
 * adapter's title otherwise), marks the page visible and hides the keyboard. Item clicks from
 * adapters open event details, and clicks that ask for the player start
 * MobileInteractivePlayerActivity. A local broadcast receiver opens WebActivity when the player
 * sends a link. Back pops detail screens first, then returns to the home tab.
 */
package com.sellevel.ifi.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.widget.ImageViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sellevel.ifi.R
import com.sellevel.ifi.ui.fragments.details.EventDetailsFragment
import com.sellevel.ifi.ui.fragments.navigation.NavigationFragmentAdapter
import com.sellevel.ifi.ui.fragments.newsreel.NewsReelDetailsFragment
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.core.ui.exoplayer.PlayerControlsParams
import com.sellevel.referencesdk.mobile.ui.activities.MobileBaseActivity
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import com.google.android.material.bottomnavigation.BottomNavigationView

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : MobileBaseActivity(), AdapterRemocoObjectsCallback {

        // MobileInteractivePlayerActivity builds its broadcasts from these keys and this action,
        // so both sides must use the same strings.
        companion object {
        const val EXTRA_ACTION_TYPE = "action_type"
        const val TYPE_OPEN_WEB_VIEW = "open_web_view"
        const val EXTRA_URL = "url"
        const val ACTION = "com.sellevel.ifi.INTERACTIVE_ACTION"
    }

    // Holds the last fragment pushed by switchEventDetailsFragment; it is set back to null when
    // the outer back stack is emptied or trimmed.
    private var eventDetailsFragment: BaseFragment? = null
    // Holds the last fragment pushed by switchCollectionDetailsFragment; onBackPressed reads it to
    // restore the title when one entry is left.
    private var collectionDetailsFragment: BaseFragment? = null

    // Assigned in onCreate before any title lookup reads its titles.
    private lateinit var navigationFragmentAdapter: NavigationFragmentAdapter

    //Broadcast receiver that listens for web view requests coming from MobileInteractivePlayerActivity
    private val interactiveFilter = IntentFilter(ACTION)
    private val interactiveReceiver = object : BroadcastReceiver() {

        // Only the open_web_view action type is handled; other or missing types are dropped. The
        // URL is passed on under "URL_EXTRA", and is null if the broadcast carried none.
        override fun onReceive(context: Context, intent: Intent) {
            val extra = intent.getStringExtra(EXTRA_ACTION_TYPE)
            when (extra) {
                TYPE_OPEN_WEB_VIEW -> {
                    val webViewIntent = Intent(context, WebActivity::class.java)
                    webViewIntent.putExtra("URL_EXTRA",
                        intent.getStringExtra(EXTRA_URL))
                    startActivity(webViewIntent)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Light mode is fixed before super.onCreate and before any view is inflated.
        manuallySetLightDarkTheme(AppCompatDelegate.MODE_NIGHT_NO)
        val context = this@MainActivity
        // Assigned ahead of super.onCreate, so the client already exists while the base class's
        // onCreate runs.
        remocoHttpClient = RemocoHttpClient(context)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Devices flagged as tablets by the resource are locked to landscape, all others to
        // portrait.
        requestedOrientation = when(resources.getBoolean(R.bool.isTablet)) {
            true -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        upButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        // A limit of 5 keeps up to five pages on each side of the current one alive, so switching
        // tabs does not rebuild their fragments.
        viewPager.offscreenPageLimit = 5
        navigationFragmentAdapter = NavigationFragmentAdapter(supportFragmentManager, this)
        viewPager.adapter = navigationFragmentAdapter
        navigation.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        // Page 0 shows the logo, so the title bar starts with the image.
        setTabTitleForPage(0)

        // The receiver stays registered until onDestroy, not only while the activity is resumed,
        // so a link sent from the player still arrives while this activity is stopped.
        LocalBroadcastManager.getInstance(context).registerReceiver(interactiveReceiver, interactiveFilter)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(interactiveReceiver)
        super.onDestroy()
    }

    private fun showUpButton() {
        // The tint is set to black each time the button is shown.
        ImageViewCompat.setImageTintList(upButton, ColorStateList.valueOf(Color.BLACK))
        upButton.visibility = View.VISIBLE
    }

    private fun hideUpButton() {
        upButton.visibility = View.GONE
    }

    // Each of the five menu ids switches the page and returns true so the item is selected; any
    // other id only trims the detail back stack and returns false.
    private val onNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_home -> {
                    setCurrentTab(INDEX_TAB_1)
                    return true
                }
                R.id.action_browse -> {
                    setCurrentTab(INDEX_TAB_2)
                    return true
                }
                R.id.action_collections -> {
                    setCurrentTab(INDEX_TAB_3)
                    return true
                }
                R.id.action_search -> {
                    setCurrentTab(INDEX_TAB_4)
                    return true
                }
                R.id.action_more -> {
                    setCurrentTab(INDEX_TAB_5)
                    return true
                }
                else -> {
                    removeAllEventDetailsFragment()
                    return false
                }
            }
        }
    }

    // The pager moves first, so removeAllOuterFragment and setTabTitleForPage read the new
    // currentItem.
    private fun setCurrentTab(pageIndex: Int) {
        viewPager.currentItem = pageIndex
        removeAllOuterFragment()
        setTabTitleForPage(pageIndex)
        resumeCurrentTab()
        hideKeyboard()
    }

    // Pops count - 1 entries and leaves the first one; for example, with 3 entries it pops 2.
    // popBackStack is asynchronous, so the pops run after this method returns. Only the event
    // reference is cleared, and the title is blanked.
    private fun removeAllEventDetailsFragment() {
        val count = supportFragmentManager.backStackEntryCount
        for (i in 1 until count) {
            supportFragmentManager.popBackStack()
        }
        setTabTitle("")
        eventDetailsFragment = null
    }

    // Pops every entry (none when count is 0) and forgets both detail fragments. It then hides the
    // container and the up button and restores the title of the current page.
    private fun removeAllOuterFragment() {
        val count = supportFragmentManager.backStackEntryCount
        for (i in 0 until count) {
            supportFragmentManager.popBackStack()
        }
        eventDetailsFragment = null
        collectionDetailsFragment = null
        outerFragmentContainer.visibility = View.GONE
        hideUpButton()
        setTabTitleForPage(viewPager.currentItem)
    }

    // A null title becomes blank; setting any text title also hides the logo image.
    fun setTabTitle(title: String?) {
        if (title != null) {
            textViewTitle.text = title
        } else {
            textViewTitle.text = ""
        }
        imageViewTitle.visibility = View.GONE
    }

    // Clearing the text first hides the image, so it has to be shown again afterwards.
    private fun setTabTitle(imageResId: Int) {
        setTabTitle("")
        imageViewTitle.setImageResource(imageResId)
        imageViewTitle.visibility = View.VISIBLE
    }

    // Page 0 shows the logo drawable. Other pages use the adapter's title and fall back to blank
    // when the index has none; for example, index 9 with five titles gives "".
    private fun setTabTitleForPage(pageIndex: Int) {
        if (pageIndex != 0) {
            val title = navigationFragmentAdapter.titles.getOrNull(pageIndex) ?: ""
            setTabTitle(title)
        } else {
            setTabTitle(R.drawable.logo)
        }
    }

    // Adds the fragment on top of the outer container rather than replacing it, tagged and
    // back-stacked under its class simple name, so each push is one back step.
    // commitAllowingStateLoss lets the commit run even after state is saved, but then the change
    // is not kept on restore.
    fun switchEventDetailsFragment(fragment: EventDetailsFragment) {
        val tag = fragment.javaClass.simpleName
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_right,
                R.anim.slide_out_to_left)
            .add(R.id.outerFragmentContainer, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
        outerFragmentContainer.visibility = View.VISIBLE
        showUpButton()
        eventDetailsFragment = fragment
    }

    // Works like switchEventDetailsFragment with a vertical slide. The fragment is kept so back
    // navigation can restore its title.
    fun switchCollectionDetailsFragment(fragment: BaseFragment) {
        val tag = fragment.javaClass.simpleName
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_from_bottom,
                R.anim.slide_out_to_top)
            .add(R.id.outerFragmentContainer, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
        collectionDetailsFragment = fragment
        outerFragmentContainer.visibility = View.VISIBLE
        showUpButton()
    }

    // Sets userVisibleHint on the current page's fragment, only when it was not already true.
    private fun resumeCurrentTab() {
        val pageIndex = viewPager.currentItem
        if (!navigationFragmentAdapter.getItem(pageIndex).userVisibleHint) {
            navigationFragmentAdapter.getItem(pageIndex).userVisibleHint = true
        }
    }

    override fun onBackPressed() {
        // super pops one entry, and the count that remains picks the title. With one left, the
        // collection fragment's title is restored (a NewsReelDetailsFragment's own title,
        // otherwise blank). With none left, the up button is hidden and the page title returns.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            if (supportFragmentManager.backStackEntryCount == 1) {
                if (collectionDetailsFragment != null) {
                    if (collectionDetailsFragment is NewsReelDetailsFragment) {
                        setTabTitle((collectionDetailsFragment as NewsReelDetailsFragment).title)
                    } else {
                        setTabTitle("")
                    }
                }
            } else if (supportFragmentManager.backStackEntryCount == 0) {
                hideUpButton()
                setTabTitleForPage(viewPager.currentItem)
            }
        } else {
            // With an empty back stack, back goes to the home tab instead of leaving; selecting it
            // runs setCurrentTab(INDEX_TAB_1).
            navigation.selectedItemId = R.id.action_home
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only intents carrying a "tab-index" extra are routed.
        if (intent != null && intent.extras != null && intent.extras!!.get("tab-index") != null) {
            handleAppLinks(intent)
        }
    }

    private fun handleAppLinks(intent: Intent) {
        val tabIndex = intent.extras?.get("tab-index")
        // Only String values are used: "2" calls setCurrentTab(2), "abc" throws in toInt and is
        // caught below, and a value of another type is skipped.
        if (tabIndex is String) {
            try {
                setCurrentTab(tabIndex.toInt())
            } catch (exception: Exception) {
                // Tab indexes that can't be used are ignored
            }
        }
    }

    private fun hideKeyboard() {
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With nothing focused, a new View stands in so there is a view to take the window token
        // from.
        var view = currentFocus
        if (view == null) {
            view = View(this)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onListNotEmpty(notEmpty: Boolean) {

    }

    // Only LibraryEvent items open details, with no related object passed; other RemocoObject
    // types are ignored.
    override fun onItemClick(item: RemocoObject) {
        if (item is LibraryEvent) {
            val fragment = EventDetailsFragment.newInstance(item.id, "LibraryEvent", null, null)
            switchEventDetailsFragment(fragment)
        }
    }

    // Same as the single-argument version, but the related object type and id are passed to the
    // details fragment.
    override fun onItemClick(item: RemocoObject, relatedObjectType: String, relatedObjectId: String) {
        if (item is LibraryEvent) {
            val fragment = EventDetailsFragment.newInstance(item.id, "LibraryEvent", relatedObjectType, relatedObjectId)
            switchEventDetailsFragment(fragment)
        }
    }

    // Starts the player with the event and related object ids and the controls params, with
    // create_playlist set to false.
    override fun launchInteractiveVodPlayerActivity(eventId: String?, remocoObjectType: String?, remocoObjectId: String?, playerControlsParams: PlayerControlsParams) {
        val intent = Intent(this, MobileInteractivePlayerActivity::class.java)
        intent.putExtra("event_id", eventId)
        intent.putExtra("remoco_object_type", remocoObjectType)
        intent.putExtra("remoco_object_id", remocoObjectId)
        intent.putExtra("player_params", playerControlsParams)
        intent.putExtra("create_playlist", false)
        startActivity(intent)
    }
}
