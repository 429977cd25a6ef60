package com.sellevel.remocosdk.network.remoco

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

/**
 * Helper class for Apps HTTP Communication.
 */
class AppsHttpHelper {
    companion object {
        /**
         * Asynchronously requests the Apps data from the Remoco API.
         *
         * @param identifier [String] - The identifier of the Apps requested.
         * @param remocoParameters [RemocoParameters] - The parameters to apply to the request.
         * @param authHeaders [MutableMap<String, String>] - The authorisation headers of the request.
         * @param httpClient [RemocoHttpClient] - The HTTP client used for the request.
         * @param callback [ObjectHttpCallback] - Will notify the caller of the response or any errors
         * that may occur during the download.
         * @return [String] - The value returned by [RemocoHttpClient.get].
         */
        fun getApps(identifier: String, remocoParameters: RemocoParameters, authHeaders: MutableMap<String, String>,
                    httpClient: RemocoHttpClient, callback: ObjectHttpCallback): String {
            // The identifier goes into the path without encoding, so it must already be safe as a
            // URL path segment.
            val path = "/apps/$identifier"

            // This changes the caller's map, so the header is still there after the call returns.
            authHeaders["App-Identifier"] = identifier

            return httpClient.get(path, remocoParameters, authHeaders, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.failure(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // A missing body gives an empty string, and parsing that raises a
                    // JSONException.
                    val responseString = response.body?.string() ?: ""

                    // The raw body is logged before parsing, so responses that fail to parse are
                    // logged too.
                    if (httpClient.debugMode) {
                        httpClient.logResponse(responseString)
                    }

                    // A ParseException or a JSONException from bad JSON is passed to failure.
                    try {
                        callback.success(FlattenResponseFactory.getFlattenedObject(JSONObject(responseString)))
                    } catch (e: ParseException) {
                        callback.failure(e)
                    } catch (e: JSONException) {
                        callback.failure(e)
                    }
                }
            })
        }

        /**
         * Asynchronously requests the Apps configuration data from the Remoco API.
         *
         * @param identifier [String] - The identifier of the Apps requested.
         * @param configCode [String] - The configuration code of the Apps configuration requested.
         * @param remocoParameters [RemocoParameters] - The parameters to apply to the request.
         * @param authHeaders [MutableMap<String, String>] - The authorisation headers of the request.
         * @param httpClient [RemocoHttpClient] - The HTTP client used for the request.
         * @param callback [ObjectHttpCallback] - Will notify the caller of the response or any errors
         * that may occur during the download.
         * @return [String] - The value returned by [RemocoHttpClient.get].
         */
        fun getApps(identifier: String, configCode: String, remocoParameters: RemocoParameters,
                    authHeaders: MutableMap<String, String>, httpClient: RemocoHttpClient,
                    callback: ObjectHttpCallback): String {
            // This overload reads one configuration of the app, found by configCode.
            val path = "/apps/$identifier/$configCode"

            // As in the other overload, this changes the caller's map.
            authHeaders["App-Identifier"] = identifier

            return httpClient.get(path, remocoParameters, authHeaders, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.failure(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // An empty or missing body becomes "", which JSONObject refuses with a
                    // JSONException.
                    val responseString = response.body?.string() ?: ""

                    if (httpClient.debugMode) {
                        httpClient.logResponse(responseString)
                    }

                    // Callbacks run on the HTTP client's thread, not on the caller's thread.
                    try {
                        callback.success(FlattenResponseFactory.getFlattenedObject(JSONObject(responseString)))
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
