/*
 * Collects optional query settings for a request, such as expand depth, limit, offset, parts,
 * filter, collections, sort key, order and search text, through a chained Builder. Every Builder
 * field starts null, so any setting left unset stays null in the built object. The companion
 * object holds constants and enums whose int or string values match the raw types that the builder
 * setters take.
 */
package com.sellevel.remocosdk.network.models.request

data class RemocoParameters(
    var expand: Int?,
    var limit: String?,
    val offset: Int?,
    val parts: String?,
    val filter: String?,
    val collections: String?,
    val sortKey: String?,
    val order: String?,
    val q: String?
) {

    private constructor(builder: Builder) : this(
        builder.expand,
        builder.limit,
        builder.offset,
        builder.parts,
        builder.filter,
        builder.collections,
        builder.sortKey,
        builder.order,
        builder.q
    )

    /**
     * IS_PLAYABLE and INCLUDE_SERIES_ASSETS repeat the values of the matching Filter entries.
     */
    companion object {
        const val DUMMY_KEY = "dummy_key"

        const val UNKNOWN_ERROR = "unknown error"

        const val IS_PLAYABLE = "isPlayable:1"
        const val INCLUDE_SERIES_ASSETS = "includeSeriesAssets:1"

        const val ROOT_OBJECT_COUNT = 1

        // intValue matches the Int type that Builder.expand takes.
        enum class Expand(val intValue: Int) {
            EXCLUDE_ENTRIES(0),
            INCLUDE_ENTRIES(1),
            INCLUDE_NESTED_ENTRIES(2)
        }

        enum class SortKeys(val StringValue: String) {
            TITLE("title"),
            EPISODE_NUMBER("episode_number"),
            CONTENT_EPISODE_NUMBER("content.episode_number")
        }

        enum class Order(val stringValue: String) {
            ASCENDING("ASC"),
            DESCENDING("DESC")
        }

        enum class Filter(val StringValue: String) {
            IS_PLAYABLE("isPlayable:1"),
            INCLUDE_SERIES_ASSETS("includeSeriesAssets:1")
        }

        enum class Parts(val stringValue: String) {
            TRIGGER("trigger"),
            CATEGORY("category")
        }

    }

    class Builder {
        /**
         * The fields are internal rather than private so that the RemocoParameters constructor can
         * read them from outside the nested class.
         */
        internal var expand: Int? = null
        internal var limit: String? = null
        internal var offset: Int? = null
        internal var parts: String? = null
        internal var filter: String? = null
        internal var collections: String? = null

        internal var sortKey: String? = null
        internal var order: String? = null
        internal var q: String? = null

        fun expand(expand: Int?) = apply { this.expand = expand }

        /**
         * A null limit leaves the field null, so the limit is left unset.
         */
        fun limit(limit: Int?) = apply { this.limit = limit?.toString() }

        //limit start,end
        fun limit(start: Int?, end: Int?) =
            apply { this.limit = convertIntsToLimitString(start, end) }

        fun offset(offset: Int?) = apply { this.offset = offset }

        fun parts(parts: String?) = apply { this.parts = parts }

        fun filter(filter: String?) = apply { this.filter = filter }

        fun collections(collections: String?) = apply { this.collections = collections }

        fun sortKeys(sortKey: String?) = apply { this.sortKey = sortKey }

        fun order(order: String?) = apply { this.order = order }

        fun q(q: String?) = apply { this.q = q }

        /**
         * Builds the limit text from two optional ends. Start 10 and end 20 give "10,20", start 10
         * alone gives "10,", end 20 alone gives "20", and neither gives null.
         */
        private fun convertIntsToLimitString(start: Int?, end: Int?): String? {
            var res = ""
            if (start != null) res = "$start,"
            if (end != null) res = res.plus(end)
            // An empty result means both ends were null, so null is returned to leave the limit
            // unset.
            if (res.isEmpty()) return null
            return res
        }

        fun build() = RemocoParameters(this)
    }
}
