/*
 * Carries the settings for one content shelf (what to request, how the shelf and its cards look,
 * and what happens on click and image load) as a single value object. Callers fill a
 * ShelfParameters.Builder through chained setters, each returning the same builder, and finish
 * with build(). build() requires fragment() and remocoHttpClient() to have been called. It falls
 * back to builder defaults for everything else. The nested ShowImageView is the default image
 * loader carried in the result, and a lazily created click callback is used when no listener was
 * supplied.
 */
package com.sellevel.referencesdk.mobile.helpers

import android.content.Context
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.FontRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.referencesdk.core.helpers.ImageHelper
import com.sellevel.referencesdk.core.interfaces.ExternalViewBinder
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.core.models.Badge
import com.sellevel.referencesdk.core.utils.RemocoImageUtils.EXTENSION
import com.sellevel.referencesdk.core.utils.getResourceTypeForRemocoObjectType
import com.sellevel.referencesdk.core.utils.logNoRemocoActivityMessage
import com.sellevel.referencesdk.mobile.ui.activities.MobileBaseActivity
import com.sellevel.remocosdk.network.models.response.Category
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.PlanEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient

/**
 * Every property except badges is a var, so a built instance can still be changed afterwards, and
 * the data-class copy() can derive variants. Integer style fields hold -1 when the builder setter
 * was never called.
 */
data class ShelfParameters(
    var callType: String,
    var callSubtype: String?,
    var callId: String,
    var isVertical: Boolean,
    var shelfTitle: String?,
    var shelfSubTitle: String?,
    var shelfTitleEnabled: Boolean,
    var isFeatured: Boolean,
    var cardLayout: Int,
    var titleEnabled: Boolean,
    var subTitleEnabled: Boolean,
    var imageRadius: Int,
    var imageRatio: String,
    var isGrid: Boolean,
    var useMarketingTitle: Boolean,
    var useMarketingSynopsis: Boolean,
    var accessToken: String? = null,
    var fragment: Fragment,
    var titleColor: Int,
    var titleFont: Int,
    var cardTitleFont: Int,
    var cardTitleColor: Int,
    var showDuration: ((LibraryEvent) -> Boolean)?,
    var showImage: Builder.ShowImageView,
    var cardSubTitleFont: Int,
    var cardSubTitleColor: Int,
    var sortKeys: String?,
    var sortOrder: String?,
    var itemDecoration: RecyclerView.ItemDecoration?,
    var remocoHttpClient: RemocoHttpClient,
    var listener: AdapterRemocoObjectsCallback,
    var externalViewBinder: ExternalViewBinder?,
    var shelfHeight: Int?,
    var filterNonVodLibraryEvents: Boolean,
    val badges: List<Badge>,
    ) {


    /**
     * Holds mutable staging state; each setter stores its argument and returns this same Builder,
     * so calls can be chained in any order before build().
     */
    class Builder {

        /**
         * Defaults to DEFAULT_CALL_TYPE, so a shelf built without callType() still carries
         * "collections".
         */
        private var callType: String? = DEFAULT_CALL_TYPE
        private var callSubtype: String? = null
        /**
         * Starts as an empty string rather than null, and callId(null) also stores "", so build()
         * always passes a non-null id.
         */
        private var callId: String? = ""
        private var isVertical: Boolean = false
        private var shelfTitle: String? = null
        private var shelfSubTitle: String? = null
        private var shelfTitleEnabled: Boolean = false
        private var isFeatured: Boolean = false
        private var titleEnabled: Boolean = false
        private var subtitleEnabled: Boolean = false
        /**
         * This and the other Int style fields below start at -1 and are passed to ShelfParameters
         * unchanged when their setter is not called.
         */
        private var cardLayout: Int = -1
        private var imageRadius: Int = -1
        /**
         * Defaults to the sixteen-by-nine value from ImageHelper.ImageRatio; ShowImageView later
         * receives a ratio string when it picks which resource key to load.
         */
        private var imageRatio = ImageHelper.ImageRatio.SIXTEEN_NINE.value
        private var isGrid: Boolean = false
        private var useMarketingTitle: Boolean = false
        private var useMarketingSynopsis: Boolean = false
        private var accessToken: String? = null
        /**
         * lateinit with no default; build() reads it, so build() throws if fragment() was never
         * called. defaultClickListener also reads it the first time it is created.
         */
        private lateinit var fragment: Fragment
        private var titleColor: Int = -1
        private var titleFont: Int = -1
        private var cardTitleFont: Int = -1
        private var cardSubTitleFont: Int = -1
        private var cardTitleColor: Int = -1
        private var cardSubTitleColor: Int = -1
        private var sortKeys: String? = null
        private var sortOrder: String? = null
        private var itemDecoration: RecyclerView.ItemDecoration? = null
        /**
         * Also lateinit, so remocoHttpClient() must be called before build() or the read inside
         * build() throws.
         */
        private lateinit var remocoHttpClient: RemocoHttpClient
        /**
         * Stays null unless listener() gets a non-null value; build() then substitutes
         * defaultClickListener.
         */
        private var listener: AdapterRemocoObjectsCallback? = null

        private var externalViewBinder: ExternalViewBinder? = null
        /**
         * Optional predicate passed through as is; null when showDuration() is never called.
         */
        private var showDuration: ((LibraryEvent) -> Boolean)? = null
        private var filterNonVodLibraryEvents = false
        /**
         * Only set through setShelfHeight(); otherwise null reaches ShelfParameters.
         */
        private var shelfHeight: Int? = null
        private var badges: List<Badge> = emptyList()
        /**
         * Holds a shared default ShowImageView instance until showImage() replaces it with a
         * non-null value.
         */
        private var showImage: ShowImageView = ShowImageView()

        /**
         * Open function object taking context, object, dimensions, ratio string and target view,
         * so callers can subclass and override invoke to change image loading. Objects of any type
         * not matched below leave the ImageView untouched.
         */
        open class ShowImageView: (Context, RemocoObject, String, String, ImageView) -> Unit {
            override fun invoke(context: Context, remocoObject: RemocoObject, dimensions: String, imageRatio: String, imageView: ImageView) {
                // Series, plan events and non-episode library events share one rule. The ratio
                // string is mapped to a resource key, and that resource is loaded as a JPG at the
                // given dimensions. If that key has no entry, the fallback branch runs instead.
                if (remocoObject is LibrarySeries) {
                    val type = imageRatio.getResourceTypeForRemocoObjectType()
                    remocoObject.resources[type]?.let {
                        ImageHelper.loadRemocoImage(
                            context = context,
                            resourceUrl = it,
                            extension = EXTENSION.JPG,
                            dimensions = dimensions,
                            imageView = imageView
                        )
                    } ?: run {
                        // Fallback takes the URL stored under the first key in the map's iteration
                        // order and loads it through the url overload, without extension or
                        // dimensions.
                        ImageHelper.loadRemocoImage(
                            context = context,
                            url = remocoObject.resources[remocoObject.resources.keys.firstOrNull()],
                            imageView = imageView
                        )
                    }
                } else if (remocoObject is PlanEvent) {
                    val type = imageRatio.getResourceTypeForRemocoObjectType()
                    remocoObject.resources[type]?.let {
                        ImageHelper.loadRemocoImage(
                            context = context,
                            resourceUrl = it,
                            extension = EXTENSION.JPG,
                            dimensions = dimensions,
                            imageView = imageView
                        )
                    } ?: run {
                        ImageHelper.loadRemocoImage(
                            context = context,
                            url = remocoObject.resources[remocoObject.resources.keys.firstOrNull()],
                            imageView = imageView
                        )
                    }
                } else if (remocoObject is LibraryEvent) {
                    // An episode with a non-empty videoThumbnail shows that thumbnail directly. A
                    // non-episode, or an episode with a null or empty thumbnail, falls through to
                    // the ratio-keyed resource lookup.
                    if (!remocoObject.videoThumbnail.isNullOrEmpty() && remocoObject.dataType == "episode") {
                        ImageHelper.loadRemocoImage(
                            imageView = imageView,
                            context = context,
                            url = remocoObject.videoThumbnail
                        )
                    } else {
                        val type = imageRatio.getResourceTypeForRemocoObjectType()
                        remocoObject.resources[type]?.let {
                            ImageHelper.loadRemocoImage(
                                context = context,
                                resourceUrl = it,
                                extension = EXTENSION.JPG,
                                dimensions = dimensions,
                                imageView = imageView
                            )
                        } ?: run {
                            ImageHelper.loadRemocoImage(
                                context = context,
                                url = remocoObject.resources[remocoObject.resources.keys.firstOrNull()],
                                imageView = imageView
                            )
                        }
                    }
                } else if (remocoObject is LibraryCollection) {
                    // Collections use the ratio-keyed resource with no fallback and no dimensions,
                    // so a missing key passes a null resourceUrl to loadRemocoImage.
                    val type = imageRatio.getResourceTypeForRemocoObjectType()
                    ImageHelper.loadRemocoImage(
                        context = context,
                        resourceUrl = remocoObject.resources[type],
                        extension = EXTENSION.JPG,
                        imageView = imageView
                    )
                } else if (remocoObject is Category) {
                    // Categories ignore both imageRatio and dimensions and always load the
                    // resource stored under the "thumbnail" key.
                    ImageHelper.loadRemocoImage(
                        context = context,
                        resourceUrl = remocoObject.resources["thumbnail"],
                        extension = EXTENSION.JPG,
                        imageView = imageView
                    )
                }
            }
        }

        /**
         * Created on first access only, which happens in build() when no listener was set. Later
         * builds from the same builder reuse this same instance.
         */
        private val defaultClickListener by lazy {
            object : AdapterRemocoObjectsCallback {

                /**
                 * Evaluated once, when the callback object is created, so it keeps the activity
                 * the fragment had at that moment. If the fragment had no MobileBaseActivity then,
                 * every click takes the logging branch, even if one is attached later.
                 */
                private val mobileBaseActivity = fragment.activity as? MobileBaseActivity

                override fun onItemClick(item: RemocoObject, relatedObjectType: String, relatedObjectId: String) {
                    if (mobileBaseActivity != null) {
                        mobileBaseActivity?.onRemocoObjectClicked(
                            remocoObject = item,
                            relatedObjectType = relatedObjectType,
                            relatedObjectId = relatedObjectId,
                        )
                    } else {
                        // fragment.context is read at click time, not at creation.
                        logNoRemocoActivityMessage(fragment.context)
                    }
                }

                override fun onItemClick(item: RemocoObject) {
                    if (mobileBaseActivity != null) {
                        mobileBaseActivity?.onRemocoObjectClicked(item)
                    } else {
                        logNoRemocoActivityMessage(fragment.context)
                    }
                }

                /**
                 * Deliberately does nothing, so a shelf using the default callback ignores
                 * empty/non-empty list changes.
                 */
                override fun onListNotEmpty(notEmpty: Boolean) {
                }
            }
        }

        fun callType(callType: String): Builder = apply {
            this.callType = callType
        }

        fun callSubtype(callSubtype: String?): Builder = apply {
            this.callSubtype = callSubtype
        }

        fun isVertical(isVertical: Boolean): Builder = apply {
            this.isVertical = isVertical
        }

        /**
         * Null is converted to an empty string, matching the field's default.
         */
        fun callId(callId: String?): Builder = apply {
            this.callId = callId ?: ""
        }

        fun shelfTitleEnabled(shelfTitleEnabled: Boolean): Builder = apply {
            this.shelfTitleEnabled = shelfTitleEnabled
        }

        fun shelfTitle(shelfTitle: String): Builder = apply {
            this.shelfTitle = shelfTitle
        }

        fun shelfSubTitle(shelfSubTitle: String): Builder = apply {
            this.shelfSubTitle = shelfSubTitle
        }

        fun isFeatured(isFeatured: Boolean): Builder = apply {
            this.isFeatured = isFeatured
        }

        fun titleEnabled(titleEnabled: Boolean): Builder = apply {
            this.titleEnabled = titleEnabled
        }

        fun subtitleEnabled(subtitleEnabled: Boolean): Builder = apply {
            this.subtitleEnabled = subtitleEnabled
        }

        fun cardLayout(@LayoutRes cardLayout: Int): Builder = apply {
            this.cardLayout = cardLayout
        }

        fun titleColor(@ColorInt titleColor: Int): Builder = apply {
            this.titleColor = titleColor
        }

        fun titleFont(@FontRes titleFont: Int): Builder = apply {
            this.titleFont = titleFont
        }

        fun cardSubTitleFont(@FontRes cardSubTitleFont: Int): Builder = apply {
            this.cardSubTitleFont = cardSubTitleFont
        }

        fun cardTitleFont(@FontRes cardTitleFont: Int): Builder = apply {
            this.cardTitleFont = cardTitleFont
        }

        fun cardTitleColor(@ColorInt cardTitleColor: Int): Builder = apply {
            this.cardTitleColor = cardTitleColor
        }

        fun cardSubTitleColor(@ColorInt cardSubTitleColor: Int): Builder = apply {
            this.cardSubTitleColor = cardSubTitleColor
        }

        fun itemDecoration(itemDecoration: RecyclerView.ItemDecoration?): Builder = apply {
            this.itemDecoration = itemDecoration
        }

        fun imageRadius(imageRadius: Int): Builder = apply {
            this.imageRadius = imageRadius
        }

        fun imageRatio(imageRatio: String): Builder = apply {
            this.imageRatio = imageRatio
        }

        fun isGrid(isGrid: Boolean): Builder = apply {
            this.isGrid = isGrid
        }

        fun useMarketingTitle(use: Boolean): Builder = apply {
            this.useMarketingTitle = use
        }

        fun useMarketingSynopsis(use: Boolean): Builder = apply {
            this.useMarketingSynopsis = use
        }

        fun sortKeys(sortKeys: String?): Builder = apply {
            this.sortKeys = sortKeys
        }

        fun sortOrder(sortOrder: String?): Builder = apply {
            this.sortOrder = sortOrder
        }

        /**
         * Accepts only a non-null token; with no call the field stays null, and build() passes
         * that null on.
         */
        fun accessToken(accessToken: String): Builder = apply {
            this.accessToken = accessToken
        }

        fun remocoHttpClient(remocoHttpClient: RemocoHttpClient): Builder = apply {
            this.remocoHttpClient = remocoHttpClient
        }

        fun fragment(fragment: Fragment): Builder = apply {
            this.fragment = fragment
        }

        /**
         * Passing null keeps whatever listener was set before instead of clearing it.
         */
        fun listener(listener: AdapterRemocoObjectsCallback?): Builder = apply {
            listener?.let {
                this.listener = it
            }
        }

        fun externalViewBinder(externalViewBinder: ExternalViewBinder): Builder = apply {
            this.externalViewBinder = externalViewBinder
        }

        fun filterNonVodLibraryEvents(filterNonVodLibraryEvents: Boolean): Builder = apply {
            this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        }

        fun showDuration(showDuration: (LibraryEvent) -> Boolean): Builder = apply {
            this.showDuration = showDuration
        }
        /**
         * A non-null loader replaces the current one. With null the elvis branch only builds a
         * temporary ShowImageView that is not stored, so the previously held loader remains.
         */
        fun showImage(showImage: ShowImageView?): Builder = apply {
            showImage?.let {
                this.showImage = it
            } ?: ShowImageView()
        }

        /**
         * Unlike most setters this one uses a set prefix; without it shelfHeight stays null.
         */
        fun setShelfHeight(shelfHeight: Int): Builder = apply {
            this.shelfHeight = shelfHeight
        }

        /**
         * Replaces the whole list; the default is an empty list, never null.
         */
        fun setBadges(badges: List<Badge>): Builder = apply {
            this.badges = badges
        }

        /**
         * Copies every staged field into a new ShelfParameters. callType and callId are already
         * non-null by construction, and the fragment and client reads throw if their setters were
         * skipped. When no listener was set, the listener falls back to defaultClickListener,
         * which reads the fragment when it is first created.
         */
        fun build(): ShelfParameters {
            return ShelfParameters(
                callId = requireNotNull(callId),
                callType = requireNotNull(callType),
                callSubtype = callSubtype,
                isVertical = isVertical,
                shelfTitle = shelfTitle,
                shelfSubTitle = shelfSubTitle,
                subTitleEnabled = subtitleEnabled,
                shelfTitleEnabled = shelfTitleEnabled,
                accessToken = accessToken,
                isFeatured = isFeatured,
                titleColor = titleColor,
                titleFont = titleFont,
                cardSubTitleFont = cardSubTitleFont,
                cardTitleFont = cardTitleFont,
                isGrid = isGrid,
                useMarketingTitle = useMarketingTitle,
                useMarketingSynopsis = useMarketingSynopsis,
                cardLayout = cardLayout,
                imageRadius = imageRadius,
                imageRatio = imageRatio,
                titleEnabled = titleEnabled,
                sortKeys = sortKeys,
                sortOrder = sortOrder,
                externalViewBinder = externalViewBinder,
                remocoHttpClient = requireNotNull(remocoHttpClient),
                fragment = requireNotNull(fragment),
                listener = listener ?: defaultClickListener,
                itemDecoration = itemDecoration,
                cardTitleColor = cardTitleColor,
                cardSubTitleColor = cardSubTitleColor,
                filterNonVodLibraryEvents = filterNonVodLibraryEvents,
                showDuration = showDuration,
                showImage = showImage,
                shelfHeight = shelfHeight,
                badges = badges
            )
        }
    }

    companion object {
        /**
         * Builder default for callType.
         */
        const val DEFAULT_CALL_TYPE = "collections"
    }
}
