/*
 * Maps each user operation to one call on RemocoHttpClient: a path, the query parameters, the auth
 * headers, an optional JSON body and an OkHttp Callback built here. The callback builders turn the
 * raw response into what the caller's callback expects. objectCallback and listCallback read the
 * body and flatten it through FlattenResponseFactory, while codeCallback passes on only the
 * status. Besides the shared Gson the helper keeps no state, so the methods can be called in any
 * order.
 */
package com.sellevel.remocosdk.network.remoco

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.callbacks.RemocoHttpCallback
import com.sellevel.remocosdk.network.models.request.CreateUserCollectionBody
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.request.UpdateUserBody
import com.sellevel.remocosdk.network.models.response.FlattenResponseFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.text.ParseException

/**
 * Helper for the signed-in user: the user record under "/user" and the user's own collections
 * (e.g. "favourites", "history") under "/user/collections". Each method returns the value of the
 * client call, and the result arrives later through the callback.
 */
class UserHttpHelper {

    companion object {

        private const val USER = "/user"
        /**
         * Collection paths append the code to this base, e.g. /user/collections/history, and
         * /user/collections/history/entries for adding; the code and ids are inserted as given.
         */
        private const val COLLECTIONS = "/user/collections"

        // Request bodies use the API's snake_case names, e.g. thumbnail_image and entries_type.
        private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

        fun getUser(remocoParameters: RemocoParameters,
                    authHeaders: Map<String, String?>,
                    httpClient: RemocoHttpClient,
                    callback: ObjectHttpCallback): String =
            httpClient.get(USER, remocoParameters, authHeaders, objectCallback(httpClient, callback))

        /**
         * Sends the profile fields as {"profile": {...}}; fields left null are not sent.
         */
        @Throws(JSONException::class)
        fun updateUser(updateUserBody: UpdateUserBody,
                       remocoParameters: RemocoParameters,
                       authHeaders: Map<String, String?>,
                       httpClient: RemocoHttpClient,
                       callback: ObjectHttpCallback): String {
            // Gson's output is parsed back into a JSONObject so that it nests as an object;
            // putting the raw string would send it as a quoted string. A body that is not a JSON
            // object makes the constructor throw the declared JSONException.
            val requestBody = JSONObject().put("profile", JSONObject(gson.toJson(updateUserBody)))
            return httpClient.put(USER, remocoParameters, authHeaders, requestBody.toString(),
                objectCallback(httpClient, callback))
        }

        /**
         * Passes an empty RemocoParameters, so no query parameters go with the request, and the
         * caller gets only the status code and message.
         */
        fun deleteUser(authHeaders: Map<String, String?>,
                       httpClient: RemocoHttpClient,
                       callback: RemocoHttpCallback): String =
            httpClient.delete(USER, RemocoParameters.Builder().build(), authHeaders, codeCallback(callback))

        /**
         * The body is the Gson form of createUserCollectionBody, sent as it is, unlike updateUser,
         * which wraps its body in a profile object.
         */
        fun createUserCollection(createUserCollectionBody: CreateUserCollectionBody,
                                 remocoParameters: RemocoParameters,
                                 authHeaders: Map<String, String?>,
                                 httpClient: RemocoHttpClient,
                                 callback: ObjectHttpCallback): String =
            httpClient.post(COLLECTIONS, remocoParameters, authHeaders, gson.toJson(createUserCollectionBody),
                objectCallback(httpClient, callback))

        /**
         * Adds the object with this id and type (e.g. "library_events") to the user collection
         * with this code, with the value stored for it (e.g. the play position in "history").
         */
        @Throws(JSONException::class)
        fun addToUserCollection(code: String,
                                id: String,
                                type: String,
                                value: Long,
                                remocoParameters: RemocoParameters,
                                httpClient: RemocoHttpClient,
                                callback: ObjectHttpCallback,
                                authHeaders: Map<String, String?>): String {
            // Builds {"type", "id", "value"}; value goes out as a JSON number, e.g. 42000 stays
            // 42000 and is not a string.
            val requestBody = JSONObject()
            requestBody.put("type", type)
            requestBody.put("id", id)
            requestBody.put("value", value)
            return httpClient.post("$COLLECTIONS/$code/entries", remocoParameters, authHeaders, requestBody.toString(),
                objectCallback(httpClient, callback))
        }

        /**
         * Lists every collection of the user; listCallback turns the body into a list.
         */
        fun getUserCollections(remocoParameters: RemocoParameters,
                               authHeaders: Map<String, String?>,
                               httpClient: RemocoHttpClient,
                               callback: ListHttpCallback): String =
            httpClient.get(COLLECTIONS, remocoParameters, authHeaders, listCallback(httpClient, callback))

        fun getUserCollectionWithCode(code: String,
                                      remocoParameters: RemocoParameters,
                                      authHeaders: Map<String, String?>,
                                      httpClient: RemocoHttpClient,
                                      callback: ObjectHttpCallback): String =
            httpClient.get("$COLLECTIONS/$code", remocoParameters, authHeaders, objectCallback(httpClient, callback))

        /**
         * Removing a whole collection reports only the status, whereas removeUserCollectionEntry
         * below parses the response body as an object.
         */
        fun removeUserCollection(code: String,
                                 callback: RemocoHttpCallback,
                                 authHeaders: Map<String, String?>,
                                 httpClient: RemocoHttpClient): String =
            httpClient.delete("$COLLECTIONS/$code", RemocoParameters.Builder().build(), authHeaders, codeCallback(callback))

        /**
         * The parameter order differs from removeUserCollection (httpClient before authHeaders,
         * callback last), so positional callers must follow this signature.
         */
        fun removeUserCollectionEntry(code: String,
                                      entryId: String,
                                      httpClient: RemocoHttpClient,
                                      authHeaders: Map<String, String?>,
                                      callback: ObjectHttpCallback): String =
            httpClient.delete("$COLLECTIONS/$code/entries/$entryId", RemocoParameters.Builder().build(), authHeaders,
                objectCallback(httpClient, callback))

        // Like the other helpers: transport errors go to failure, and every response body is
        // parsed, whatever its status; only a ParseException or JSONException is passed to failure.
        private fun objectCallback(httpClient: RemocoHttpClient, callback: ObjectHttpCallback) = object : Callback {
            // Transport errors, such as a refused connection or a timeout, arrive here as
            // IOException and go to the caller unchanged.
            override fun onFailure(call: Call, e: IOException) {
                callback.failure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // string() reads the whole body and closes it. A missing body becomes an empty
                // string, which JSONObject rejects with a JSONException that is passed to failure.
                val responseString = response.body?.string() ?: ""
                // Logged before parsing, so a body that fails to parse still shows in debug mode.
                if (httpClient.debugMode) httpClient.logResponse(responseString)
                try {
                    callback.success(FlattenResponseFactory.getFlattenedObject(JSONObject(responseString)))
                } catch (e: ParseException) {
                    callback.failure(e)
                } catch (e: JSONException) {
                    callback.failure(e)
                }
            }
        }

        /**
         * Same flow as objectCallback, but getFlattenedObjectList turns the body object into a
         * list; getUserCollections uses it.
         */
        private fun listCallback(httpClient: RemocoHttpClient, callback: ListHttpCallback) = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.failure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val responseString = response.body?.string() ?: ""
                if (httpClient.debugMode) httpClient.logResponse(responseString)
                try {
                    callback.success(FlattenResponseFactory.getFlattenedObjectList(JSONObject(responseString)))
                } catch (e: ParseException) {
                    callback.failure(e)
                } catch (e: JSONException) {
                    callback.failure(e)
                }
            }
        }

        // Deletions report the status code and message; the body is not read.
        private fun codeCallback(callback: RemocoHttpCallback) = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.failure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is never read, so closing the response releases the connection. Code
                // and message stay on the Response and can still be read after close.
                response.close()
                callback.success(response.code, response.message)
            }
        }
    }
}
