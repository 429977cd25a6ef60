/*
 * Shows one shelf of items loaded from an endpoint whose id and type come in as fragment
 * arguments, and opens event details when an event card is tapped. newInstance packs the arguments
 * into a Bundle. getChildView inflates the layout and keeps the root view and host activity.
 * onViewCreated reads the arguments back and embeds a ShelfFragment in R.id.container, which loads
 * and shows the items. Taps come back through the shelf's callback, which hands a new
 * EventDetailsFragment to MainActivity.
 */
package com.sellevel.ifi.ui.fragments.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.mobile.helpers.ShelfParameters
import com.sellevel.referencesdk.mobile.ui.fragments.ProgressFragment
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfFragment
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject

class EventMoreFragment : ProgressFragment() {

    private lateinit var rootView: View
    private lateinit var mainActivity: MainActivity

    companion object {
        /**
         * Bundle keys written by newInstance and read back in onViewCreated, so both sides must
         * use these same constants.
         */
        private const val ENDPOINT_ID = "ENDPOINT_ID"
        private const val ENDPOINT_TYPE = "ENDPOINT_TYPE"
        private const val SINGLE_COLLECTION = "SINGLE_COLLECTION"
        /**
         * Either id or type may be null. A null type later falls back to the collection type,
         * while a null id is passed to the shelf as it is.
         */
        fun newInstance(id: String?, type: String?, singleCollection: Boolean): EventMoreFragment {
            return EventMoreFragment().apply {
                arguments = Bundle().apply {
                    putString(ENDPOINT_ID, id)
                    putString(ENDPOINT_TYPE, type)
                    putBoolean(SINGLE_COLLECTION, singleCollection)
                }
            }
        }
    }

    override fun getChildView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.event_more_fragment, container, false).apply {
            this@EventMoreFragment.rootView = findViewById(R.id.root)
            // The host must be MainActivity; with any other host this cast throws.
            mainActivity = activity as MainActivity
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showProgressBar()

        val endpointId = arguments?.getString(ENDPOINT_ID)
        // With no type argument the shelf is asked for a collection, e.g. newInstance("abc", null,
        // false) loads collection abc.
        val endpointType = arguments?.getString(ENDPOINT_TYPE) ?: LibraryCollection.TYPE

        addFragment(
            ShelfFragment.newInstance(
                ShelfParameters.Builder()
                    .callType(endpointType)
                    .callId(endpointId)
                    .imageRadius(5)
                    .cardLayout(R.layout.card_image_top)
                    .isFeatured(false)
                    .titleEnabled(true)
                    .subtitleEnabled(false)
                    .showDuration { true }
                    .fragment(this)
                    .shelfTitleEnabled(true)
                    .remocoHttpClient(activity.remocoHttpClient)
                    .listener(object : AdapterRemocoObjectsCallback {
                        override fun onListNotEmpty(notEmpty: Boolean) {}
                        // Only LibraryEvent items react. The details screen gets this screen's own
                        // endpoint type and id as its related object type and id.
                        override fun onItemClick(item: RemocoObject) {
                            if (item is LibraryEvent) {
                                (activity as MainActivity).switchEventDetailsFragment(
                                    EventDetailsFragment.newInstance(
                                        item.id, "LibraryEvent", endpointType, endpointId
                                    )
                                )
                            }
                        }

                        // Handled like the single-argument overload: the related type and id
                        // supplied by the shelf are not used, and this screen's endpoint is passed
                        // instead.
                        override fun onItemClick(
                            item: RemocoObject,
                            relatedObjectType: String,
                            relatedObjectId: String
                        ) {
                            if (item is LibraryEvent) {
                                (activity as MainActivity).switchEventDetailsFragment(
                                    EventDetailsFragment.newInstance(
                                        item.id, "LibraryEvent", endpointType, endpointId
                                    )
                                )
                            }
                        }
                    })
                    .imageRatio("16:9")
                    .build()
            ), R.id.container
        )

        // The bar is hidden as soon as the shelf fragment has been added; nothing here waits for
        // its data.
        hideProgressBar()
        // An empty listener still makes the root clickable, so taps on empty areas are consumed
        // here instead of reaching views underneath this fragment.
        rootView.setOnClickListener {}
    }
}
