/*
 * Holds the settings for a RemocoHttpClient, built either through the primary constructor or
 * through the nested Builder, whose chained setters each store one value and return the same
 * builder. build passes the builder to the private constructor, which copies its six values into
 * the primary constructor in order. Nothing is validated: every value except enableDebugMode may
 * stay null, and that flag defaults to false.
 */
package com.sellevel.remocosdk.network.remoco

/**
 * Expanded BuilderObject used especially to encapsulate the large number
 * of arguments needed for construction of a RemocoHttpClient.
 */
data class RemocoHttpClientParameters(
    val environment: RemocoHttpClient.ENV?,
    val apiKey: String?,
    val appIdentifier: String?,
    val accessToken: String?,
    val maxRequests: Int?,
    val enableDebugMode: Boolean = false
) {

    /**
     * Builder for creating RemocoHttpClientParameters.
     */
    class Builder {

        /**
         * Unset values stay null and reach the built object as null; internal visibility lets the
         * private constructor read them.
         */
        internal var environment: RemocoHttpClient.ENV? = null
        internal var apiKey: String? = null
        internal var appIdentifier: String? = null
        internal var accessToken: String? = null
        internal var maxRequests: Int? = null
        internal var enableDebugMode = false

        fun environment(environment: RemocoHttpClient.ENV?): Builder {
            this.environment = environment
            return this
        }

        fun apiKey(apiKey: String?): Builder {
            this.apiKey = apiKey
            return this
        }

        fun appIdentifier(appIdentifier: String?): Builder {
            this.appIdentifier = appIdentifier
            return this
        }

        fun accessToken(accessToken: String?): Builder {
            this.accessToken = accessToken
            return this
        }

        fun maxRequests(maxRequests: Int?): Builder {
            this.maxRequests = maxRequests
            return this
        }

        fun enableDebugMode(enable: Boolean): Builder {
            this.enableDebugMode = enable
            return this
        }

        /**
         * The builder is not reset, so calling build again yields an equal, separate object, and
         * later setter calls do not change objects already built.
         */
        fun build(): RemocoHttpClientParameters {
            return RemocoHttpClientParameters(this)
        }
    }

    /**
     * Construction from the values collected by a builder.
     */
    private constructor(b: Builder) : this(b.environment, b.apiKey, b.appIdentifier, b.accessToken, b.maxRequests, b.enableDebugMode)
}
