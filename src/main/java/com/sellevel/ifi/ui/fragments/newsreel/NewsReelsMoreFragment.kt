/*
 * Shows one collection as a vertical stack of shelves, one for each nested object after the first.
 * newInstance packs the collection id and related values into the arguments Bundle, and onCreate
 * reads them back before any view exists. onActivityCreated gets an EventDetailsViewModel, shows
 * the progress bar and observes getCollection(id). Each emission either adds ShelfFragments into
 * R.id.container or reveals a retry button. Tapping a LibraryEvent in a shelf sets the tab title
 * to that shelf's collection title and opens EventDetailsFragment through MainActivity.
 */
package com.sellevel.ifi.ui.fragments.newsreel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.ifi.ui.fragments.details.EventDetailsFragment
import com.sellevel.ifi.ui.fragments.details.EventDetailsViewModel
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.mobile.helpers.ShelfParameters
import com.sellevel.referencesdk.mobile.ui.fragments.ProgressFragment
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfFragment
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject

class NewsReelsMoreFragment : ProgressFragment() {

    private lateinit var rootView: View
    /**
     * Collection id passed to getCollection; a missing ARG_ID is stored as an empty string by
     * orEmpty rather than left null.
     */
    private lateinit var id: String
    private lateinit var type: String
    private lateinit var viewModel: EventDetailsViewModel

    private var mainActivity: MainActivity? = null

    private var relatedObjectType: String? = null
    private var relatedObjectId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // The four keys read here must match those written in newInstance, or the values come
            // back null.
            id = this.arguments!!.getString(ARG_ID).orEmpty()
            type = this.arguments!!.getString(ARG_TYPE).orEmpty()
            // The related-object values stay nullable, unlike id and type.
            relatedObjectType = this.arguments!!.getString(ARG_RELATED_OBJECT_TYPE)
            relatedObjectId = this.arguments!!.getString(ARG_RELATED_OBJECT_ID)
        }

    }

    override fun getChildView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false for attachToRoot makes inflate return the layout's own root instead of
        // container.
        val view = inflater.inflate(R.layout.event_more_fragment, container, false)

        rootView = view.findViewById(R.id.root)
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = activity as MainActivity
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
        // configuration changes of the fragment.
        viewModel = ViewModelProviders.of(this).get(EventDetailsViewModel::class.java)


        // The progress bar stays up until the observer receives a value, null or not.
        showProgressBar()

        // The observer is bound to this fragment's view lifecycle and runs again every time the
        // collection value changes.
        viewModel.getCollection(id).observe(viewLifecycleOwner, Observer {

            if (it != null) {
                // An empty object list adds no shelves and only hides the progress bar.
                if (it.remocoObjects.size > 0) {

                    // The first object of the collection is skipped; every further one gets its own shelf
                    var i = 0
                    // With three objects, i is 0, 1 and 2. Index 0 is skipped and shelves are
                    // built for indexes 1 and 2, added in list order.
                    it.remocoObjects.forEach { remocoObject ->
                        if (i > 0) {
                            // Every shelf object is cast to LibraryCollection, so any other type
                            // throws. The subtitle is set only when description is non-null, and
                            // type!! throws if the type is null.
                            val parameters = ShelfParameters.Builder().apply {
                                callType(remocoObject.type!!)
                                callId(remocoObject.id)
                                (remocoObject as LibraryCollection).description?.let {
                                    shelfSubTitle(it)
                                }
                                imageRadius(5)
                                cardLayout(R.layout.card_image_top)
                                isFeatured(false)
                                titleEnabled(true)
                                subtitleEnabled(false)
                                showDuration {
                                    true
                                }
                                fragment(this@NewsReelsMoreFragment)
                                shelfTitleEnabled(true)
                                remocoHttpClient(activity.remocoHttpClient)
                                listener(object : AdapterRemocoObjectsCallback {
                                    override fun onListNotEmpty(notEmpty: Boolean) {
                                    }

                                    // remocoObject is captured from the loop, so the tab title is
                                    // the enclosing shelf's collection title, not the tapped
                                    // item's. Items that are not LibraryEvent only change the
                                    // title.
                                    override fun onItemClick(item: RemocoObject) {
                                        (activity as MainActivity).setTabTitle((remocoObject as LibraryCollection).title)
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

                                    // This overload matches the one above, but it forwards the
                                    // related type and id supplied by the shelf instead of nulls.
                                    override fun onItemClick(
                                        item: RemocoObject,
                                        relatedObjectType: String,
                                        relatedObjectId: String
                                    ) {
                                        (activity as MainActivity).setTabTitle((remocoObject as LibraryCollection).title)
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
                                })
                                // The card image ratio is given as a width:height string.
                                imageRatio("16:9")
                            }.build()
                            val fragment = ShelfFragment.newInstance(parameters)
                            // Each shelf goes into the same container, so the shelves appear in
                            // the order they are added.
                            addFragment(fragment, R.id.container)
                        }
                        i++
                    }

                }
                // The progress bar is hidden only after every shelf for this value has been added.
                hideProgressBar()
            } else {
                hideProgressBar()
                // A null value is the failure case: the progress bar is hidden and the retry
                // button is revealed.
                view!!.findViewById<Button>(R.id.retryButton).visibility = View.VISIBLE
                view!!.findViewById<Button>(R.id.retryButton)
                    .setOnClickListener {
                        // A tap shows the progress bar again, hides the button and calls
                        // getCollection with the same id.
                        showProgressBar()
                        view!!.findViewById<Button>(R.id.retryButton).visibility = View.GONE
                        viewModel.getCollection(id)
                    }
            }

        })
    }

    companion object {

        /**
         * Its key string differs from its constant name. Only the constant is used on both sides,
         * so the two stay consistent.
         */
        private const val ARG_ID = "event"
        private const val ARG_TYPE = "ARG_TYPE"
        private const val ARG_RELATED_OBJECT_TYPE = "ARG_RELATED_OBJECT_TYPE"
        private const val ARG_RELATED_OBJECT_ID = "ARG_RELATED_OBJECT_ID"

        /**
         * Every parameter may be null. A null collectionId or type ends up as an empty string in
         * onCreate, while the related values stay null.
         */
        fun newInstance(
            collectionId: String?,
            type: String?,
            relatedObjectType: String?,
            relatedObjectId: String?
        ): NewsReelsMoreFragment {
            val fragment = NewsReelsMoreFragment()
            val args = Bundle()
            args.putString(ARG_ID, collectionId)
            args.putString(ARG_TYPE, type)
            args.putString(ARG_RELATED_OBJECT_TYPE, relatedObjectType)
            args.putString(ARG_RELATED_OBJECT_ID, relatedObjectId)
            fragment.arguments = args
            return fragment
        }
    }

}
