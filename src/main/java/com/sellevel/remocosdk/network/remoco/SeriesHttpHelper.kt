/*
 * Fetches the series endpoints and turns each JSON reply into flattened objects for the caller's
 * callback. Each function builds a path and passes it, with the parameters and auth headers and an
 * OkHttp Callback, to httpClient.get, then returns the String that get returns. Transport errors
 * go straight to callback.failure. A received body is read as text, logged when debugMode is on,
 * parsed as a JSONObject and flattened by FlattenResponseFactory. The three functions differ only
 * in path and in whether a list or a single object is built.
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
 * Helper class to deal with the series endpoints.
 * Requests them through RemocoHttpClient and flattens the response into an object (or object list)
 */
internal class SeriesHttpHelper {
    companion object {
        /**
         * Lists series. The reply must be a JSON object at the top level, which
         * getFlattenedObjectList turns into a list.
         */
        fun getSeries(remocoParameters: RemocoParameters, authHeaders: Map<String, String>, httpClient: RemocoHttpClient,
                      callback: ListHttpCallback): String {
            val urlPath = "/series"
            return httpClient.get(urlPath, remocoParameters, authHeaders, object: Callback {
                // Errors raised before any response arrives are forwarded unchanged and are not
                // logged.
                override fun onFailure(call: Call, e: IOException) {
                    callback.failure(e)
                }
                override fun onResponse(call: Call, response: Response) {
                    // A missing body becomes an empty string, which JSONObject rejects, so it ends
                    // in failure rather than in an empty list. The status code is not checked, so
                    // any body that parses goes to success.
                    val responseString = response.body?.string() ?: ""
                    // Logging comes before parsing, so malformed replies still show up in debug
                    // mode.
                    if(httpClient.debugMode) httpClient.logResponse(responseString)
                    try {
                        // ParseException and a JSONException from malformed JSON are both routed
                        // to failure.
                        callback.success(FlattenResponseFactory.getFlattenedObjectList(JSONObject(responseString)))
                    }catch (e: ParseException) {
                        callback.failure(e)
                    }catch (e: JSONException) {
                        callback.failure(e)
                    }
                }
            })
        }

        /**
         * The id is placed into the path as given, without encoding, and the reply is flattened
         * into one object.
         */
        fun getSeriesWithId(id: String, remocoParameters: RemocoParameters, authHeaders: Map<String, String>,
                            httpClient: RemocoHttpClient, callback: ObjectHttpCallback): String {
            val urlPath = "/series/$id"
            return httpClient.get(urlPath, remocoParameters, authHeaders, object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.failure(e)
                }
                override fun onResponse(call: Call, response: Response) {
                    val responseString = response.body?.string() ?: ""
                    if(httpClient.debugMode) httpClient.logResponse(responseString)
                    try {
                        callback.success(FlattenResponseFactory.getFlattenedObject(JSONObject(responseString)))
                    }catch (e: ParseException) {
                        callback.failure(e)
                    }catch (e: JSONException) {
                        callback.failure(e)
                    }
                }
            })
        }

        fun getSeriesEventsWithId(id: String, remocoParameters: RemocoParameters, authHeaders: Map<String, String>,
                                  httpClient: RemocoHttpClient, callback: ListHttpCallback): String {
            // Same handling as getSeries; only the path differs, nesting the id and its events.
            val urlPath = "/series/$id/events"
            return httpClient.get(urlPath, remocoParameters, authHeaders, object: Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.failure(e)
                }
                override fun onResponse(call: Call, response: Response) {
                    val responseString = response.body?.string() ?: ""
                    if(httpClient.debugMode) httpClient.logResponse(responseString)
                    try {
                        callback.success(FlattenResponseFactory.getFlattenedObjectList(JSONObject(responseString)))
                    }catch (e: ParseException) {
                        callback.failure(e)
                    }catch (e: JSONException) {
                        callback.failure(e)
                    }
                }
            })
        }
    }
}
