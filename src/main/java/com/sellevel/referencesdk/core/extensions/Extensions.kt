/*
 * Extension functions that pick the card texts for library events and series. The title and
 * synopsis getters all go through marketingText, which reads one key from the item's JSON. When it
 * yields null, they return the item's own field instead.
 */
package com.sellevel.referencesdk.core.extensions

import com.sellevel.referencesdk.core.utils.Constants
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.LibrarySeries
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.utils.parseObject
import com.sellevel.remocosdk.utils.parseString

/**
 * Card texts of library items: the marketing title or synopsis (under "data" in the item's JSON)
 * when asked for and present, else the plain one.
 */
object Extensions {

    fun LibraryEvent.getTitleText(useMarketingTitle: Boolean): String? =
        marketingText(useMarketingTitle, Constants.USE_MARKETING_TITLE_KEY) ?: title

    fun LibrarySeries.getTitleText(useMarketingTitle: Boolean): String? =
        marketingText(useMarketingTitle, Constants.USE_MARKETING_TITLE_KEY) ?: title

    fun LibraryEvent.getSynopsisText(useMarketingSynopsis: Boolean): String? =
        marketingText(useMarketingSynopsis, Constants.USE_MARKETING_SYNOPSIS_KEY) ?: synopsis

    fun LibrarySeries.getSynopsisText(useMarketingSynopsis: Boolean): String? =
        marketingText(useMarketingSynopsis, Constants.USE_MARKETING_SYNOPSIS_KEY) ?: synopsis

    /** "Episode 3" for an episode with a number, else null. */
    fun LibraryEvent.getEpisodeNumber(): String? =
        if (dataType == Constants.EPISODE && episodeNumber != null) String.format(Constants.EPISODE_NUMBER, episodeNumber) else null

    /**
     * With use false it returns null without reading any JSON. An empty string under the key
     * counts as absent, so e.g. a marketing title of "" falls back to the plain title.
     */
    private fun RemocoObject.marketingText(use: Boolean, key: String): String? =
        if (use) getJsonOnject().parseObject("data").parseString(key)?.takeIf { it.isNotEmpty() } else null
}
