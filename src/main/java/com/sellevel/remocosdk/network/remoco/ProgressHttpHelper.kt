/*
 * Stores and reads a play position by delegating to UserHttpHelper's user-collection calls, with
 * HISTORY as the collection in both cases. Neither method does its own HTTP handling, and each
 * returns the String its delegate returns.
 */
package com.sellevel.remocosdk.network.remoco

import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import org.json.JSONException

class ProgressHttpHelper {
    companion object {

        private const val HISTORY = "history"
        private const val LIBRARY_EVENTS = "library_events"

        @Throws(JSONException::class)
        fun storeProgress(eventId : String, playPosition: Long,
                          httpClient: RemocoHttpClient,
                          callback: ObjectHttpCallback,
                          authHeaders: Map<String, String?>) : String {

            // Fixed parameters built with expand(0) are used in place of caller-supplied ones,
            // with LIBRARY_EVENTS and playPosition passed after the eventId.
            val code = UserHttpHelper.addToUserCollection(HISTORY, eventId,
                LIBRARY_EVENTS, playPosition,
                RemocoParameters.Builder().expand(0).build(),
                httpClient,
                callback,
                authHeaders
            )

            return code
        }

        fun getStoredProgress(remocoParameters: RemocoParameters,
                             httpClient: RemocoHttpClient,
                             authHeaders: Map<String, String?>,
                             callback: ObjectHttpCallback
        ) : String {

            // Unlike storeProgress, this passes the caller's remocoParameters through.
            val code = UserHttpHelper.getUserCollectionWithCode(HISTORY,
                remocoParameters,
                authHeaders,
                httpClient,
                callback
            )

            return code
        }
    }
}
