/*
 * Sends schedule requests to the Remoco service in three forms: a window of events around the
 * current time, all events between two dates, or a window around a given date. Each method builds
 * only the path, passes it with the caller's parameters and headers to RemocoHttpClient.get, and
 * returns the String that get returns. The anonymous OkHttp Callback reads the body as text, logs
 * it when the client is in debug mode, parses it as JSON and flattens it through
 * FlattenResponseFactory into the list given to ListHttpCallback.success. The HTTP status code is
 * not checked, so every body is parsed the same way.
 */
package com.sellevel.remocosdk.network.remoco

import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.FlattenResponseFactory
import com.sellevel.remocosdk.utils.DateFormatUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScheduleHttpHelper {

    companion object {

        private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSS", Locale.getDefault())

        /**
         * Retrieve a list of SchedulePOIs around the current time.
         * @return pending request
         */
        fun getScheduleNow(
            numberOfEventsBefore: Int,
            numberOfEventsAfter: Int,
            remocoParameters: RemocoParameters,
            authHeaders: Map<String, String?>,
            httpClient: RemocoHttpClient,
            callback: ListHttpCallback
        ): String {

            // The counts are appended as plain decimal text, so 2 before and 3 after give
            // "/schedule/now/2/3"; there is no range check, and -1 would appear as "-1".
            val endpoint = "/schedule/now/" + numberOfEventsBefore + "/" + numberOfEventsAfter

            return httpClient
                .get(
                    endpoint,
                    remocoParameters,
                    authHeaders,
                    object : Callback {
                        // Transport errors such as a lost connection arrive here with no response,
                        // and the IOException goes unchanged to the caller's failure callback.
                        override fun onFailure(call: Call, e: IOException) {
                            callback.failure(e)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            val responseBody = response.body

                            // A missing body becomes an empty string, which the JSONObject
                            // constructor rejects, so that case ends in the JSONException branch
                            // below. The body can be read only once, so res is reused for both
                            // logging and parsing.
                            val res = responseBody?.string() ?: ""

                            // Logging happens before parsing, so bodies that later fail to parse
                            // are still logged.
                            if (httpClient.debugMode) httpClient.logResponse(res)

                            // ParseException from flattening and JSONException from parsing are
                            // passed to callback.failure.
                            // Success is reported only when the whole list is built.
                            try {
                                callback.success(FlattenResponseFactory.getFlattenedObjectList(JSONObject(res)))
                            } catch (e: ParseException) {
                                callback.failure(e)
                            } catch (e: JSONException) {
                                callback.failure(e)
                            }

                        }
                    }
                )
        }

        /**
         * Retrieve a list of SchedulePOIs for a time period.
         * @return pending request
         */
        fun getSchedule(
            startDate: Date,
            endDate: Date,
            remocoParameters: RemocoParameters,
            authHeaders: Map<String, String?>,
            httpClient: RemocoHttpClient,
            callback: ListHttpCallback
        ): String {

            // The two formatted dates are joined by a comma in one path segment, as in
            // "/schedule/<start>,<end>"; their order is not checked.
            val endpoint: String = String.format(
                Locale.getDefault(),
                "/schedule/%s,%s",
                DateFormatUtils.dateToRemocoString(startDate),
                DateFormatUtils.dateToRemocoString(endDate)
            )

            return httpClient
                .get(
                    endpoint,
                    remocoParameters,
                    authHeaders,
                    object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            callback.failure(e)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            val responseBody = response.body

                            val res = responseBody?.string() ?: ""

                            if (httpClient.debugMode)
                                httpClient.logResponse(res)

                            try {
                                // Because success is called inside the try, a ParseException or
                                // JSONException thrown by the caller's own success handler would
                                // also be routed to failure.
                                callback.success(FlattenResponseFactory.getFlattenedObjectList(JSONObject(res)))
                            } catch (e: ParseException) {
                                callback.failure(e)
                            } catch (e: JSONException) {
                                callback.failure(e)
                            }

                        }
                    }
                )
        }

        /**
         * Retrieve a list of SchedulePOIs around a given date.
         * @return pending request
         */
        fun getSchedule(
            date: Date,
            numberOfEventsBefore: Int,
            numberOfEventsAfter: Int,
            remocoParameters: RemocoParameters,
            authHeaders: Map<String, String?>,
            httpClient: RemocoHttpClient,
            callback: ListHttpCallback
        ): String {

            // The counts are joined into the format string before formatting, so 1 before and 4
            // after produce the pattern "/schedule/%s/1/4", whose only placeholder then takes the
            // formatted date.
            val endpoint: String = String.format(
                Locale.getDefault(),
                "/schedule/%s/" + numberOfEventsBefore + "/" + numberOfEventsAfter,
                DateFormatUtils.dateToRemocoString(date)
            )

            return httpClient
                .get(
                    endpoint,
                    remocoParameters,
                    authHeaders,
                    object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            callback.failure(e)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            val responseBody = response.body

                            val res = responseBody?.string() ?: ""

                            if (httpClient.debugMode) httpClient.logResponse(res)

                            // Same success and failure handling as the other schedule requests.
                            try {
                                callback.success(FlattenResponseFactory.getFlattenedObjectList(JSONObject(res)))
                            } catch (e: ParseException) {
                                callback.failure(e)
                            } catch (e: JSONException) {
                                callback.failure(e)
                            }

                        }
                    }
                )
        }
    }
}
