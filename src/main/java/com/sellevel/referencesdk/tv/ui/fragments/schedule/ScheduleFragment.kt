/*
 * Builds a schedule screen with one shelf row per day. Each row requests "PlanEvent" objects under
 * an id of the form "today+N". ScheduleParams carries the day count, the row header colour and the
 * card params. Its Builder supplies defaults and needs a Context at build time to create default
 * card params. The header colour goes into the base fragment's params at construction, while
 * createShelfRows later reads the day count and card params.
 */
package com.sellevel.referencesdk.tv.ui.fragments.schedule

import android.content.Context
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow.ShelfRowParams
import com.sellevel.referencesdk.tv.ui.fragments.RemocoRowsSupportFragment
import com.sellevel.referencesdk.tv.ui.fragments.RemocoRowsSupportFragment.RemocoRowsSupportFragmentParams
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter.Params

/**
 * ScheduleFragment used to display the Schedule/EPG, one row per day.
 */

class ScheduleFragment (private val scheduleParams: ScheduleParams):
    RemocoRowsSupportFragment(RemocoRowsSupportFragmentParams.Builder().rowHeadersColor(scheduleParams.rowHeadersColor).build()) {

    override fun createShelfRows() {

        // All day rows share this one presenter.
        val cardPresenter = RemocoObjectPresenter(scheduleParams.cardParams)

        // With the default of 7 days, rows get indexes 0 to 6. A zero or negative count creates no
        // rows.
        for (shelfRowIndex in 0 until scheduleParams.numberOfDays) {

            // For example, index 2 gives the id "today+2".
            val name = "today+$shelfRowIndex"
            val shelfRow = ShelfRowParams.Builder()
                .remocoObjectType("PlanEvent")
                .remocoObjectSubtype(null)
                .remocoObjectId(name)
                .cardPresenter(cardPresenter)
                .index(shelfRowIndex.toLong())
                .build(tvBaseActivity!!, this, rowsAdapter)

            // Appended in loop order, so the rows appear by day offset.
            rowsAdapter.add(ShelfRow(shelfRow))
        }
    }

    companion object {

        fun newInstance(scheduleParams: ScheduleParams) =
            ScheduleFragment(scheduleParams = scheduleParams)
    }

    /**
     * Immutable settings produced by Builder.build. cardParams is non-null here because build
     * fills it in when missing.
     */
    data class ScheduleParams(
        val numberOfDays: Int,
        val rowHeadersColor: Int,
        val cardParams: Params
    ) {

        class Builder {

            /**
             * Used when numberOfDays is never called.
             */
            private var numberOfDays = 7
            private var cardParams: Params? = null
            /**
             * The default is the colour resource id R.color.colorText.
             */
            private var rowHeadersColor = R.color.colorText

            fun numberOfDays(numberOfDays: Int) = apply { this.numberOfDays = numberOfDays }

            fun cardParams(cardParams: Params) = apply { this.cardParams = cardParams }

            fun rowHeadersColor(rowHeadersColor: Int) = apply { this.rowHeadersColor = rowHeadersColor }

            /**
             * Card params left unset are created from the context and stored back into the
             * builder, so a second build call reuses the same defaults.
             */
            fun build(context: Context): ScheduleParams {
                if (this.cardParams == null) {
                    this.cardParams = Params.Builder().build(context)
                }

                return ScheduleParams(
                    numberOfDays = this.numberOfDays,
                    rowHeadersColor = this.rowHeadersColor,
                    cardParams = this.cardParams!!
                )
            }
        }
    }
}
