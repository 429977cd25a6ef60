/*
 * Fetches plan data from three GET endpoints and delivers it to a ListHttpCallback. Each method
 * builds a path and passes it to RemocoHttpClient.get, together with the caller's RemocoParameters
 * and auth headers, then returns the String that get returns, unchanged. The attached OkHttp
 * Callback sends transport failures to callback.failure. On a response it reads the body, logs it
 * when debugMode is set, parses it as a JSONObject and passes FlattenResponseFactory's flattened
 * list to callback.success.
 */
package com.sellevel.remocosdk.network.remoco

import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.FlattenResponseFactory
import com.sellevel.remocosdk.utils.DateFormatUtils
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

internal class PlanHttpHelper {
    companion object {
        private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())

        /**
         * Requests the plan around the current moment: with numberOfEventsBefore = 2 and
         * numberOfEventsAfter = 3 the path is /plan/now/2/3. No range check is made, so -1 and 3
         * give /plan/now/-1/3.
         */
        fun getPlanNow(
            numberOfEventsBefore: Int,
            numberOfEventsAfter: Int,
            remocoParameters: RemocoParameters,
            authHeaders: Map<String, String?>,
            httpClient: RemocoHttpClient,
            callback: ListHttpCallback
        ): String {
            val code = httpClient.get("/plan/now/$numberOfEventsBefore/$numberOfEventsAfter",
                remocoParameters,
                authHeaders,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        callback.failure(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // A null body becomes "", which JSONObject rejects with a JSONException,
                        // so an empty response ends in failure. The body is read outside the try
                        // block, so an IOException while reading is not caught here.
                        val responseData = response.body?.string() ?: ""
                        // Logging runs before parsing, so bodies that fail to parse are still
                        // logged in debug mode.
                        if(httpClient.debugMode) httpClient.logResponse(responseData)
                        // A ParseException raised while flattening, or a JSONException raised while
                        // parsing, is routed to failure. Other exceptions leave this try block.
                        try {
                            val responseJSON = JSONObject(responseData)
                            callback.success(FlattenResponseFactory.getFlattenedObjectList(responseJSON))
                        }catch (exception: ParseException) {
                            callback.failure(exception)
                        }catch (exception: JSONException) {
                            callback.failure(exception)
                        }
                    }
                }
            )
            return code
        }

        /**
         * Works like getPlanNow but is anchored on a given date: the path is /plan/, then the date
         * as DateFormatUtils.dateToRemocoString renders it, then the two counts.
         */
        fun getPlan(
            date: Date,
            numberOfEventsBefore: Int,
            numberOfEventsAfter: Int,
            remocoParameters: RemocoParameters,
            authHeaders: Map<String, String?>,
            httpClient: RemocoHttpClient,
            callback: ListHttpCallback
        ): String {
            // Kotlin templates insert the counts before String.format runs, so %s is the only
            // format specifier left and it takes the date text; the locale does not affect how the
            // counts are written.
            val path = String.format(
                Locale.getDefault(),
                "/plan/%s/$numberOfEventsBefore/$numberOfEventsAfter",
                DateFormatUtils.dateToRemocoString(date)
            )
            val code = httpClient.get(path,
                remocoParameters,
                authHeaders,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        callback.failure(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseData = response.body?.string() ?: ""
                        if(httpClient.debugMode) httpClient.logResponse(responseData)
                        try {
                            val responseJSON = JSONObject(responseData)
                            callback.success(FlattenResponseFactory.getFlattenedObjectList(responseJSON))
                        }catch (exception: ParseException) {
                            callback.failure(exception)
                        }catch (exception: JSONException) {
                            callback.failure(exception)
                        }
                    }
                }
            )
            return code
        }

        /**
         * Overload for a date range without event counts: both dates are rendered by
         * dateToRemocoString and joined by a comma into one segment, /plan/<start>,<end>, and no
         * check is made that startDate precedes endDate.
         */
        fun getPlan(
            startDate: Date, endDate: Date,
            remocoParameters: RemocoParameters,
            authHeaders: Map<String, String?>,
            httpClient: RemocoHttpClient,
            callback: ListHttpCallback
        ): String {
            val path = String.format(
                Locale.getDefault(),
                "/plan/%s,%s", DateFormatUtils.dateToRemocoString(startDate), DateFormatUtils.dateToRemocoString(endDate)
            )
            val code = httpClient.get(path,
                remocoParameters,
                authHeaders,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        callback.failure(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseData = response.body?.string() ?: ""
                        if(httpClient.debugMode) httpClient.logResponse(responseData)
                        try {
                            val responseJSON = JSONObject(responseData)
                            // The three onResponse bodies are identical, so a change to parsing or
                            // error routing has to be made in each of them.
                            callback.success(FlattenResponseFactory.getFlattenedObjectList(responseJSON))
                        }catch (exception: ParseException) {
                            callback.failure(exception)
                        }catch (exception: JSONException) {
                            callback.failure(exception)
                        }
                    }
                }
            )
            return code
        }
    }
}
