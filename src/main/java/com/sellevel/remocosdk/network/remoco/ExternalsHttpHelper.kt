/*
 * Issues GET requests for external objects and turns each JSON reply into flattened results for
 * the caller's callback. Every method builds a path and passes it, with the caller's parameters
 * and auth headers, to RemocoHttpClient.get. It returns whatever String that call gives back,
 * while the reply arrives later in an OkHttp Callback. Transport errors and replies that fail to
 * parse both end in callback.failure. Parsed replies go to callback.success: as a list for the two
 * collection paths, and as one object for the single-id path.
 */
package com.sellevel.remocosdk.network.remoco

import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.FlattenResponseFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.text.ParseException

class ExternalsHttpHelper {

    companion object {

        fun getExternals(
            authHeaders: MutableMap<String, String>,
            httpClient: RemocoHttpClient,
            remocoParameters: RemocoParameters,
            callback: ListHttpCallback
        ): String {

            val url = "/externals"
            return httpClient.get(url, remocoParameters, authHeaders, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.failure(e)
                }

                // An IOException thrown while reading the body leaves this method instead of
                // reaching callback.failure, because the try below wraps only the parsing.
                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // The body is read once into a String because an OkHttp body can be consumed
                    // only once, and both the debug log and the parser need it. A missing body
                    // becomes "", which JSONObject rejects with a JSONException, so that case ends
                    // in callback.failure.
                    val responseBodyString = response.body?.string() ?: ""

                    if (httpClient.debugMode) {
                        httpClient.logResponse(responseBodyString)
                    }
                    try {
                        val json = JSONObject(responseBodyString)
                        // The outcome depends only on the body: whatever the HTTP status, a body
                        // that parses to a JSON object is passed to success.
                        callback.success(FlattenResponseFactory.getFlattenedObjectList(json))
                    } catch (e: ParseException) {
                        callback.failure(e)
                    } catch (e: JSONException) {
                        callback.failure(e)
                    }
                }
            })
        }

        /**
         * Follows the same flow as getExternals, but the parameter order differs (type first,
         * remocoParameters before httpClient), so each caller must match this signature.
         */
        fun getExternalsWithType(type: String,
                                 authHeaders: MutableMap<String, String>,
                                 remocoParameters: RemocoParameters,
                                 httpClient: RemocoHttpClient,
                                 callback: ListHttpCallback): String {
            // type is inserted into the path unchanged, e.g. type "a" gives
            // "/externals/object-type/a".
            val url = "/externals/object-type/$type"

            return httpClient.get(url, remocoParameters, authHeaders, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.failure(e)
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    val responseBodyString = response.body?.string() ?: ""

                    if (httpClient.debugMode) {
                        httpClient.logResponse(responseBodyString)
                    }
                    try {
                        val json = JSONObject(responseBodyString)
                        callback.success(FlattenResponseFactory.getFlattenedObjectList(json))
                    } catch (e: ParseException) {
                        callback.failure(e)
                    } catch (e: JSONException) {
                        callback.failure(e)
                    }
                }
            })
        }

        fun getExternalsWithId(
            id: String,
            remocoParameters: RemocoParameters,
            authHeaders: MutableMap<String, String>,
            httpClient: RemocoHttpClient,
            callback: ObjectHttpCallback
        ): String {
            val url = "/externals/$id"

            return httpClient.get(url, remocoParameters, authHeaders, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.failure(e)
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    val responseBodyString = response.body?.string() ?: ""

                    if (httpClient.debugMode) {
                        httpClient.logResponse(responseBodyString)
                    }
                    try {
                        val json = JSONObject(responseBodyString)
                        // Uses getFlattenedObject rather than the list variant, since this path
                        // names one id and the callback is an ObjectHttpCallback.
                        callback.success(FlattenResponseFactory.getFlattenedObject(json))
                    } catch (e: ParseException) {
                        callback.failure(e)
                    } catch (e: JSONException) {
                        callback.failure(e)
                    }
                }
            })
        }
    }
}
