/*
 * Fetches collection data from the remote API. Each companion function builds a request path and
 * passes it to RemocoHttpClient.get, along with query parameters, auth headers and an OkHttp
 * callback. Network failures go straight to the caller's failure handler. Replies are read as
 * text, logged when the client is in debug mode, parsed as a JSON object and flattened through
 * FlattenResponseFactory. The list endpoints use getFlattenedObjectList and the single-collection
 * endpoint uses getFlattenedObject. Each function returns whatever get returns for the request.
 */
package com.sellevel.remocosdk.network.remoco

import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.FlattenResponseFactory
import java.text.ParseException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class CollectionsHttpHelper {

    companion object {
        /**
         * Requests collections filtered by type, appending the type to the path as given, so
         * "news" yields "/collections/type/news". This signature takes authHeaders before
         * remocoParameters, while get takes the parameters first.
         */
        fun getCollectionsWithType(
            type: String,
            authHeaders: Map<String, String>,
            remocoParameters: RemocoParameters,
            httpClient: RemocoHttpClient,
            callback: ListHttpCallback
        ): String {
            return httpClient.get("/collections/type/" + type, remocoParameters, authHeaders, object : Callback {
                override fun onFailure(call: Call, e: java.io.IOException) {
                    callback.failure(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // A missing body becomes an empty string, which JSONObject rejects with
                    // JSONException, so an empty reply ends in callback.failure. The status code
                    // is not inspected, so any body that parses and flattens is handed to success.
                    val responseString = response.body?.string() ?: ""
                    // Logging runs before parsing, so the raw text is logged even when parsing
                    // then fails.
                    if (httpClient.debugMode) {
                        httpClient.logResponse(responseString)
                    }
                    // JSON syntax errors and a ParseException raised while flattening both go to
                    // callback.failure. An exception of either type thrown from inside
                    // callback.success is caught here too and also reported through failure.
                    try {
                        callback.success(
                            FlattenResponseFactory.getFlattenedObjectList(JSONObject(responseString))
                        )
                    } catch (exception: ParseException) {
                        callback.failure(exception)
                    } catch (exception: JSONException) {
                        callback.failure(exception)
                    }
                }
            })
        }

        /**
         * Fetches one collection by id, so id "42" requests "/collections/42". The reply must be a
         * single JSON object, which is flattened with getFlattenedObject.
         */
        fun getCollectionsWithId(
            id: String,
            remocoParameters: RemocoParameters,
            authHeaders: Map<String, String>,
            httpClient: RemocoHttpClient,
            callback: ObjectHttpCallback
        ): String {
            return httpClient.get("/collections/$id", remocoParameters, authHeaders, object : Callback {
                override fun onFailure(call: Call, e: java.io.IOException) {
                    callback.failure(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseString = response.body?.string() ?: ""
                    if (httpClient.debugMode) {
                        httpClient.logResponse(responseString)
                    }
                    try {
                        callback.success(
                            FlattenResponseFactory.getFlattenedObject(JSONObject(responseString))
                        )
                    } catch (exception: ParseException) {
                        callback.failure(exception)
                    } catch (exception: JSONException) {
                        callback.failure(exception)
                    }
                }
            })
        }

        /**
         * Fetches the entries of one collection as a flattened list, so id "42" requests
         * "/collections/42/entries".
         */
        fun getCollectionEntries(
            id: String,
            remocoParameters: RemocoParameters,
            authHeaders: Map<String, String>,
            httpClient: RemocoHttpClient,
            callback: ListHttpCallback
        ): String {
            return httpClient.get("/collections/$id/entries", remocoParameters, authHeaders, object : Callback {
                override fun onFailure(call: Call, e: java.io.IOException) {
                    callback.failure(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseString = response.body?.string() ?: ""
                    if (httpClient.debugMode) {
                        httpClient.logResponse(responseString)
                    }
                    try {
                        callback.success(
                            FlattenResponseFactory.getFlattenedObjectList(JSONObject(responseString))
                        )
                    } catch (exception: ParseException) {
                        callback.failure(exception)
                    } catch (exception: JSONException) {
                        callback.failure(exception)
                    }
                }
            })
        }

        /**
         * Lists every collection from "/collections". Here httpClient comes before
         * remocoParameters in the signature.
         */
        fun getCollections(
            authHeaders: Map<String, String>,
            httpClient: RemocoHttpClient,
            remocoParameters: RemocoParameters,
            callback: ListHttpCallback
        ): String {
            return httpClient.get("/collections", remocoParameters, authHeaders, object : Callback {
                override fun onFailure(call: Call, e: java.io.IOException) {
                    callback.failure(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseString = response.body?.string() ?: ""
                    if (httpClient.debugMode) {
                        httpClient.logResponse(responseString)
                    }
                    try {
                        callback.success(
                            FlattenResponseFactory.getFlattenedObjectList(JSONObject(responseString))
                        )
                    } catch (exception: ParseException) {
                        callback.failure(exception)
                    } catch (exception: JSONException) {
                        callback.failure(exception)
                    }
                }
            })
        }
    }
}
