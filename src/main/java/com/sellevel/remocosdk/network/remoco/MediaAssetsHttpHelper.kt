/*
 * Retrieves media assets by GET, either one by id or as a list, and delivers the flattened JSON to
 * the caller's callback. Both methods pass the caller's parameters and auth headers to
 * RemocoHttpClient.get and return its String at once. The reply is handled later in an OkHttp
 * Callback, which reads the body once, logs it in debug mode, parses it and reports success or
 * failure.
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

class MediaAssetsHttpHelper {

    companion object {
        fun getMediaAssetWithId(
            id: String,
            remocoParameters: RemocoParameters,
            authHeaders: MutableMap<String, String>,
            httpClient: RemocoHttpClient,
            callback: ObjectHttpCallback
        ): String {
            // id is inserted into the path unchanged, e.g. id "7" gives "/media-assets/7".
            val url = "/media-assets/$id"

            return httpClient.get(url, remocoParameters, authHeaders, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.failure(e)
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // An absent body becomes "", which JSONObject rejects, so the caller gets
                    // failure rather than an empty result.
                    val responseBodyString = response.body?.string() ?: ""
                    if (httpClient.debugMode) {
                        httpClient.logResponse(responseBodyString)
                    }
                    try {
                        val json = JSONObject(responseBodyString)
                        // Single-object flattening matches the ObjectHttpCallback; getMediaAssets
                        // uses the list variant for its ListHttpCallback.
                        callback.success(FlattenResponseFactory.getFlattenedObject(json))
                    } catch (e: ParseException) {
                        callback.failure(e)
                    } catch (e: JSONException) {
                        callback.failure(e)
                    }
                }
            })
        }

        /**
         * The parameter order (authHeaders, httpClient, remocoParameters) differs from
         * getMediaAssetWithId, so each caller must match this signature.
         */
        fun getMediaAssets(
            authHeaders: MutableMap<String, String>,
            httpClient: RemocoHttpClient,
            remocoParameters: RemocoParameters,
            callback: ListHttpCallback
        ): String {
            val url = "/media-assets"

            return httpClient.get(url, remocoParameters, authHeaders, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.failure(e)
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    // An IOException while reading the body is declared on this method and is not
                    // caught, so it does not reach callback.failure.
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
    }
}
