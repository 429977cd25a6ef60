/*
 * Shows a vertical list of shelves built from a collection that CollectionByIdViewModel fetches by
 * name. onCreate reads the newInstance arguments, and onActivityCreated takes the image and click
 * callbacks from the activity. onViewCreated sets up the adapter and observes the collection. On
 * each emission, objects not yet in the adapter become ShelfParameters, featured or plain
 * depending on whether their index is in featuredItems. These are gathered in pageList and added
 * to the adapter in one batch, and subclasses can override initFeaturedShelf and initShelf to
 * change how a shelf is set up.
 */
package com.sellevel.referencesdk.mobile.ui.customui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.core.utils.getTitle
import com.sellevel.referencesdk.mobile.helpers.ShelfParameters
import com.sellevel.referencesdk.mobile.ui.adapters.ShelfRecyclerAdapter
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment
import com.sellevel.referencesdk.mobile.ui.viewmodels.CollectionByIdViewModel
import com.sellevel.remocosdk.network.models.response.Category
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.utils.SystemUtils

open class ShelfRecyclerFragment : BaseFragment(R.layout.shelf_recycler) {

    private val model: CollectionByIdViewModel by lazy { ViewModelProvider(this).get(CollectionByIdViewModel::class.java) }
    /**
     * Buffer for the shelves built in one emission. It stays null before the first emission, so
     * calls to the init methods before then add nothing.
     */
    protected var pageList: ArrayList<ShelfParameters>? = null

    protected lateinit var collectionName: String
    /**
     * Positions in the collection's remocoObjects that are shown as featured shelves instead of
     * plain ones.
     */
    protected lateinit var featuredItems: ArrayList<Int>
    protected lateinit var shelfRecyclerAdapter: ShelfRecyclerAdapter
    protected var showFeaturedImageView: ShelfParameters.Builder.ShowImageView? = null
    protected var showImageView: ShelfParameters.Builder.ShowImageView? = null
    protected var clickListener: AdapterRemocoObjectsCallback? = null
    var useMarketingTitle : Boolean = false
    var useMarketingSynopsis : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keys match those written by newInstance, and a missing boolean reads as false.
        arguments?.let {
            collectionName = it.getString(COLLECTION_NAME_KEY, "")
            // A missing list becomes empty, so every object is then built as a plain shelf.
            featuredItems = it.getIntegerArrayList(FEATURED_ITEMS_KEY) ?: ArrayList<Int>()
            useMarketingTitle = it.getBoolean("marketing_title")
            useMarketingSynopsis = it.getBoolean("marketing_synopsis")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showFeaturedImageView = activity.getShowFeaturedImageView()
        showImageView = activity.getShowImageView()
        clickListener = activity.getClickListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observe the LiveData
        model.getCollection(collectionName).observe(viewLifecycleOwner,
            androidx.lifecycle.Observer<LibraryCollection> {
                // A fresh list for each emission keeps shelves from an earlier emission from being
                // added to the adapter twice.
                pageList = ArrayList()

                // Objects whose index is below the adapter's current item count are skipped. For
                // example, with 3 items already present and 5 objects emitted, only indexes 3 and
                // 4 are built.
                it.remocoObjects.forEachIndexed { helperIndex, helperItem ->
                    if (helperIndex >= shelfRecyclerAdapter.itemCount) {
                        when {
                            featuredItems.contains(helperIndex) -> initFeaturedShelf(helperItem)
                            !featuredItems.contains(helperIndex) -> initShelf(helperItem)
                        }
                    }
                }

                pageList?.let {
                    shelfRecyclerAdapter.addAll(it)
                }

                // Called after the batch is added, even when no new shelves were built.
                shelfRecyclerAdapter.onPageCompleted()
            })

        // The adapter is created after observe is called, but LiveData delivers only once the view
        // lifecycle has started, after this method returns, so the lateinit is already set when
        // the observer runs.
        shelfRecyclerAdapter = ShelfRecyclerAdapter(activity, this, model)
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = shelfRecyclerAdapter
    }

    /**
     * Featured shelves have no shelf title. Tablets and TV devices use the 21:9 ratio, and phones
     * use 16:9.
     */
    protected open fun initFeaturedShelf(remocoObject: RemocoObject) {
        // Set image ratio
        val isTablet = context?.resources?.getBoolean(R.bool.isTablet) ?: false
        val isTvDevice = SystemUtils.isTvDevice(requireContext())
        val ratio: String = when {
            isTablet || isTvDevice -> ImageHelper.ImageRatio.TWENTY_ONE_NINE.value
            else -> ImageHelper.ImageRatio.SIXTEEN_NINE.value
        }

        // The type must be non-null, because the non-null assertion throws a NullPointerException
        // otherwise.
        val builder = ShelfParameters.Builder()
            .callType(remocoObject.type!!)
            .callId(remocoObject.id)
            .cardLayout(R.layout.card_image_top)
            .isFeatured(true)
            .showDuration { true }
            .imageRadius(5)
            .imageRatio(ratio)
            .showImage(showFeaturedImageView)
            .useMarketingTitle(useMarketingTitle)
            .useMarketingSynopsis(useMarketingSynopsis)
            .listener(clickListener)
            .titleEnabled(true)
            .fragment(this)
            .remocoHttpClient(activity.remocoHttpClient)

        val shelfParameters = builder.build()

        // Adds nothing when pageList is null, that is, outside an emission.
        pageList?.add(shelfParameters)
    }

    protected open fun initShelf(remocoObject: RemocoObject) {
        // Categories are requested by their code, other objects by their id
        val id = when (remocoObject) {
            is Category -> remocoObject.code
            else -> remocoObject.id
        }

        // Unlike featured shelves, these have a shelf title, a fixed 16:9 ratio and the
        // non-featured image callback.
        val builder = ShelfParameters.Builder()
            .callType(remocoObject.type!!)
            .callId(id)
            .shelfTitleEnabled(true)
            .cardLayout(R.layout.card_image_top)
            .isGrid(false)
            .useMarketingTitle(useMarketingTitle)
            .useMarketingSynopsis(useMarketingSynopsis)
            .titleEnabled(true)
            .imageRadius(5)
            .showDuration { true }
            .imageRatio(ImageHelper.ImageRatio.SIXTEEN_NINE.value)
            .showImage(showImageView)
            .listener(clickListener)
            .fragment(this)
            .remocoHttpClient(activity.remocoHttpClient)

        // The shelf title is only set when the object yields one.
        remocoObject.getTitle()?.let { builder.shelfTitle(it) }

        val parameters  = builder.build()

        pageList?.add(parameters)
    }

    companion object {

        const val COLLECTION_NAME_KEY = "collection_name"
        const val FEATURED_ITEMS_KEY = "featured_items"

        /**
         * Uses an empty featured list, so every object becomes a plain shelf and both marketing
         * flags stay false.
         */
        fun newInstance(collectionName: String): ShelfRecyclerFragment {
            return newInstance(
                collectionName = collectionName,
                featuredItems = ArrayList()
            )
        }

        fun newInstance(
            collectionName: String,
            featuredItems: ArrayList<Int> = ArrayList(),
            useMarketingTitle: Boolean = false,
            useMarketingSynopsis: Boolean = false
        ) =
            ShelfRecyclerFragment().applyArgs {
                putString(COLLECTION_NAME_KEY, collectionName)
                putIntegerArrayList(FEATURED_ITEMS_KEY, featuredItems)
                putBoolean("marketing_title",useMarketingTitle)
                putBoolean("marketing_synopsis",useMarketingSynopsis)
            }

        /**
         * A call passing exactly a name and a list resolves to this overload, because Kotlin
         * prefers the candidate that needs no default arguments. It writes no marketing flags, so
         * both read as false.
         */
        fun newInstance(collectionName: String, featuredItems: ArrayList<Int>): ShelfRecyclerFragment =
            ShelfRecyclerFragment().applyArgs {
                putIntegerArrayList(FEATURED_ITEMS_KEY, featuredItems)
                putString(COLLECTION_NAME_KEY, collectionName)
            }

        /**
         * Replaces any existing arguments with a new Bundle filled by the block, and returns the
         * same fragment so that calls can be chained.
         */
        private inline fun <T : Fragment> T.applyArgs(block: Bundle.() -> Unit): T {
            return this.apply {
                arguments = Bundle().apply(block)
            }
        }
    }
}
