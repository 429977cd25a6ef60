/*
 * Shows the details screen for a series. onCreate reads the object type, the id and the display
 * flags from the launching intent and builds the card and shelf styling. onAttachedToWindow then
 * requests the series and swaps in a TvDetailsFragment for each result. onCreate has to run before
 * the window attaches, because the request helper and fragment params it creates are used there.
 * Object types other than Series and LibrarySeries get no request and no fragment.
 */
package com.sellevel.referencesdk.tv.ui.activities.details

import android.os.Bundle
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.tv.ui.activities.TvBaseActivity
import com.sellevel.referencesdk.tv.ui.fragments.details.TvDetailsFragment
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter

open class TvDetailsActivity : TvBaseActivity() {
    /**
     * This is built in onCreate and stays non-null from then on, because the fragment builder
     * below dereferences it with !!.
     */
    protected var tvDetailsFragmentParams: TvDetailsFragment.TvDetailsFragmentParams? = null

    protected lateinit var objectId: String
    private lateinit var objectType: String
    private lateinit var request: DetailsActivityRequest

    protected var cardParams: RemocoObjectPresenter.Params? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // TvDetailsFragment takes its object through its constructor, so it can't be restored; no
        // saved state is handed on, and the fragment is built again once the window is attached.
        super.onCreate(null)
        setContentView(R.layout.details_activity)
        this.request = DetailsActivityRequest(this.remocoHttpClient)
        // A missing type extra falls back to an empty string. That matches neither series type
        // checked in onAttachedToWindow, so no request is made.
        this.objectType = intent.getStringExtra("object_type") ?: ""
        this.objectId = intent.getStringExtra("object_id") ?: ""
        this.filterNonVodEvents = intent.getBooleanExtra("filter_non_vod_events", false)
        this.highlightNonVod = intent.getBooleanExtra("highlight_non_vod_events", false)

        cardParams = RemocoObjectPresenter.Params.Builder()
                .highlightNonVod(true)
                .build(this)

        tvDetailsFragmentParams = TvDetailsFragment.TvDetailsFragmentParams.Builder()
                .shelfTitleColor(R.color.colorAccent)
                .cardParams(cardParams!!)
                .build()

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val fragmentContainer = findViewById<FrameLayout>(R.id.fragment_container)
        if (this.objectType == "Series" || this.objectType == "LibrarySeries") {
            // The request is made on every window attach, and each emission replaces the fragment,
            // including on a null (failed) result.
            request.getSeries(this.objectId)
                    .observe(this, Observer {
                        // commitAllowingStateLoss lets a result that arrives after the activity's
                        // state has been saved still swap the fragment instead of throwing.
                        this.supportFragmentManager.beginTransaction()
                                .replace(
                                        fragmentContainer.id,
                                        TvDetailsFragment.newInstance(it, tvDetailsFragmentParams!!),
                                        TvDetailsFragment::class.java.simpleName)
                                .commitAllowingStateLoss()
                    })
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
