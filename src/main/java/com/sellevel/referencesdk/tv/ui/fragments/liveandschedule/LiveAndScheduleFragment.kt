/*
 * Builds a vertical list of shelf rows for live and scheduled events and sends card clicks to the
 * host activity. The first row holds the current plan event, and one more row follows for each
 * configured day. All rows share a single card presenter and the inherited rows adapter. The click
 * listener finds the live row by comparing the clicked row with adapter position 0, so the
 * current-event row has to be added before the day rows.
 */
package com.sellevel.referencesdk.tv.ui.fragments.liveandschedule

import androidx.leanback.widget.OnItemViewClickedListener

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow
import com.sellevel.referencesdk.tv.ui.fragments.RemocoRowsSupportFragment
import com.sellevel.referencesdk.tv.ui.fragments.schedule.ScheduleFragment
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject

/**
 * A fragment that is intended to display live and schedule content and handle interactions with them.
 */
open class LiveAndScheduleFragment(
    private val scheduleParams: ScheduleFragment.ScheduleParams,
) : RemocoRowsSupportFragment(
    params = RemocoRowsSupportFragment.RemocoRowsSupportFragmentParams.Builder()
        .rowHeadersColor(scheduleParams.rowHeadersColor)
        .build()
) {
    override fun createShelfRows() {
        // One presenter, built from the schedule's card settings, renders the cards in every row
        // created below.
        val cardPresenter = RemocoObjectPresenter(scheduleParams.cardParams)

        // This row is added first so it lands at adapter position 0, which is what the click
        // listener checks to decide that a click means "play live".
        ShelfRow(
            ShelfRow.ShelfRowParams.Builder()
                .remocoObjectType("PlanEvent")
                .remocoObjectSubtype(null)
                .remocoObjectId("current_plan_event_id")
                .cardPresenter(cardPresenter)
                .index(0L)
                .build(tvBaseActivity, this, rowsAdapter)
        ).also { row -> rowsAdapter.add(row) }

        // The range is inclusive. With numberOfDays = 3 it adds rows "today+1", "today+2" and
        // "today+3" with indices 1 to 3. A value of zero or less adds no day rows and leaves only
        // the current-event row.
        for (idx in 1..scheduleParams.numberOfDays) {
            ShelfRow(
                ShelfRow.ShelfRowParams.Builder()
                    .remocoObjectType("PlanEvent")
                    .remocoObjectSubtype(null)
                    .remocoObjectId("today+$idx")
                    .cardPresenter(cardPresenter)
                    .index(idx.toLong())
                    .build(tvBaseActivity, this, rowsAdapter)
            ).also { row -> rowsAdapter.add(row) }
        }
    }

    override fun setupEventListeners() {
        // Selection keeps the inherited default listener; only the click handling is specific to
        // this screen.
        onItemViewSelectedListener = defaultItemSelectedListener
        onItemViewClickedListener = liveAndScheduleFragmentClickListener
    }

    private val liveAndScheduleFragmentClickListener: OnItemViewClickedListener =
        OnItemViewClickedListener { _, item, _, row ->
            when {
                // This case is tested first, so a click anywhere in the first row starts the live
                // player with the URL stored in shared preferences, whatever the item's type, and
                // the item itself is never opened.
                row == rowsAdapter.get(0) -> {
                    val liveStreamUrl = SharedPreferencesAppDataHelper.getLiveUrl(tvBaseActivity)
                    tvBaseActivity.launchLivePlayerActivity(liveStreamUrl)
                }

                item is LibraryEvent -> {
                    // This branch casts the row to ShelfRow directly and forwards the event
                    // together with that row's object type and id.
                    with(row as ShelfRow) {
                        tvBaseActivity.onRemocoObjectClicked(
                            item,
                            params.remocoObjectType,
                            params.remocoObjectId
                        )
                    }
                }

                item is RemocoObject -> {
                    var type: String? = null
                    var id: String? = null
                    // If the row is null or not a ShelfRow, type and id stay null and are passed
                    // on as null.
                    if (row != null && row is ShelfRow) {
                        val shelfRow = row as ShelfRow
                        type = shelfRow.params.remocoObjectType
                        id = shelfRow.params.remocoObjectId
                    }
                    tvBaseActivity.onRemocoObjectClicked(item, type, id)
                }

                else -> {
                    // Any other item is only logged and does nothing else.
                    AXLog.d(
                        this::class.java.simpleName,
                        resources.getString(R.string.error_unknown_item_type)
                    )
                }
            }
        }

    companion object {
        fun newInstance(scheduleParams: ScheduleFragment.ScheduleParams) =
            LiveAndScheduleFragment(scheduleParams)
    }
}
