/*
 * Builds the home tab as a vertical stack of shelves, whose list comes from the collection with id
 * "home-tab-shelves". onCreateView asks EventMoreViewModel for that collection. Once it arrives,
 * one ShelfFragment per entry is added to the frame_featured layout: the first is styled as
 * featured, the others as titled, non-grid shelves. Each shelf's click callback sets the tab title
 * from its own collection and, for event items, opens EventDetailsFragment through MainActivity.
 * onResume reports the screen to the analytics tracker.
 */
package com.sellevel.ifi.ui.fragments.featured

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.sellevel.ifi.App
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.ifi.ui.fragments.details.EventDetailsFragment
import com.sellevel.ifi.ui.fragments.details.EventMoreViewModel
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.mobile.helpers.ShelfParameters
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfFragment
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.google.android.gms.analytics.HitBuilders

class FeaturedFragment : BaseFragment() {
    companion object {
        fun newInstance(): FeaturedFragment {
            return FeaturedFragment()
        }
    }

    /**
     * Set in onCreateView before the observer can run; the click listeners read it.
     */
    private lateinit var mainActivity: MainActivity

    /**
     * Returns the inflated view at once; the shelves are added later, when the observer receives
     * the collection.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_featured_layout_1, container, false)
        val linearLayout = view.findViewById<LinearLayout>(R.id.frame_featured)
        mainActivity = activity as MainActivity
        // Scoped to this fragment rather than its view, so the loaded collection outlives a
        // recreated view. Because LiveData hands its latest value to a new observer, a new view
        // gets its shelves again without a second request.
        val eventMoreViewModel = ViewModelProviders.of(this).get(EventMoreViewModel::class.java)
        // Observing with the view as owner ties the observer to this view, so it is removed when
        // the view is destroyed.
        eventMoreViewModel.getCollection("home-tab-shelves").observe(viewLifecycleOwner, Observer<LibraryCollection> { t ->
            var i = 0
            // Shelves are added into one container in the collection's order, e.g. three entries
            // give one featured shelf followed by two plain ones.
            for (remocoObject in t.remocoObjects) {
                // The first shelf is the featured one; the rest are plain shelves
                if (i == 0)
                    // type is forced non-null, so an entry without a type throws here.
                    addFragment(
                        ShelfFragment.newInstance(
                            ShelfParameters.Builder()
                                .callType(remocoObject.type!!)
                                .callId(remocoObject.id)
                                .cardLayout(R.layout.card_image_top)
                                .isFeatured(true)
                                .showDuration { true }
                                .imageRadius(5)
                                .imageRatio("16:9")
                                .listener(object : AdapterRemocoObjectsCallback {
                                    override fun onListNotEmpty(notEmpty: Boolean) {}
                                    // remocoObject is the shelf entry captured by this listener,
                                    // so the tab title comes from the tapped shelf's collection.
                                    // Items that are not events only change the title.
                                    override fun onItemClick(item: RemocoObject) {
                                        if (remocoObject is LibraryCollection)
                                            mainActivity.setTabTitle(remocoObject.title)
                                        if (item is LibraryEvent)
                                            mainActivity.switchEventDetailsFragment(
                                                EventDetailsFragment.newInstance(
                                                    item.id,
                                                    "LibraryEvent", null, null
                                                )
                                            )
                                    }

                                    // Unlike the single-argument click, this passes on the related
                                    // object type and id reported by the shelf.
                                    override fun onItemClick(
                                        item: RemocoObject,
                                        relatedObjectType: String,
                                        relatedObjectId: String
                                    ) {
                                        if (remocoObject is LibraryCollection)
                                            mainActivity.setTabTitle(remocoObject.title)
                                        if (item is LibraryEvent)
                                            mainActivity.switchEventDetailsFragment(
                                                EventDetailsFragment.newInstance(
                                                    item.id, "LibraryEvent", relatedObjectType, relatedObjectId
                                                )
                                            )
                                    }
                                })
                                .titleEnabled(true)
                                .fragment(this)
                                .remocoHttpClient(activity.remocoHttpClient)
                                .build()
                        ), linearLayout.id
                    )
                else
                    addFragment(
                        ShelfFragment.newInstance(
                            ShelfParameters.Builder()
                                .callType(remocoObject.type!!)
                                .callId(remocoObject.id)
                                .shelfTitleEnabled(true)
                                .cardLayout(R.layout.card_image_top)
                                .isGrid(false)
                                .titleEnabled(true)
                                .imageRadius(5)
                                .showDuration { true }
                                .imageRatio("16:9")
                                .listener(object : AdapterRemocoObjectsCallback {
                                    override fun onListNotEmpty(notEmpty: Boolean) {}
                                    // Handled the same way as on the featured shelf: the tab title
                                    // comes from this entry's collection, then details open with
                                    // no related object.
                                    override fun onItemClick(item: RemocoObject) {
                                        if (remocoObject is LibraryCollection)
                                            mainActivity.setTabTitle(remocoObject.title)
                                        if (item is LibraryEvent)
                                            mainActivity.switchEventDetailsFragment(
                                                EventDetailsFragment.newInstance(item.id, "LibraryEvent", null, null)
                                            )
                                    }

                                    // Forwards the related object reported by the shelf, as the
                                    // featured shelf's listener does.
                                    override fun onItemClick(
                                        item: RemocoObject,
                                        relatedObjectType: String,
                                        relatedObjectId: String
                                    ) {
                                        if (remocoObject is LibraryCollection)
                                            mainActivity.setTabTitle(remocoObject.title)
                                        if (item is LibraryEvent)
                                            mainActivity.switchEventDetailsFragment(
                                                EventDetailsFragment.newInstance(
                                                    item.id, "LibraryEvent", relatedObjectType, relatedObjectId
                                                )
                                            )
                                    }
                                })
                                .fragment(this)
                                .remocoHttpClient(activity.remocoHttpClient)
                                .build()
                        ), linearLayout.id
                    )
                // Counts the entries, so only index 0 takes the featured branch.
                i++
            }
        })
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this tab also reports a "Home" screen view.
        App.tracker.apply {
            this.setScreenName("Home")
            // The screen name is set on the tracker before the hit is sent, so the hit is recorded
            // against Home.
            this.send(HitBuilders.ScreenViewBuilder().build())
        }
    }
}
