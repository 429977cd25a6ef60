package com.sellevel.referencesdk.core.ui.edifloplayer

import android.content.Context
import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.helpers.SharedPreferencesAppDataHelper
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.Trigger
import com.google.android.exoplayer2.SimpleExoPlayer

data class EdifloPlayerParams(
    val assetId: String?,
    val seriesId: String?,
    val collectionId: String?,
    val observeProgressUpdates: Boolean,
    val playAds: Boolean,
    val vastLoadTimeoutMs: Int,
    val adMediaLoadTimeOutMs: Int,
    val createAdTagUrl: CreateAdTagUrl,
    val loopContent: Boolean,
    val useFullscreenAutomatically : Boolean
) {

    companion object {
        /**
         * Used as the default for both ad timeouts, in milliseconds.
         */
        private const val TIMEOUT_UNSET = 8_000
        private const val POSTROLL_BUFFER = 3 // seconds
        private const val MILLIS_IN_A_SECOND = 1_000
    }

    /**
     * Open so callers can subclass it and pass their own URL choice to the builder. The player,
     * asset and trigger are passed in at request time.
     */
    open class CreateAdTagUrl : (Context, SimpleExoPlayer, LibraryEvent?, Trigger) -> String {
        // Picks the pre-, mid- or post-roll ad tag URL based on the trigger time: the one saved from
        // the app configuration, else the resource
        override fun invoke(context: Context, exoPlayer: SimpleExoPlayer, asset: LibraryEvent?, trigger: Trigger): String {
            // A null trigger time counts as 0, so it selects the pre-roll tag.
            return if ((trigger.time ?: 0) == 0) {
                SharedPreferencesAppDataHelper.loadPrerollAdTagUrl(context) ?: context.resources.getString(R.string.ad_tag_url_vod_pre)
            } else if ((trigger.time ?: 0) > (exoPlayer.duration / MILLIS_IN_A_SECOND) - POSTROLL_BUFFER) {
                SharedPreferencesAppDataHelper.loadPostrollAdTagUrl(context) ?: context.resources.getString(R.string.ad_tag_url_vod_post)
            } else {
                SharedPreferencesAppDataHelper.loadMidrollAdTagUrl(context) ?: context.resources.getString(R.string.ad_tag_url_vod_mid)
            }
        }
    }


    /**
     * Copies every builder field in constructor order. A new field must be added to the primary
     * constructor, the builder and this list together.
     */
    private constructor(builder: Builder) : this(
        builder.assetId,
        builder.seriesId,
        builder.collectionId,
        builder.observeProgressUpdates,
        builder.playAds,
        builder.vastLoadTimeoutMs,
        builder.adMediaLoadTimeOutMs,
        builder.createAdTagUrl,
        builder.loopContent,
        builder.useFullscreenAutomatically
    )

    class Builder {
        // ~~~~~~~~~~~~ Builder Fields ~~~~~~~~~~~~
        internal var assetId : String? = null
        internal var seriesId : String? = null
        internal var collectionId : String? = null
        internal var observeProgressUpdates : Boolean = false
        internal var playAds : Boolean = true
        internal var loopContent : Boolean = false
        // These are 8000 ms unless overridden. The setters take any Int without checking its
        // range.
        internal var vastLoadTimeoutMs : Int = TIMEOUT_UNSET
        internal var adMediaLoadTimeOutMs : Int = TIMEOUT_UNSET
        // Each builder gets its own default strategy instance, which picks the tag from the string
        // resources.
        internal var createAdTagUrl : CreateAdTagUrl = CreateAdTagUrl()
        internal var useFullscreenAutomatically : Boolean = true

        /**
         * Sets the unique identifier of the asset to play.
         *
         * @param assetId the unique identifier of the asset to play
         */
        fun assetId(assetId: String?) = apply { this.assetId = assetId }

        /**
         * Sets the unique identifier of the series.
         *
         * @param seriesId the unique identifier of the series
         */
        fun seriesId(seriesId: String?) = apply { this.seriesId = seriesId }

        /**
         * Sets the unique identifier of the collection.
         *
         * @param collectionId the unique identifier of the collection
         */
        fun collectionId(collectionId: String?) = apply { this.collectionId = collectionId }

        /**
         * Sets whether to observe the progress of the playback content.
         * Default is false.
         *
         * @param observe if true, observes the progress of playback
         */
        fun observeProgressUpdates(observe: Boolean) = apply { this.observeProgressUpdates = observe }


        /**
         * Set whether to request ads or not.
         * Default is true
         *
         * @param playAds Play Ads in the player
         */
        fun playAds(playAds: Boolean) = apply { this.playAds = playAds }

        /**
         * Sets the VAST load timeout in milliseconds. Default is 8000 ms.
         * @param vastLoadTimeoutMs the VAST load timeout in milliseconds
         */
        fun vastLoadTimeoutMs(vastLoadTimeoutMs: Int) = apply { this.vastLoadTimeoutMs = vastLoadTimeoutMs }

        /**
         * Sets the timeout, in milliseconds, to wait for the ad media to load. The default is 8 seconds.
         *
         * @param adMediaLoadTimeOutMs the ad media load timeout in milliseconds
         */
        fun adMediaLoadTimeMs(adMediaLoadTimeOutMs: Int) = apply { this.adMediaLoadTimeOutMs = adMediaLoadTimeOutMs }


        /**
         * Set the way we create an Ad Tag URL.
         *
         * @param createAdTagUrl How the ad tag URL should be generated in the player at this time
         */
        fun createAdTagUrl(createAdTagUrl: CreateAdTagUrl) = apply { this.createAdTagUrl = createAdTagUrl }


        /**
         * Set whether to force playback to always repeat/loop
         * Default is false.
         *
         * @param loop Whether playback should loop
         */
        fun loopContent(loop: Boolean) = apply { this.loopContent = loop }

        /**
         * Set whether fullscreen requests are handled automatically.
         *
         * Default is true
         *
         * @param useFullscreen if fullscreen requests should be handled automatically
         */
        fun useFullscreenAutomatically(useFullscreen: Boolean) = apply { this.useFullscreenAutomatically = useFullscreen }


        // Each call makes a new params object from the current builder values. The builder can
        // still be changed and reused afterwards.
        fun build() = EdifloPlayerParams(this)
    }
}
