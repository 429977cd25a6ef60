/*
 * A full-size frame holding two RecyclerViews for the same content: a vertical list shown in
 * portrait and a horizontal list shown in landscape, switched on orientation changes. The params
 * constructor fills both with related-item adapters built from the events list. When triggers are
 * given, it also starts a RemocoSession on the player's ExoPlayer whose trigger callbacks append
 * to both timeline adapters. The timeline adapters are set after the related ones, so they are
 * shown when both lists are given. On TV devices, focus steps along the landscape list, and the
 * index is kept in whichever landscape adapter exists.
 */
package com.sellevel.referencesdk.core.ui.edifloplayer

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.core.listeners.TimelineListener
import com.sellevel.referencesdk.core.ui.customui.RecyclerViewWithInverseSwipeListener
import com.sellevel.referencesdk.core.utils.convertDpToPixel
import com.sellevel.remocosdk.interactivity.RemocoSession
import com.sellevel.remocosdk.interactivity.RemocoSessionAllListener
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.models.response.Trigger
import com.sellevel.remocosdk.utils.SystemUtils
import com.google.android.exoplayer2.ExoPlayer

open class EdifloPlayerListContainer : FrameLayout {

    private var landscapeTimelineAdapter: EdifloPlayerTimelineAdapter? = null
    private var portraitTimelineAdapter: EdifloPlayerTimelineAdapter? = null
    private var landscapeRelatedAdapter: EdifloPlayerRelatedAdapter? = null
    private var portraitRelatedAdapter: EdifloPlayerRelatedAdapter? = null

    /**
     * Copied once from the params; later triggers reach the adapters only through the session
     * callback, not through this list.
     */
    private val triggersList = ArrayList<Trigger>()
    private val eventsList = ArrayList<RemocoObject>()

    /**
     * Set to stackFromEnd in prepareLandscapeContent, so the horizontal list fills from its end.
     */
    private val landscapeLayoutManager =
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val portraitLayoutManager = LinearLayoutManager(context)

    private var timelineViewBinder: EdifloPlayerTimelineViewBinder? = null
    private var remocoSession: RemocoSession? = null

    private var triggerClickListener: TimelineListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(
        context,
        attr,
        defStyle
    ) {
        init(context)
    }

    /**
     * The lists are copied before init, and init runs before any adapter setup, because setup
     * looks up views that only exist once the layout is inflated.
     */
    constructor(context: Context, params: EdifloPlayerListContainerParams) : super(context) {
        timelineViewBinder = params.timelineViewBinder
        params.eventsList?.let { eventsList.addAll(it) }
        params.triggersList?.let { triggersList.addAll(it) }

        init(context)

        // Related adapters are built only when there are events and a click listener to pass to
        // them.
        if (eventsList.isNotEmpty()) {
            params.eventClickListener?.let {
                setUpRelatedAdapters(it)
            }
        }

        if (!triggersList.isNullOrEmpty()) {
            // The player's getExoPlayer result is cast to ExoPlayer; any other type throws here.
            remocoSession = RemocoSession(
                triggersList,
                params.edifloPlayer.getExoPlayer() as ExoPlayer
            )

            remocoSession?.subscribe(object : RemocoSessionAllListener {
                override fun onTrigger(triggers: ArrayList<Trigger>) {
                    // Triggers whose target is "ads-timeline" never reach the timeline lists.
                    val filter = triggers.filter { !(it.target == "ads-timeline") }
                    addToTimeLine(filter as ArrayList<Trigger>)
                }
            })

            // Stored before the adapters are built; their wrapper listeners read this field on
            // each click.
            triggerClickListener = params.triggerClickListener
            setUpTriggerAdapters(params.edifloPlayer)
        }

        // The portrait list gets the player as its inverse-swipe listener whether or not any
        // adapter was set.
        findViewById<RecyclerViewWithInverseSwipeListener>(R.id.portraitContent)
            .setInverseSwipeListener(params.edifloPlayer)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.ediflo_player_list_container, this)
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        updateVisibilities()
    }

    /**
     * syncLists runs first, so it reads the position from the list that was on screen before
     * updateVisibilities swaps them.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        syncLists(newConfig)
        updateVisibilities()
    }

    /**
     * Focuses the last item, which is the end the landscape list stacks from; with 5 items that is
     * index 4. With an empty or missing adapter, the index becomes -1 and no view is found.
     */
    fun takeFocus() {
        if (!SystemUtils.isTvDevice(context)) return

        val lastIndex = getListSize() - 1

        focusItem(lastIndex)
    }

    /**
     * findViewByPosition returns null for positions not laid out, in which case only the stored
     * index changes.
     */
    private fun focusItem(index: Int) {
        if (!SystemUtils.isTvDevice(context)) return

        landscapeLayoutManager.findViewByPosition(index)?.apply {
            requestFocus()
        }

        setFocusedIndex(index)
    }

    /**
     * "Up" raises the index and clamps to itemCount - 1. For example, focus 4 with 5 items gives
     * 5, which is clamped back to 4. With no adapter on the landscape list, nothing happens.
     */
    fun focusItemUp() {
        val currentFocus = getFocusedIndex()

        val maxIndex = findViewById<RecyclerView>(R.id.landscapeContent).adapter?.itemCount

        val newIndex = currentFocus + 1
        maxIndex?.let {
            focusItem(if (newIndex >= maxIndex) maxIndex - 1 else newIndex)
        }
    }

    /**
     * "Down" lowers the index and clamps at 0, so focus 0 stays 0; on non-TV devices focusItem
     * returns at once.
     */
    fun focusItemDown() {
        val currentFocus = getFocusedIndex()

        val newIndex = currentFocus - 1

        focusItem(if (newIndex < 0) 0 else newIndex)
    }

    /**
     * The timeline adapter takes priority because both adapter kinds can exist; with neither, the
     * index is 0.
     */
    private fun getFocusedIndex(): Int {
        return if (landscapeTimelineAdapter != null) {
            landscapeTimelineAdapter?.focusedIndex ?: 0
        } else if (landscapeRelatedAdapter != null) {
            landscapeRelatedAdapter?.focusedIndex ?: 0
        } else {
            0
        }
    }

    private fun setFocusedIndex(index: Int) {
        if (landscapeTimelineAdapter != null) {
            landscapeTimelineAdapter?.focusedIndex = index
        } else if (landscapeRelatedAdapter != null) {
            landscapeRelatedAdapter?.focusedIndex = index
        }
    }

    private fun getListSize(): Int {
        return if (landscapeTimelineAdapter != null) {
            landscapeTimelineAdapter?.itemCount ?: 0
        } else if (landscapeRelatedAdapter != null) {
            landscapeRelatedAdapter?.itemCount ?: 0
        } else {
            0
        }
    }

    /**
     * Copies the first visible position of the list being hidden to the list about to be shown.
     * Any other orientation value leaves scroll positions alone.
     */
    private fun syncLists(newConfig: Configuration) {
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                val firstVisibleItemPosition: Int =
                    (findViewById<RecyclerView>(R.id.landscapeContent)
                        .layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                findViewById<RecyclerViewWithInverseSwipeListener>(R.id.portraitContent)
                    .scrollToPosition(firstVisibleItemPosition)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                val firstVisibleItemPosition: Int =
                    (findViewById<RecyclerViewWithInverseSwipeListener>(R.id.portraitContent)
                        .layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                findViewById<RecyclerView>(R.id.landscapeContent)
                    .scrollToPosition(firstVisibleItemPosition)
            }
            else -> {
            }
        }
    }

    /**
     * Exactly one list is visible in portrait or landscape; an undefined orientation keeps the
     * current visibilities.
     */
    private fun updateVisibilities() {
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                findViewById<RecyclerViewWithInverseSwipeListener>(R.id.portraitContent).visibility =
                    View.VISIBLE
                findViewById<RecyclerView>(R.id.landscapeContent).visibility = View.GONE
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                findViewById<RecyclerViewWithInverseSwipeListener>(R.id.portraitContent).visibility =
                    View.GONE
                findViewById<RecyclerView>(R.id.landscapeContent).visibility = View.VISIBLE
            }
        }
    }

    private fun setUpTriggerAdapters(edifloPlayer: EdifloPlayer) {
        setUpLandscapeTimelineAdapter(edifloPlayer)
        setUpPortraitTimelineAdapter(edifloPlayer)
    }

    private fun setUpLandscapeTimelineAdapter(edifloPlayer: EdifloPlayer) {
        prepareLandscapeContent()

        // Calls are forwarded to triggerClickListener at call time; a long press reports unhandled
        // (false) when none is set.
        val listener = object : TimelineListener {
            override fun timelineClicked(trigger: Trigger) {
                triggerClickListener?.timelineClicked(trigger)
            }

            override fun timelineLongPressed(trigger: Trigger): Boolean {
                triggerClickListener?.let {
                    return it.timelineLongPressed(trigger)
                }
                return false
            }
        }

        // The adapter receives its RecyclerView as well as the player and the optional view
        // binder.
        landscapeTimelineAdapter = EdifloPlayerTimelineAdapter(
            findViewById<RecyclerView>(R.id.landscapeContent),
            edifloPlayer, listener, timelineViewBinder
        )
        findViewById<RecyclerView>(R.id.landscapeContent).adapter = landscapeTimelineAdapter
    }

    private fun setUpPortraitTimelineAdapter(edifloPlayer: EdifloPlayer) {
        preparePortraitContent()
        val listener = object : TimelineListener {
            override fun timelineClicked(trigger: Trigger) {
                triggerClickListener?.timelineClicked(trigger)
            }

            override fun timelineLongPressed(trigger: Trigger): Boolean {
                triggerClickListener?.let {
                    return it.timelineLongPressed(trigger)
                }
                return false
            }
        }

        portraitTimelineAdapter = EdifloPlayerTimelineAdapter(
            findViewById<RecyclerViewWithInverseSwipeListener>(R.id.portraitContent),
            edifloPlayer, listener, timelineViewBinder
        )
        findViewById<RecyclerViewWithInverseSwipeListener>(R.id.portraitContent).adapter =
            portraitTimelineAdapter
    }

    /**
     * Portrait is set up before landscape; each gets its own adapter over the same eventsList.
     */
    private fun setUpRelatedAdapters(remocoObjectsCallback: AdapterRemocoObjectsCallback) {
        setUpPortraitRelatedAdapter(remocoObjectsCallback)
        setUpLandscapeRelatedAdapter(remocoObjectsCallback)
    }

    private fun setUpLandscapeRelatedAdapter(remocoObjectsCallback: AdapterRemocoObjectsCallback) {
        prepareLandscapeContent()
        // Same arguments as the portrait adapter except the horizontal item layout; the spacing is
        // 4dp converted to pixels and the aspect string is "16:9".
        landscapeRelatedAdapter =
            EdifloPlayerRelatedAdapter(
                context,
                R.layout.ediflo_player_related_item_horizontal,
                true,
                true,
                4F.convertDpToPixel().toInt(),
                "16:9",
                remocoObjectsCallback
            )
        findViewById<RecyclerView>(R.id.landscapeContent).adapter = landscapeRelatedAdapter
        // Filled right after being attached to the landscape list.
        landscapeRelatedAdapter?.addAll(eventsList)
    }

    private fun setUpPortraitRelatedAdapter(remocoObjectsCallback: AdapterRemocoObjectsCallback) {
        preparePortraitContent()
        portraitRelatedAdapter =
            EdifloPlayerRelatedAdapter(
                context,
                R.layout.ediflo_player_related_item_vertical,
                true,
                true,
                4F.convertDpToPixel().toInt(),
                "16:9",
                remocoObjectsCallback
            )

        findViewById<RecyclerViewWithInverseSwipeListener>(R.id.portraitContent).adapter =
            portraitRelatedAdapter
        portraitRelatedAdapter?.add(eventsList)
    }

    /**
     * stackFromEnd is set again on every call, so both setup paths leave the landscape list
     * anchored at its end.
     */
    private fun prepareLandscapeContent() {
        landscapeLayoutManager.stackFromEnd = true
        findViewById<RecyclerView>(R.id.landscapeContent).layoutManager =
            landscapeLayoutManager
    }

    /**
     * The portrait list, by contrast, fills from the top.
     */
    private fun preparePortraitContent() {
        portraitLayoutManager.stackFromEnd = false
        findViewById<RecyclerViewWithInverseSwipeListener>(R.id.portraitContent).layoutManager =
            portraitLayoutManager
    }

    /**
     * Landscape receives the triggers in the order delivered. The list is then reversed in place,
     * so portrait receives the opposite order: [a, b, c] goes to landscape as a, b, c and to
     * portrait as c, b, a.
     */
    private fun addToTimeLine(triggers: ArrayList<Trigger>) {
        landscapeTimelineAdapter?.add(triggers)
        triggers.reverse()
        portraitTimelineAdapter?.add(triggers)
    }
}
