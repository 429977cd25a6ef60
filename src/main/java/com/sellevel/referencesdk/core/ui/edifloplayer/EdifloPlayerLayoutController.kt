package com.sellevel.referencesdk.core.ui.edifloplayer

import android.animation.LayoutTransition
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.utils.AnimationUtils
import com.sellevel.referencesdk.core.utils.getTabByTitle
import com.sellevel.referencesdk.core.utils.isScreenRatioWiderThan4To3
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.google.android.material.tabs.TabLayout

/**
 * A helper class responsible for managing the layout and presentation of the Ediflo Player interface.
 *
 * This controller handles various UI components including tabs, content frames, layout transitions,
 * and both portrait and landscape orientation layouts. It also manages visibility states of UI elements
 * and provides methods to manipulate the tabbed interface and related content.
 *
 * @property activity The [FragmentActivity] containing the player.
 * @property edifloPlayer The [EdifloPlayer] instance being controlled.
 * @property playerControlsParams Configuration parameters for player controls.
 */
open class EdifloPlayerLayoutController(
    private val activity: FragmentActivity,
    private val edifloPlayer: EdifloPlayer,
    private val playerControlsParams: EdifloPlayerControlsParams?,
) {

    companion object {
        /**
         * Enum representing the position for custom buttons within the player interface.
         */
        enum class ButtonLocation { TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }
    }

    /** Flag indicating whether the tabs are currently shown. */
    var areTabsVisible = false

    /** The main ConstraintLayout owner of the ExoPlayerView. */
    protected val constraintLayout: ConstraintLayout = edifloPlayer.findViewById(R.id.edifloPlayerConstraintLayout)

    /** The TabLayout showing the tabs which are the titles of the content pages. */
    protected val tabs: TabLayout = edifloPlayer.findViewById(R.id.contentTabs)

    /** Flag to show or hide tabs. */
    var shouldDisplayTabs = true
        set(value) {
            field = value
        }

    private val contentFrame: FrameLayout = constraintLayout.findViewById(R.id.contentFrame)
    private val portraitConstraintSet = ConstraintSet()
    private val landscapeConstraintSet = ConstraintSet()

    init {
        // CHANGING animates the size and position changes caused by applying constraint sets.
        constraintLayout.layoutTransition = LayoutTransition()
        constraintLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        portraitConstraintSet.clone(activity, R.layout.ediflo_player_portrait)
        landscapeConstraintSet.clone(activity, R.layout.ediflo_player_landscape)

        // Tabs default to shown when no params are given or displayTabs is null.
        shouldDisplayTabs = playerControlsParams?.displayTabs ?: true

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setPage(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Add button in corner playerControls
        playerControlsParams?.topLeftButtons?.let { addButtons(it, ButtonLocation.TOP_LEFT) }
        playerControlsParams?.topRightButtons?.let { addButtons(it, ButtonLocation.TOP_RIGHT) }
        playerControlsParams?.bottomLeftButtons?.let { addButtons(it, ButtonLocation.BOTTOM_LEFT) }
        playerControlsParams?.bottomRightButtons?.let { addButtons(it, ButtonLocation.BOTTOM_RIGHT) }
    }

    /**
     * Sets the player layout to portrait orientation.
     *
     * Applies the portrait constraint set, sets the appropriate background,
     * and updates tab visibilities.
     */
    fun setPortraitLayout() {
        // A transparent background in portrait and a black one in landscape. The tab visibilities
        // are then reapplied on top of the orientation's constraint set.
        constraintLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent))
        portraitConstraintSet.applyTo(constraintLayout)
        updateTabsVisibilities()
    }

    /**
     * Sets the player layout to landscape orientation.
     *
     * Applies the landscape constraint set, sets the appropriate background,
     * and updates tab visibilities.
     */
    fun setLandscapeLayout() {
        constraintLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.black))
        landscapeConstraintSet.applyTo(constraintLayout)
        updateTabsVisibilities()
    }

    /**
     * Adds a list of custom buttons to a specific location in the player UI.
     *
     * @param newButtons List of [EdifloPlayerButton] instances to be added.
     * @param location The [ButtonLocation] specifying where to place the buttons.
     */
    fun addButtons(newButtons: ArrayList<EdifloPlayerButton>, location: ButtonLocation) {
        val controls = edifloPlayer.findViewById<ConstraintLayout>(R.id.playerControls)
        when (location) {
            ButtonLocation.TOP_LEFT -> {
                addButtonsToView(newButtons, controls.findViewById(R.id.top_leading))
            }

            ButtonLocation.TOP_RIGHT -> {
                // Each button is inserted at index 0 of the trailing containers, so they end up in
                // reverse list order. For example, [A, B] is shown as B, A. Leading containers
                // append in list order.
                addButtonsToView(newButtons, controls.findViewById(R.id.top_trailing), 0)
            }

            ButtonLocation.BOTTOM_LEFT -> {
                addButtonsToView(newButtons, controls.findViewById(R.id.bottom_leading))
            }

            ButtonLocation.BOTTOM_RIGHT -> {
                addButtonsToView(newButtons, controls.findViewById(R.id.bottom_trailing), 0)
            }
        }
    }

    /**
     * Helper method to add buttons to a layout view at a specified index.
     */
    private fun addButtonsToView(
        buttons: ArrayList<EdifloPlayerButton>,
        view: LinearLayout,
        index: Int? = null,
    ) {
        for (button in buttons) {
            if (index == null) {
                view.addView(button)
            } else {
                view.addView(button, index)
            }
        }
    }

    /**
     * Adds a new page/tab to the player UI.
     *
     * @param page The [EdifloPlayerTab] containing page information and content.
     */
    private fun addPage(page: EdifloPlayerTab) {
        // When tabs are disabled, no page is ever added, so the page list stays empty and the
        // content frame stays hidden.
        if (!shouldDisplayTabs)
            return

        if (edifloPlayer.getEdifloPlayerPages().size != 0) {
            // Only the first page starts visible. Later pages stay GONE until setPage crossfades
            // to them.
            page.view.visibility = View.GONE
        } else {
            page.view.visibility = View.VISIBLE
        }

        // The interactive page always goes to index 0 and every other page is appended. Tab order,
        // content-frame child order and page-list order all use this same index, so they stay
        // aligned.
        val index = if (page.title == activity.resources.getString(R.string.interactive)) {
            if (edifloPlayer.getEdifloPlayerPages().size > 0) {
                // Inserting at 0 shifts every existing page right by one, so the current index
                // moves with it. For example, viewing page 1 of [A, B] becomes viewing page 2 of
                // [I, A, B].
                edifloPlayer.currentEdifloPlayerPageIndex += 1
            }
            0
        } else {
            edifloPlayer.getEdifloPlayerPages().size
        }

        edifloPlayer.getEdifloPlayerPages().add(index, page)
        tabs.addTab(tabs.newTab().setText(page.title), index)
        contentFrame.addView(page.view, index)

        updateTabsVisibilities()

        // The first page added opens the tab panel automatically, but only when the screen ratio
        // is not wider than 4:3.
        if (edifloPlayer.getEdifloPlayerPages().size == 1 && !activity.isScreenRatioWiderThan4To3())
            showTabs()

        if (page.title == activity.resources.getString(R.string.interactive))
            // Selecting tab 0 fires the listener, which calls setPage and crossfades to the new
            // interactive page.
            tabs.getTabAt(0)?.select()
    }

    /**
     * Removes a page/tab from the player UI.
     *
     * @param page The [EdifloPlayerTab] to be removed.
     */
    private fun removePage(page: EdifloPlayerTab) {
        var newCurrentTabPosition = 0
        val index = edifloPlayer.getEdifloPlayerPages().indexOf(page)

        // When the current page is removed, a neighbour is selected first, so setPage crossfades
        // away from a view that still exists. Removing index 0 selects tab 1, which becomes index
        // 0 after removal, so the new position stays 0. Removing index 2 selects tab 1, and the
        // position becomes 1.
        if (index == edifloPlayer.currentEdifloPlayerPageIndex) {
            if (edifloPlayer.currentEdifloPlayerPageIndex == 0 && edifloPlayer.getEdifloPlayerPages().size > 1) {
                tabs.getTabAt(1)?.select()
            } else if (edifloPlayer.currentEdifloPlayerPageIndex > 0) {
                tabs.getTabAt(edifloPlayer.currentEdifloPlayerPageIndex - 1)?.select()
                newCurrentTabPosition = edifloPlayer.currentEdifloPlayerPageIndex - 1
            }
        } else {
            val current = edifloPlayer.currentEdifloPlayerPageIndex
            newCurrentTabPosition = if (index in 0 until current) current - 1 else current
        }

        contentFrame.removeView(page.view)

        val tabToRemove = tabs.getTabByTitle(page.title)
        if (tabToRemove != null)
            tabs.removeTab(tabToRemove)

        edifloPlayer.getEdifloPlayerPages().remove(page)
        // When a page other than the current one is removed, the current index follows the
        // visible page.
        edifloPlayer.currentEdifloPlayerPageIndex = newCurrentTabPosition

        // With no pages left, the tab panel is closed.
        if (edifloPlayer.getEdifloPlayerPages().size == 0)
            dismissTabs()

        updateTabsVisibilities()
    }

    /**
     * Sets the currently displayed page by index.
     *
     * @param index The index of the page to display.
     */
    private fun setPage(index: Int) {
        // An index at or beyond the page count is ignored, and the current index is left
        // unchanged.
        if (edifloPlayer.getEdifloPlayerPages().size > index) {
            val fromIndex = edifloPlayer.currentEdifloPlayerPageIndex
            val fromView = edifloPlayer.getEdifloPlayerPages()[fromIndex].view
            val toView = edifloPlayer.getEdifloPlayerPages()[index].view

            AnimationUtils.crossfadeWithTransparency(fromView, toView, 300)

            edifloPlayer.currentEdifloPlayerPageIndex = index
        }
    }

    /**
     * Adds a related tab to the player UI.
     *
     * @param title The title for the tab.
     * @param list The list of related events to display.
     */
    fun addRelatedTab(
        title: String,
        list: ArrayList<LibraryEvent>,
    ) {
        val edifloPlayerListContainerParams = EdifloPlayerListContainerParams.Builder()
            .eventsList(list as ArrayList<RemocoObject>)
            .eventClickListener(edifloPlayer)
            .build(edifloPlayer)

        val edifloPlayerListContainer =
            EdifloPlayerListContainer(
                activity,
                edifloPlayerListContainerParams
            )

        addPage(
            EdifloPlayerTab(
                title,
                edifloPlayerListContainer,
            )
        )
    }

    /**
     * Updates the interactive tab based on current event triggers.
     */
    fun updateInteractiveTab() {
        edifloPlayer.currentEvent?.let { currentEvent ->
            val interactiveTab = getInteractiveTab()
            // Triggers targeting "ads-timeline" do not count toward the interactive tab. An event
            // whose only triggers are of that kind removes the tab.
            val triggersList = currentEvent.triggers.filter { it.target != "ads-timeline" }

            // The rules are: an existing tab with no triggers is removed, an existing tab with
            // triggers is rebuilt, and triggers with no tab add one. No tab and no triggers does
            // nothing.
            if (interactiveTab != null && triggersList.isEmpty()) {
                removePage(interactiveTab)
            } else if (interactiveTab != null && triggersList.isNotEmpty()) {
                replaceInteractive(interactiveTab)
            } else if (interactiveTab == null && triggersList.isNotEmpty()) {
                addInteractiveTab()
            }
        }
    }

    /**
     * Creates and adds a new interactive tab to the player.
     */
    private fun addInteractiveTab() {
        edifloPlayer.currentEvent?.also { event ->
            val edifloPlayerListContainerParams = EdifloPlayerListContainerParams.Builder()
                .triggersList(event.triggers)
                .timelineViewBinder(playerControlsParams?.timelineViewBinder)
                .triggerClickListener(edifloPlayer)
                .build(edifloPlayer)

            val edifloPlayerListContainer =
                EdifloPlayerListContainer(
                    activity,
                    edifloPlayerListContainerParams
                )

            addPage(
                EdifloPlayerTab(
                    activity.resources.getString(R.string.interactive),
                    edifloPlayerListContainer,
                )
            )
        }
    }

    /**
     * Replaces the current interactive tab with a newly updated one.
     *
     * @param interactiveTab The existing interactive tab to replace.
     */
    private fun replaceInteractive(interactiveTab: EdifloPlayerTab) {
        // The new interactive page is added before the old one is removed, so the page list never
        // becomes empty in between. That keeps removePage from dismissing the tabs and collapsing
        // the content frame during the swap.
        addInteractiveTab()
        removePage(interactiveTab)
    }

    /**
     * Clears all tabs from the player UI.
     */
    private fun clearTabs() {
        while (edifloPlayer.getEdifloPlayerPages().size > 0) {
            // Each pass removes one page, so the loop ends when the list is empty.
            removePage(edifloPlayer.getEdifloPlayerPages()[0])
        }
    }

    /**
     * Retrieves the interactive tab if it exists.
     *
     * @return The interactive [EdifloPlayerTab], or null if not found.
     */
    private fun getInteractiveTab(): EdifloPlayerTab? {
        for (page in edifloPlayer.getEdifloPlayerPages()) {
            if (page.title == activity.resources.getString(R.string.interactive))
                return page
        }
        return null
    }

    /**
     * Toggles the visibility of the tabs.
     */
    fun toggleTabs() {
        // The else branch always runs when the tabs are not visible.
        if (areTabsVisible) dismissTabs() else if (!areTabsVisible) showTabs()
    }

    /**
     * Shows the tabs interface.
     */
    fun showTabs() {
        if (areTabsVisible)
            return

        if (edifloPlayer.getEdifloPlayerPages().size == 0)
            // With no pages there is nothing to show, so the panel stays closed and areTabsVisible
            // stays false.
            return

        edifloPlayer.getPlayerView().hideController()

        // The landscape set is edited even in portrait, so the next setLandscapeLayout applies the
        // tabs-open arrangement. Here the player keeps its wrapped height, the content frame sits
        // at the bottom, and the tabs sit directly above it.
        landscapeConstraintSet.constrainDefaultHeight(R.id.exoPlayerView, ConstraintSet.MATCH_CONSTRAINT_WRAP)
        landscapeConstraintSet.clear(R.id.exoPlayerView, ConstraintSet.BOTTOM)

        landscapeConstraintSet.clear(R.id.contentFrame, ConstraintSet.TOP)
        landscapeConstraintSet.connect(R.id.contentFrame, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        landscapeConstraintSet.clear(R.id.contentTabs, ConstraintSet.TOP)
        landscapeConstraintSet.connect(R.id.contentTabs, ConstraintSet.BOTTOM, R.id.contentFrame, ConstraintSet.TOP)

        landscapeConstraintSet.clear(R.id.listGradient, ConstraintSet.TOP)
        landscapeConstraintSet.connect(R.id.listGradient, ConstraintSet.TOP, R.id.contentTabs, ConstraintSet.TOP)

        // The set is applied right away only in landscape. Applying it in portrait would replace
        // the portrait layout.
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeConstraintSet.applyTo(constraintLayout)
        }
        areTabsVisible = true

        // With several tabs, focus goes to the tab strip. With a single tab, the strip is hidden,
        // so focus goes straight into its list.
        if (tabs.tabCount > 1) {
            tabs.requestFocus()
        } else if (tabs.tabCount > 0) {
            val listContainer = getVisibleListContainer()
            listContainer?.let {
                it.takeFocus()
            }
        }
    }

    /**
     * Dismisses the tabs interface.
     */
    fun dismissTabs() {
        if (!areTabsVisible) {
            return
        }

        // On screens 4:3 or narrower, the panel is never dismissed, and areTabsVisible stays true.
        if (!activity.isScreenRatioWiderThan4To3()) {
            return
        }

        // This reverses showTabs. The player stretches to the parent bottom, the tabs start at
        // peekGuideline, and the gradient is pushed below the parent bottom.
        landscapeConstraintSet.constrainDefaultHeight(R.id.exoPlayerView, ConstraintSet.MATCH_CONSTRAINT_SPREAD)
        landscapeConstraintSet.connect(R.id.exoPlayerView, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        landscapeConstraintSet.clear(R.id.contentTabs, ConstraintSet.BOTTOM)
        landscapeConstraintSet.connect(R.id.contentTabs, ConstraintSet.TOP, R.id.peekGuideline, ConstraintSet.BOTTOM)

        landscapeConstraintSet.clear(R.id.contentFrame, ConstraintSet.BOTTOM)
        landscapeConstraintSet.connect(R.id.contentFrame, ConstraintSet.TOP, R.id.contentTabs, ConstraintSet.BOTTOM)

        landscapeConstraintSet.clear(R.id.listGradient, ConstraintSet.TOP)
        landscapeConstraintSet.connect(R.id.listGradient, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeConstraintSet.applyTo(constraintLayout)
        }
        areTabsVisible = false
        // Focus returns to the player so key input no longer goes to the hidden list.
        edifloPlayer.getPlayerView().requestFocus()
    }

    /**
     * Moves focus to the above item in the list.
     */
    fun focusListItemUp() {
        val listContainer = getVisibleListContainer()
        listContainer?.focusItemUp()
    }

    /**
     * Moves focus to the below item in the list.
     */
    fun focusListItemDown() {
        val listContainer = getVisibleListContainer()
        listContainer?.focusItemDown()
    }

    /**
     * Sets the portrait player view to fill the entire screen.
     */
    private fun setPortraitPlayerToFullScreen() {
        // The portrait player fills the screen only when no pages exist, and the change is applied
        // at once only while in portrait.
        portraitConstraintSet.constrainHeight(R.id.exoPlayerView, ViewGroup.LayoutParams.MATCH_PARENT)

        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitConstraintSet.applyTo(constraintLayout)
        }
    }

    /**
     * Lets the portrait player view take its height from its constraints.
     */
    private fun setPortraitPlayerToWrapContent() {
        // With pages present, the portrait player's height comes from its constraints, leaving
        // room for the content frame.
        portraitConstraintSet.constrainHeight(R.id.exoPlayerView, ConstraintSet.MATCH_CONSTRAINT)

        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitConstraintSet.applyTo(constraintLayout)
        }
    }

    /**
     * Retrieves the currently visible list container.
     *
     * @return The visible [EdifloPlayerListContainer], or null if none is found.
     */
    private fun getVisibleListContainer(): EdifloPlayerListContainer? {
        if (contentFrame.childCount == 0)
            return null

        val currentIndex = edifloPlayer.currentEdifloPlayerPageIndex

        // Content-frame children are inserted at the same index as their pages, so the current
        // page index also finds its view. The cast assumes every child is an
        // EdifloPlayerListContainer.
        return contentFrame.getChildAt(currentIndex) as EdifloPlayerListContainer
    }

    /**
     * Updates the visibility of tab-related UI elements based on current state.
     */
    private fun updateTabsVisibilities() {
        if (edifloPlayer.getEdifloPlayerPages().size > 0) {
            // The frame only changes on a transition between empty and non-empty. This avoids
            // re-applying constraint sets on every call.
            if (contentFrame.visibility == View.GONE) {
                updateViewVisibility(contentFrame, View.VISIBLE)
                setPortraitPlayerToWrapContent()
            }
        } else if (contentFrame.visibility == View.VISIBLE) {
            updateViewVisibility(contentFrame, View.GONE)
            setPortraitPlayerToFullScreen()
        }

        // The tab strip is shown only for two or more pages. A single page shows its content with
        // no strip.
        if (edifloPlayer.getEdifloPlayerPages().size > 1) {
            if (tabs.visibility == View.GONE)
                updateViewVisibility(tabs, View.VISIBLE)
        } else if (tabs.visibility == View.VISIBLE)
            updateViewVisibility(tabs, View.GONE)
    }

    /**
     * Updates visibility of a specific view in all layouts.
     *
     * @param view The view to update.
     * @param visibility The new visibility value.
     */
    private fun updateViewVisibility(view: View, visibility: Int) {
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
            // The live layout is cloned so that only this view's visibility changes and any other
            // current constraints stay in place.
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)

            constraintSet.setVisibility(view.id, visibility)
            constraintSet.applyTo(constraintLayout)

            // Both stored orientation sets record the visibility too. Otherwise the next
            // setPortraitLayout or setLandscapeLayout would restore the old value.
            portraitConstraintSet.setVisibility(view.id, visibility)
            landscapeConstraintSet.setVisibility(view.id, visibility)
        }
    }

    /**
     * Enters ad mode by hiding tabs and content frame.
     */
    fun enterAdMode() {
        updateViewVisibility(tabs, View.GONE)
        updateViewVisibility(contentFrame, View.GONE)
    }

    /**
     * Exits ad mode by restoring normal tab and content visibility.
     */
    fun exitAdMode() {
        // enterAdMode left the frame and tabs GONE. Recomputing from the page count shows them
        // again where pages exist, because the GONE state counts as a change.
        updateTabsVisibilities()
    }
}
