/*
 * Wraps five GET endpoints of a categories API: each function builds a path, hands it with the
 * parameters and auth headers to RemocoHttpClient.get, and returns whatever String that call
 * returns. The result arrives later through an OkHttp Callback. Transport errors go straight to
 * the caller's failure method. A received body is read as text, optionally logged, parsed as a
 * JSON object and flattened by FlattenResponseFactory. List endpoints deliver through
 * ListHttpCallback and the single-category endpoint through ObjectHttpCallback, and no state is
 * kept between calls.
 */
package com.sellevel.remocosdk.network.remoco

import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.FlattenResponseFactory
import java.io.IOException
import java.text.ParseException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Our helper to fetch data from categories API
 *
 */
class CategoriesHttpHelper {

    /**
     * The functions live in the companion object, so they are called on the class without an
     * instance. The parameter order differs from one function to the next (authHeaders, httpClient
     * and remocoParameters swap places), so named arguments help avoid mixing them up.
     */
    companion object {

        /**
         * get Categories, a list of flattened objects
         */
        fun getCategories(authHeaders: Map<String, String>,
                          httpClient: RemocoHttpClient,
                          remocoParameters: RemocoParameters,
                          callback: ListHttpCallback
        ): String {
            // The path is relative, and how it is joined to a base address is up to
            // RemocoHttpClient. The String that get returns is passed back to the caller
            // unchanged.
            return httpClient.get("/categories",
                remocoParameters,
                authHeaders,
                object : Callback {
                    // Called for network-level failures such as a connection that cannot be made;
                    // the IOException is handed on as is, and no JSON work happens.
                    override fun onFailure(call: Call, e: IOException) {
                        callback.failure(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseBody = response.body
                        // A missing body becomes an empty string, which JSONObject rejects with a
                        // JSONException, so the caller's failure method is called rather than
                        // success. The body can be read only once, so this string is reused for
                        // both logging and parsing.
                        val responseBodyJsonString = responseBody?.string() ?: ""
                        // Logging happens before parsing, so a malformed body is still logged in
                        // debug mode.
                        if (httpClient.debugMode) httpClient.logResponse(responseBodyJsonString)
                        // A ParseException raised during flattening or a JSONException from
                        // parsing is sent to callback.failure. The list is sent to callback.success
                        // only after the whole response has been flattened.
                        try {
                            callback.success(
                                FlattenResponseFactory.getFlattenedObjectList(
                                    JSONObject(responseBodyJsonString)))
                        } catch (e: ParseException) {
                            callback.failure(e)
                        } catch (e: JSONException) {
                            callback.failure(e)
                        }
                    }
                })

        }

        /**
         * get Categories with type, a list of flattened objects
         */
        fun getCategoriesWithType(type: String,
                                  authHeaders: Map<String, String>,
                                  remocoParameters: RemocoParameters,
                                  httpClient: RemocoHttpClient,
                                  callback: ListHttpCallback
        ): String {

            // The type is appended as given, with no encoding; for type "movie" the path is
            // "/categories/type/movie".
            val url = "/categories/type/" + type

            return httpClient.get(url,
                remocoParameters,
                authHeaders,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        callback.failure(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseBody = response.body
                        val responseBodyJsonString = responseBody?.string() ?: ""
                        if (httpClient.debugMode) httpClient.logResponse(responseBodyJsonString)
                        // This is the same parse-and-flatten sequence as getCategories; a body
                        // whose top level is a JSON array rather than an object fails here with a
                        // JSONException.
                        try {
                            callback.success(
                                FlattenResponseFactory.getFlattenedObjectList(
                                    JSONObject(responseBodyJsonString)))
                        } catch (e: ParseException) {
                            callback.failure(e)
                        } catch (e: JSONException) {
                            callback.failure(e)
                        }
                    }
                })
        }

        /**
         * get Category with Id
         */
        fun getCategoryWithId(id: String,
                              remocoParameters: RemocoParameters,
                              authHeaders: Map<String, String>,
                              httpClient: RemocoHttpClient,
                              callback: ObjectHttpCallback
        ): String {

            // The id is appended as given, so id "42" gives the path "/categories/42".
            val url = "/categories/" + id

            return httpClient.get(url, remocoParameters, authHeaders, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.failure(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseBody = response.body
                    val responseBodyJsonString = responseBody?.string() ?: ""
                    if (httpClient.debugMode) httpClient.logResponse(responseBodyJsonString)
                    try {
                        // Unlike the other functions, the top-level object is flattened into a
                        // single object with getFlattenedObject rather than into a list.
                        callback.success(
                            FlattenResponseFactory.getFlattenedObject(
                                JSONObject(responseBodyJsonString)))
                    } catch (e: ParseException) {
                        callback.failure(e)
                    } catch (e: JSONException) {
                        callback.failure(e)
                    }
                }
            })
        }

        /**
         * fetches the category events based on the category id
         */
        fun getCategoryEvents(
            id: String, authHeaders: Map<String, String>,
            remocoParameters: RemocoParameters,
            httpClient: RemocoHttpClient,
            callback: ListHttpCallback
        ): String {
            // For id "42" this requests "/categories/42/events", and the body is flattened into a
            // list like the other list endpoints.
            val url = "/categories/" + id + "/events"
            return httpClient.get(
                url,
                remocoParameters,
                authHeaders, object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        callback.failure(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseBody = response.body
                        val responseBodyJsonString = responseBody?.string() ?: ""
                        if (httpClient.debugMode) httpClient.logResponse(responseBodyJsonString)
                        try {
                            callback.success(
                                FlattenResponseFactory.getFlattenedObjectList(
                                    JSONObject(responseBodyJsonString)))
                        } catch (e: ParseException) {
                            callback.failure(e)
                        } catch (e: JSONException) {
                            callback.failure(e)
                        }
                    }
                })
        }

        /**
         * fetches the category series  based on the category id
         */
        fun getCategorySeries(
            id: String,
            authHeaders: Map<String, String>,
            remocoParameters: RemocoParameters,
            httpClient: RemocoHttpClient,
            callback: ListHttpCallback
        ): String {
            // Mirrors getCategoryEvents with a "/series" suffix, so id "42" requests
            // "/categories/42/series".
            val url = "/categories/" + id + "/series"
            return httpClient.get(
                url,
                remocoParameters,
                authHeaders, object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        callback.failure(e)
                    }

                    // Only ParseException and JSONException are caught; any other exception, for
                    // example one thrown inside callback.success, propagates out of this callback.
                    override fun onResponse(call: Call, response: Response) {
                        val responseBody = response.body
                        val responseBodyJsonString = responseBody?.string() ?: ""
                        if (httpClient.debugMode) httpClient.logResponse(responseBodyJsonString)
                        try {
                            callback.success(
                                FlattenResponseFactory.getFlattenedObjectList(
                                    JSONObject(responseBodyJsonString)))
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
