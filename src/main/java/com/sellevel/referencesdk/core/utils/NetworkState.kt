package com.sellevel.referencesdk.core.utils

/**
 * A data class that can be used to represent the state of the network.
 */
data class NetworkState private constructor(
    val status: Status,
    val msg: String? = null
) {

    /**
     * LOADED and LOADING are shared singletons; the private constructor means errors come only
     * from error().
     */
    companion object {
        val LOADED = NetworkState(
            Status.SUCCESS
        )
        val LOADING = NetworkState(
            Status.RUNNING
        )

        /**
         * A null msg still yields a FAILED state.
         */
        fun error(msg: String?): NetworkState {
            return NetworkState(
                Status.FAILED,
                msg
            )
        }
    }
}
