/*
 * Stores and lists entries in the user's favourites and history collections by delegating every
 * call to UserHttpHelper. The collection code and the target object type come from the private
 * constants below, so the store methods differ only in which pair they pass. The id, client,
 * callback and headers pass through unchanged, and each method returns whatever String
 * UserHttpHelper returns.
 */
package com.sellevel.remocosdk.network.remoco

import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import org.json.JSONException

class FavouritesHttpHelper {

    companion object {

        /**
         * FAVOURITES and HISTORY fill the collection argument of the UserHttpHelper calls;
         * LIBRARY_EVENTS, EXTERNALS, SERIES and PROFILES fill the object-type argument.
         */
        private const val FAVOURITES = "favourites"
        private const val LIBRARY_EVENTS = "library_events"
        private const val EXTERNALS = "externals"
        private const val SERIES = "series"
        private const val PROFILES = "profiles"
        private const val HISTORY = "history"

        //region Favourites
        @Throws(JSONException::class)
        fun storeFavouriteEvent(eventId: String, httpClient: RemocoHttpClient, callback: ObjectHttpCallback, authHeaders: MutableMap<String, String>): String {
            // Store methods take no parameters from the caller and each sends a fresh
            // RemocoParameters built with expand(0). The literal 0 before it is handed to
            // addToUserCollection as is.
            return UserHttpHelper.addToUserCollection(FAVOURITES, eventId, LIBRARY_EVENTS, 0, remocoParameters = RemocoParameters.Builder()
                .expand(0)
                .build(), httpClient = httpClient, callback = callback, authHeaders = authHeaders)
        }

        @Throws(JSONException::class)
        fun storeFavouriteExternal(eventId: String, httpClient: RemocoHttpClient, callback: ObjectHttpCallback, authHeaders: MutableMap<String, String>): String {
            return UserHttpHelper.addToUserCollection(FAVOURITES, eventId, EXTERNALS, 0, remocoParameters = RemocoParameters.Builder()
                .expand(0)
                .build(), httpClient = httpClient, callback = callback, authHeaders = authHeaders )
        }

        @Throws(JSONException::class)
        fun storeFavouriteProfile(profileId: String, httpClient: RemocoHttpClient, callback: ObjectHttpCallback, authHeaders: MutableMap<String, String>): String {
            return UserHttpHelper.addToUserCollection(FAVOURITES, profileId, PROFILES, 0, remocoParameters = RemocoParameters.Builder()
                .expand(0)
                .build(), httpClient = httpClient, callback = callback, authHeaders = authHeaders)
        }

        @Throws(JSONException::class)
        fun storeFavouriteLibrarySeries(eventId: String, httpClient: RemocoHttpClient, callback: ObjectHttpCallback, authHeaders: MutableMap<String, String>): String {
            return UserHttpHelper.addToUserCollection(FAVOURITES, eventId, SERIES, 0, remocoParameters = RemocoParameters.Builder()
                .expand(0)
                .build(), httpClient = httpClient, callback = callback, authHeaders = authHeaders)
        }

        fun getFavourites(remocoParameters: RemocoParameters,
                          httpClient: RemocoHttpClient,
                          authHeaders: MutableMap<String, String>,
                          callback: ObjectHttpCallback): String {
            // Unlike the store methods, reading uses the caller's RemocoParameters.
            return UserHttpHelper.getUserCollectionWithCode(FAVOURITES, remocoParameters, authHeaders, httpClient, callback)
        }

        fun removeFavourite(
            entryId: String,
            httpClient: RemocoHttpClient,
            callback: ObjectHttpCallback,
            authHeaders: MutableMap<String, String>
        ): String {
            // The positional arguments follow removeUserCollectionEntry's order (httpClient,
            // authHeaders, callback), which differs from this method's own parameter order.
            return UserHttpHelper.removeUserCollectionEntry(
                FAVOURITES, entryId, httpClient, authHeaders, callback)
        }
        //endregion

        //region History
        @Throws(JSONException::class)
        fun storeHistoryProfile(profileId: String, httpClient: RemocoHttpClient, callback: ObjectHttpCallback, authHeaders: MutableMap<String, String>): String {
            // Works like storeFavouriteProfile but files the profile under HISTORY instead of
            // FAVOURITES.
            return UserHttpHelper.addToUserCollection(HISTORY, profileId, PROFILES, 0, remocoParameters = RemocoParameters.Builder()
                .expand(0)
                .build(), httpClient = httpClient, callback = callback, authHeaders = authHeaders)
        }
        //endregion
    }
}
