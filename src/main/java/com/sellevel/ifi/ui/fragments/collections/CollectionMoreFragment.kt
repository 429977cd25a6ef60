/*
 * Shows the items of a library collection as one or more shelves and opens event details when an
 * event card is tapped. newInstance packs the endpoint id, the type and the single-collection flag
 * into the arguments. onViewCreated reads them back after getChildView has inflated the layout. In
 * single mode one ShelfFragment loads the given endpoint itself. Otherwise CollectionMoreViewModel
 * fetches the collection and one ShelfFragment is added for each child object, all into the same
 * container, with clicks routed through MainActivity.
 */
package com.sellevel.ifi.ui.fragments.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.ifi.ui.fragments.details.EventDetailsFragment
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.mobile.helpers.ShelfParameters
import com.sellevel.referencesdk.mobile.ui.fragments.ProgressFragment
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfFragment
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject

class CollectionMoreFragment : ProgressFragment() {
    private lateinit var rootView: View
    private lateinit var mainActivity : MainActivity

    override fun getChildView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.event_more_fragment, container, false)
        // The local shadows the field: the whole inflated layout is returned, while the field
        // keeps only the child with id root, which onViewCreated later makes clickable.
        this.rootView = rootView.findViewById(R.id.root) as View
        // The cast throws if the fragment is hosted by any activity other than MainActivity.
        mainActivity = this.activity as MainActivity

        return rootView
    }

    companion object {
        /**
         * The argument keys must match the ones read in onViewCreated; a null id means no shelf is
         * built.
         */
        fun newInstance(id: String?, type: String?, singleCollection: Boolean): CollectionMoreFragment {
            val fragment = CollectionMoreFragment()
            val args = Bundle()

            args.putString("ENDPOINT_ID", id)
            args.putString("ENDPOINT_TYPE", type)
            args.putBoolean("SINGLE_COLLECTION", singleCollection)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showProgressBar()
        val model = ViewModelProviders.of(this).get(CollectionMoreViewModel::class.java)

        val id = arguments?.getString("ENDPOINT_ID")
        // A missing type falls back to LibraryCollection.TYPE, so single mode loads a collection
        // by default.
        val type = arguments?.getString("ENDPOINT_TYPE") ?: LibraryCollection.TYPE
        // The true default applies only when there is no arguments bundle at all; a bundle without
        // the key makes getBoolean return false, which selects multi mode.
        val singleCollection = arguments?.getBoolean("SINGLE_COLLECTION") ?: true

        if (id != null) {
            // Single mode hands the type and id to one shelf that does its own loading; the view
            // model is not used on this path.
            if (singleCollection) {
                val shelfParameters = ShelfParameters.Builder()
                    .callType(type)
                    .callId(id)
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
                        // Both click overloads act the same here: the parent endpoint's type and
                        // id are passed as the related object, and any related values reported by
                        // the shelf are ignored.
                        override fun onItemClick(item: RemocoObject) {
                            if (item is LibraryEvent) {
                                (activity as MainActivity).switchEventDetailsFragment(
                                    EventDetailsFragment.newInstance(
                                        item.id,
                                        "LibraryEvent",
                                        type,
                                        id
                                    )
                                )
                            }
                        }

                        override fun onItemClick(
                            item: RemocoObject,
                            relatedObjectType: String,
                            relatedObjectId: String
                        ) {
                            if (item is LibraryEvent) {
                                (activity as MainActivity).switchEventDetailsFragment(
                                    EventDetailsFragment.newInstance(
                                        item.id,
                                        "LibraryEvent",
                                        type,
                                        id
                                    )
                                )
                            }
                        }

                        override fun onListNotEmpty(notEmpty: Boolean) {}

                    })
                    .imageRatio("16:9")
                    .build()

                addFragment(ShelfFragment.newInstance(shelfParameters), R.id.container)

            } else {
                // Each emitted collection adds a new shelf for every child; observing with
                // viewLifecycleOwner stops delivery once this view is destroyed.
                model.getCollection(id).observe(viewLifecycleOwner, Observer<LibraryCollection> { collection ->
                    for (remocoObject in collection.remocoObjects) {

                        // Each child becomes its own shelf keyed by its type and id; a null type
                        // makes the !! throw.
                        val shelfParameters = ShelfParameters.Builder() // show multiple collections
                            .callType(remocoObject.type!!)
                            .callId(remocoObject.id)
                            .also {
                                // The cast assumes every child is itself a LibraryCollection, and
                                // any other kind throws ClassCastException; a null description
                                // leaves the shelf without a subtitle.
                                val description = (remocoObject as LibraryCollection).description
                                if (description != null) {
                                    it.shelfSubTitle(description)
                                }
                            }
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
                                // The tab title is set to the child collection's title before the
                                // type check, so it changes even when the tapped item is not an
                                // event.
                                override fun onItemClick(item: RemocoObject) {
                                    (activity as MainActivity).setTabTitle((remocoObject as LibraryCollection).title)
                                    // A tap without related data opens the event with no related
                                    // object.
                                    if (item is LibraryEvent) {
                                        (activity as MainActivity).switchEventDetailsFragment(
                                            EventDetailsFragment.newInstance(
                                                item.id,
                                                "LibraryEvent",
                                                null,
                                                null
                                            )
                                        )
                                    }
                                }

                                override fun onItemClick(
                                    item: RemocoObject,
                                    relatedObjectType: String,
                                    relatedObjectId: String
                                ) {
                                    (activity as MainActivity).setTabTitle((remocoObject as LibraryCollection).title)
                                    // Here the related type and id reported by the shelf are
                                    // forwarded unchanged.
                                    if (item is LibraryEvent) {
                                        (activity as MainActivity).switchEventDetailsFragment(
                                            EventDetailsFragment.newInstance(
                                                item.id,
                                                "LibraryEvent",
                                                relatedObjectType,
                                                relatedObjectId
                                            )
                                        )
                                    }
                                }

                                override fun onListNotEmpty(notEmpty: Boolean) {}

                            })
                            .imageRatio("16:9")
                            .build()

                        addFragment(ShelfFragment.newInstance(shelfParameters), R.id.container)
                    }
                })
            }
            // This runs right after the shelf is added or the observer is registered, so in multi
            // mode the bar is hidden before the collection arrives.
            hideProgressBar()
        }

        // Setting any listener makes the root clickable, so touches on it are consumed here
        // instead of reaching views beneath this fragment.
        rootView.setOnClickListener { }
    }
}
