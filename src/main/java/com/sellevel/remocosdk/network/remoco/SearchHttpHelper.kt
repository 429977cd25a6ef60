/*
 * Runs a POI search by sending a GET to the fixed path "/search" through RemocoHttpClient, so the
 * caller's RemocoParameters and headers carry all search criteria. The OkHttp callback reads the
 * response as text, logs it when debug mode is on, and turns it into a flattened list for
 * ListHttpCallback.success, following the same steps as the schedule requests.
 */
package com.sellevel.remocosdk.network.remoco

import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.FlattenResponseFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.text.ParseException

class SearchHttpHelper {

    companion object {

        /**
         * Execute a POI search.
         * @return pending request
         */
        fun search(
            remocoParameters: RemocoParameters,
            authHeaders: Map<String, String?>,
            httpClient: RemocoHttpClient,
            callback: ListHttpCallback
        ): String {
            // The returned String is whatever get returns for this request, which the doc comment
            // above calls the pending request.
            return httpClient
                .get(
                    "/search",
                    remocoParameters,
                    authHeaders,
                    object : Callback {
                        // Transport-level IOExceptions go unchanged to failure; there is no
                        // response body in this case.
                        override fun onFailure(call: Call, e: IOException) {
                            callback.failure(e)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            val responseBody = response.body

                            // A null body becomes an empty string, which JSONObject rejects, so it
                            // reaches failure as a JSONException.
                            val res = responseBody?.string() ?: ""

                            if (httpClient.debugMode) httpClient.logResponse(res)

                            // ParseException from flattening and JSONException from parsing are reported as failure.
                            // Otherwise the flattened list goes to success.
                            try {
                                callback.success(FlattenResponseFactory.getFlattenedObjectList(JSONObject(res)))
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
