/*
 * Shows details for one event, optionally together with a related series. onCreate reads the ids,
 * types and display flags from the intent and prepares the styling, and onAttachedToWindow starts
 * the event and series lookups. Both observers store their results in shared fields and then call
 * maybeAddFragment. That method adds the TvAssetDetailsFragment only once the event is known and
 * no series lookup is still pending. The fragment therefore waits for whichever of the two
 * responses comes last, or for the event alone when no series was requested.
 */
package com.sellevel.referencesdk.tv.ui.activities.details.assetdetails

import android.os.Bundle
import android.widget.FrameLayout

import androidx.lifecycle.Observer

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.utils.AXLog
import com.sellevel.referencesdk.tv.ui.activities.TvBaseActivity
import com.sellevel.referencesdk.tv.ui.fragments.details.TvDetailsFragment
import com.sellevel.referencesdk.tv.ui.fragments.details.assetdetails.TvAssetDetailsFragment
import com.sellevel.referencesdk.tv.ui.presenters.RemocoObjectPresenter
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject

open class TvAssetDetailsActivity : TvBaseActivity() {
    protected var tvDetailsFragmentParams: TvDetailsFragment.TvDetailsFragmentParams? = null

    protected lateinit var assetId: String
    /**
     * Either extra may be absent. A null type logs an error and skips the series lookup, and an
     * unknown type logs an error and also skips it.
     */
    protected var relatedObjectType: String? = null
    protected var relatedObjectId: String? = null
    private lateinit var request: AssetDetailsActivityRequest

    /**
     * True only when a series related type and an id were supplied; holds the fragment back until the
     * related lookup reports.
     */
    private var awaitingRelatedObject: Boolean = false

    protected var asset: LibraryEvent? = null
    /**
     * This stays null when no series was asked for or the lookup failed, and the fragment is then
     * built with a null related object.
     */
    protected var relatedObject: RemocoObject? = null

    protected var cardParams: RemocoObjectPresenter.Params? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // TvAssetDetailsFragment takes its object through its constructor, so it can't be restored;
        // no saved state is handed on, and the fragment is built again once the window is attached.
        super.onCreate(null)
        setContentView(R.layout.details_activity)
        this.request = AssetDetailsActivityRequest(this.remocoHttpClient)
        this.assetId = intent.getStringExtra("object_id") ?: ""
        this.relatedObjectType = intent.getStringExtra("related_object_type")
        this.relatedObjectId = intent.getStringExtra("related_object_id")
        // A series type with a null id starts no request and would never post. The flag therefore
        // stays false in that case, and the event alone is enough to show the fragment.
        if (this.relatedObjectId != null && (this.relatedObjectType == "Series" || this.relatedObjectType == "LibrarySeries")) {
            this.awaitingRelatedObject = true
        }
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

        request.getAsset(this.assetId).observe(this, Observer {
            this.asset = it
            maybeAddFragment()
        })

        if (this.relatedObjectType == null) {
            AXLog.e(this.javaClass.simpleName, "Cannot display related list. No object supplied")
        } else if (this.relatedObjectType == "Series" || this.relatedObjectType == "LibrarySeries") {
            request.getSeries(this.relatedObjectId).observe(this, Observer {
                // The flag is cleared before the null check, so a failed lookup still lets the
                // fragment appear, only without a related list.
                awaitingRelatedObject = false
                when (it) {
                    is LibrarySeries -> {
                        this.relatedObject = it
                    }
                    null -> {
                        AXLog.e(this.javaClass.simpleName, "Cannot display related list. No object retrieved from Ediflo")
                    }
                }
                maybeAddFragment()
            })
        } else {
            //No other types supported for now
            AXLog.e(this.javaClass.simpleName, "Cannot display collection. Unknown object type")
        }
    }

    private fun maybeAddFragment() {
        // Example: the event arrives first while the series is still pending, so this call returns
        // early. The series result then clears the flag, and the next call adds the fragment. A
        // failed event load posts null, so the fragment is never shown.
        if (this.asset == null || (awaitingRelatedObject)) {
            return
        }
        addFragment()
    }

    private fun addFragment() {
        asset?.let {
            val fragmentContainer = findViewById<FrameLayout>(R.id.fragment_container)
            this.supportFragmentManager.beginTransaction()
                    .replace(
                            fragmentContainer.id,
                            TvAssetDetailsFragment.newInstance(it, relatedObject, tvDetailsFragmentParams!!),
                            TvAssetDetailsFragment::class.java.simpleName)
                    .commit()
            return
        } ?: AXLog.d(this.javaClass.simpleName + "addFragment()", "Could not find a valid Asset for id: $assetId")
    }
}
