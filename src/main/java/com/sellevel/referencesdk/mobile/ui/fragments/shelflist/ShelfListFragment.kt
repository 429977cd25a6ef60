/*
 * Shows a collection as a vertical stack of shelves. Display options are read from the arguments
 * Bundle in onCreate, which newInstance must have set. ShelfListViewModel then supplies the
 * collection for callId, and one ShelfFragment per contained object is added to the container
 * view. Every child gets the same options and listener. A null collection swaps the progress bar
 * for a retry button.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.shelflist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.mobile.helpers.ShelfParameters
import com.sellevel.referencesdk.mobile.ui.fragments.ProgressFragment
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfFragment
import com.sellevel.remocosdk.network.models.response.RemocoObject

class ShelfListFragment : ProgressFragment(), AdapterRemocoObjectsCallback {
    //*******************************************************************************************//
    //region VARIABLES

    internal lateinit var viewModel: ShelfListViewModel
    private var remocoObjectType: String = ""
    private var remocoObjectId: String = ""
    private var shelfLayout: String = ""
    private var accessToken: String? = null

    /**
     * Its id is the target container for every added ShelfFragment, and it is bound in
     * getChildView before the observer can use it.
     */
    internal lateinit var views: LinearLayout

    internal var callType = ""
    internal var callId = ""
    internal var cardLayout: Int = -1
    internal var titleEnabled: Boolean = false
    internal lateinit var retryButton: View
    internal var subtitleEnabled: Boolean = false
    internal var imageRadius: Int = -1
    internal var imageRatio: String = "16:9"

    /**
     * Held only on this instance, not in the arguments Bundle, and handed on to every child shelf.
     */
    internal var listener: AdapterRemocoObjectsCallback? = null
    private var imageType: String? = null

    //endregion
    //*******************************************************************************************//
    //region INITIALIZATION

    override fun getChildView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.shelf_list_fragment, container, false).also {
            views = it.findViewById(R.id.container)
            retryButton = it.findViewById(R.id.retryButton)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing string arguments fall back to these defaults. A null callId from newInstance is
        // stored as null, so getString returns null and callId becomes "".
        callType = arguments?.getString(CALL_TYPE_KEY) ?: "collections"
        callId = arguments?.getString(CALL_ID_KEY) ?: ""
        // Bundle.getInt returns 0 for an absent key, so -1 applies only when arguments itself is
        // null. getBoolean likewise gives false.
        cardLayout = arguments?.getInt(CARD_LAYOUT_KEY) ?: -1
        titleEnabled = arguments?.getBoolean(TITLE_ENABLED_KEY) ?: false
        subtitleEnabled = arguments?.getBoolean(SUBTITLE_ENABLED_KEY) ?: false
        imageRadius = arguments?.getInt(IMAGE_RADIUS_KEY) ?: -1
        imageRatio = arguments?.getString(IMAGE_RATIO_KEY) ?: "16:9"
        imageType = arguments?.getString(IMAGE_TYPE_KEY)
        shelfLayout = arguments?.getString(LAYOUT_KEY) ?: "shelf"
        // Present only when the newInstance overload that takes an access token was used.
        accessToken = arguments?.getString(ACCESS_TOKEN_KEY)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so the same view model comes back when the view is recreated.
        viewModel = ViewModelProviders.of(this).get(ShelfListViewModel::class.java)
        // Stays visible until the observer below receives its first collection or null.
        showProgressBar()

        // Remove any existing fragments
        childFragmentManager.fragments.forEach {
            // commit schedules each removal rather than running it at once, so the removals
            // complete on the fragment manager's next pass.
            childFragmentManager.beginTransaction().remove(it).commit()
        }

        // Every call to getCollectionWithId returns a LiveData observed here; a kept view model
        // hands its last collection on again before the new one, so each emission takes out the
        // shelves of the one before and adds one ShelfFragment per object.
        viewModel.getCollectionWithId(callId).observe(viewLifecycleOwner, Observer { collection ->
            if (collection != null) {
                childFragmentManager.fragments.forEach {
                    childFragmentManager.beginTransaction().remove(it).commit()
                }
                // Children are added in object order, with each object's id as callId. For
                // example, a collection holding three objects yields three stacked shelves in
                // views.
                collection.remocoObjects.forEach {
                    addFragment(ShelfFragment.newInstance(ShelfParameters.Builder()
                        .callType(callType)
                        .callId(it.id)
                        .cardLayout(cardLayout)
                        .isFeatured(false)
                        .imageRatio(imageRatio)
                        .imageRadius(imageRadius)
                        .titleEnabled(titleEnabled)
                        .isGrid(false)
                        .subtitleEnabled( subtitleEnabled)
                        .listener(listener)
                        .fragment(this)
                        .remocoHttpClient(activity.remocoHttpClient)
                        .build()),
                        views.id
                    )
                }
                // Hidden only after every shelf has been scheduled, so a large collection keeps
                // the spinner while the loop runs.
                hideProgressBar()
            } else {
                // A null collection is treated as a failed load.
                hideProgressBar()
                retryButton.visibility = View.VISIBLE
                // setOnClickListener replaces any earlier handler, so repeated failures do not
                // stack click actions.
                retryButton.setOnClickListener {
                    showProgressBar()
                    retryButton.visibility = View.GONE

                    viewModel.getCollectionWithId(callId)
                }
            }
        })
    }

    //endregion
    //******************************************************************************************************************//
    //region INTERFACES

    override fun onItemClick(item: RemocoObject) {
        // remocoObjectType and remocoObjectId are never assigned in this class, so this forwards
        // empty strings alongside the item.
        listener?.onItemClick(item, remocoObjectType, remocoObjectId)
    }

    /**
     * The related type and id from a child are passed through unchanged.
     */
    override fun onItemClick(item: RemocoObject, relatedObjectType: String, relatedObjectId: String) {
        listener?.onItemClick(item, relatedObjectType, relatedObjectId)
    }

    /**
     * Empty or non-empty signals from the children are ignored.
     */
    override fun onListNotEmpty(notEmpty: Boolean) { }

    //endregion
    //******************************************************************************************************************//
    //region COMPANION

    companion object {
        /**
         * Bundle keys shared by newInstance and onCreate, and each value equals its constant name.
         */
        const val CALL_TYPE_KEY = "CALL_TYPE_KEY"
        const val CALL_ID_KEY = "CALL_ID_KEY"
        const val CARD_LAYOUT_KEY = "CARD_LAYOUT_KEY"
        const val TITLE_ENABLED_KEY = "TITLE_ENABLED_KEY"
        const val SUBTITLE_ENABLED_KEY = "SUBTITLE_ENABLED_KEY"
        const val IMAGE_RADIUS_KEY = "IMAGE_RADIUS_KEY"
        const val IMAGE_RATIO_KEY = "IMAGE_RATIO_KEY"
        const val IMAGE_TYPE_KEY = "IMAGE_TYPE_KEY"
        const val LAYOUT_KEY = "LAYOUT_KEY"
        const val ACCESS_TOKEN_KEY = "ACCESS_TOKEN_KEY"

        /**
         * Stores every option in a new arguments Bundle, while the listener is set directly on the
         * fragment. A null layout or callId is stored as null, and onCreate later turns these into
         * "shelf" and "".
         */
        fun newInstance(
            callType: String, callId: String?, layout: String?, cardLayout: Int,
            titleEnabled: Boolean, subTitleEnabled: Boolean, imageRadius: Int, imageRatio: String, imageType: String, listener: AdapterRemocoObjectsCallback?
        ) : ShelfListFragment {
            val fragment = ShelfListFragment()

            val args = Bundle()
            args.putString(LAYOUT_KEY, layout)
            args.putString(CALL_TYPE_KEY, callType)
            args.putString(CALL_ID_KEY, callId)
            args.putInt(CARD_LAYOUT_KEY, cardLayout)
            args.putBoolean(TITLE_ENABLED_KEY, titleEnabled)
            args.putBoolean(SUBTITLE_ENABLED_KEY, subTitleEnabled)
            args.putInt(IMAGE_RADIUS_KEY, imageRadius)
            args.putString(IMAGE_RATIO_KEY, imageRatio)
            args.putString(IMAGE_TYPE_KEY, imageType)
            fragment.listener = listener

            fragment.arguments = args
            return fragment
        }

        fun newInstance(
                callType: String, callId: String?, layout: String?, cardLayout: Int,
                titleEnabled: Boolean, subTitleEnabled: Boolean, imageRadius: Int, imageRatio: String, imageType: String,
                accessToken: String, listener: AdapterRemocoObjectsCallback?
        ) : ShelfListFragment {
            // The first overload always sets arguments, so the safe call below always runs and
            // adds the token to that same Bundle.
            val fragment = newInstance(callType, callId, layout, cardLayout,
                    titleEnabled, subTitleEnabled, imageRadius, imageRatio, imageType, listener)

            fragment.arguments?.putString(ACCESS_TOKEN_KEY, accessToken)
            return fragment
        }
    }

    //endregion
}
