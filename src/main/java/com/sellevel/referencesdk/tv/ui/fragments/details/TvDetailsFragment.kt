/*
 * Shows a detail screen for a RemocoObject. It inflates the details layout, fills the title and
 * synopsis, and sets the activity background for series, then hosts a RemocoRowFragment shelf in
 * the row container. The object and a TvDetailsFragmentParams come in through the constructor. The
 * params are copied field by field into a RemocoRowsSupportFragmentParams builder, with a default
 * selection listener used when none is given. All work happens in onCreateView, so the TextViews
 * must be bound before updateUi runs.
 */
package com.sellevel.referencesdk.tv.ui.fragments.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.customui.shelfrow.ShelfRow
import com.sellevel.referencesdk.tv.ui.fragments.RemocoRowsSupportFragment
import com.sellevel.referencesdk.tv.ui.fragments.TvBaseFragment
import com.sellevel.referencesdk.tv.ui.fragments.rows.RemocoRowFragment
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject

/**
 * Receives its data as constructor arguments, which newInstance passes through unchanged.
 */
class TvDetailsFragment(
    val remocoObject: RemocoObject,
    val params: TvDetailsFragmentParams
) : TvBaseFragment() {
    companion object {
        fun newInstance(
            remocoObject: RemocoObject,
            params: TvDetailsFragmentParams
        ) = TvDetailsFragment(
            remocoObject,
            params
        )
    }

    /**
     * Shelf styling and listeners handed on to the row fragment; a null cardParams or
     * clickListener is simply not passed to the row builder.
     */
    data class TvDetailsFragmentParams(
        var shelfTitleColor: Int,
        var cardParams: RemocoObjectPresenter.Params?,
        var clickListener: OnItemViewClickedListener?,
        var selectedListener: OnItemViewSelectedListener?
    ) {
        class Builder {
            /**
             * Holds the colorText resource id unless shelfTitleColor is called.
             */
            private var shelfTitleColor: Int = R.color.colorText
            private var cardParams: RemocoObjectPresenter.Params? = null
            private var clickListener: OnItemViewClickedListener? = null
            private var selectedListener: OnItemViewSelectedListener? = null

            fun shelfTitleColor(shelfTitleColor: Int) =
                apply { this.shelfTitleColor = shelfTitleColor }

            fun cardParams(cardParams: RemocoObjectPresenter.Params) =
                apply { this.cardParams = cardParams }

            fun clickListener(clickListener: OnItemViewClickedListener) =
                apply { this.clickListener = clickListener }

            fun selectedListener(selectedListener: OnItemViewSelectedListener) =
                apply { this.selectedListener = selectedListener }

            fun build() = TvDetailsFragmentParams(
                shelfTitleColor,
                cardParams,
                clickListener,
                selectedListener
            )
        }
    }

    private lateinit var synopsisTextView: TextView
    private lateinit var titleTextView: TextView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.details_fragment, container, false)
        // A transparent background lets whatever is behind the fragment show through.
        view.setBackgroundColor(ContextCompat.getColor(tvBaseActivity, R.color.colorTransparent))

        titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        synopsisTextView = view.findViewById<TextView>(R.id.synopsisTextView)

        // Must follow the two findViewById calls, since updateUi writes to these lateinit views.
        updateUi(remocoObject)

        val rowContainer = view.findViewById<FrameLayout>(R.id.row_container)

        //Instantiate shelf
        val builder = RemocoRowsSupportFragment.RemocoRowsSupportFragmentParams.Builder()
            .rowHeadersColor(params.shelfTitleColor)
        params.cardParams?.let { builder.cardParams(it) }
        params.clickListener?.let { builder.clickListener(it) }
        // Evaluating the second operand passes the caller's listener to the builder as a side
        // effect. The default listener below is installed only when no listener was given or that
        // builder call returned null.
        if (
            params.selectedListener == null ||
            builder.selectedListener(params.selectedListener!!) == null
        ) {
            builder.selectedListener(
                OnItemViewSelectedListener { _, item, _, row ->
                    if (row is ShelfRow) {
                        item?.let {
                            // The cast throws if a selected item is not a RemocoObject; selections
                            // in rows that are not ShelfRow are ignored.
                            row.onItemSelected((it as RemocoObject))
                        }
                    }
                })
        }
        //Create row fragment
        val rowFragment = RemocoRowFragment(remocoObject, builder.build())

        val transaction = childFragmentManager.beginTransaction()
        // Only adds the shelf when the container is empty, so recreating the view while a child
        // fragment is still attached does not stack a second one; in that case the transaction is
        // left uncommitted.
        if (childFragmentManager.findFragmentById(rowContainer.id) == null) {
            // commitAllowingStateLoss lets this commit even after the state is saved, at the cost
            // of the add being lost if that saved state is restored.
            transaction.add(rowContainer.id, rowFragment).commitAllowingStateLoss()
        }

        return view
    }

    private fun updateUi(remocoObject: RemocoObject) {
        // Objects other than LibrarySeries leave the title, synopsis and background untouched.
        if (remocoObject is LibrarySeries) {
            this.titleTextView.text = remocoObject.title
            this.synopsisTextView.text = remocoObject.synopsis
            // Gives null when the "poster_16-9" key is missing.
            val backgroundUrl = remocoObject.resources["poster_16-9"]
            tvBaseActivity.setBackground(backgroundUrl)
        }
    }
}
