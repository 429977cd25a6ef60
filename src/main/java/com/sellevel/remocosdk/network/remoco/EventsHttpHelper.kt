/*
 * Fetches event data from the remote API. Each function passes a path, query parameters and auth
 * headers to RemocoHttpClient.get with an OkHttp callback. That callback reads the body, logs it
 * in debug mode, parses it as a JSON object and flattens it. A single event goes through
 * getFlattenedObject and the event list through getFlattenedObjectList. IOException, JSONException
 * and ParseException all end in the caller's failure handler.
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

class EventsHttpHelper {

    companion object {

        /**
         * Requests "/events/$id", so id "7" gives "/events/7". remocoParameters comes before
         * authHeaders in this signature, the same order get takes them.
         */
        fun getEventWithId(
            id: String,
            remocoParameters: RemocoParameters,
            authHeaders: Map<String, String>,
            httpClient: RemocoHttpClient,
            callback: ObjectHttpCallback
        ): String {
            return httpClient.get("/events/$id", remocoParameters, authHeaders, object : Callback {
                override fun onFailure(call: Call, e: java.io.IOException) {
                    callback.failure(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // An absent body becomes "", which fails JSONObject parsing and is reported
                    // through failure. The status code is not checked before parsing.
                    val responseString = response.body?.string() ?: ""
                    if (httpClient.debugMode) {
                        httpClient.logResponse(responseString)
                    }
                    try {
                        callback.success(FlattenResponseFactory.getFlattenedObject(JSONObject(responseString)))
                    } catch (exception: ParseException) {
                        callback.failure(exception)
                    } catch (exception: JSONException) {
                        callback.failure(exception)
                    }
                }
            })
        }

        /**
         * httpClient comes before remocoParameters here, unlike getEventWithId, though both
         * forward the same values to get.
         */
        fun getEvents(
            authHeaders: Map<String, String>,
            httpClient: RemocoHttpClient,
            remocoParameters: RemocoParameters,
            callback: ListHttpCallback
        ): String {
            return httpClient.get("/events", remocoParameters, authHeaders, object : Callback {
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
