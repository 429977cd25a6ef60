/*
 * Fetches profile data from three GET endpoints. Each method passes its path, the caller's
 * RemocoParameters and the auth headers to RemocoHttpClient.get, then returns the String that get
 * returns. On a response, the body is logged in debug mode, parsed as a JSONObject and flattened
 * by FlattenResponseFactory. getProfileWithId delivers one flattened object to an
 * ObjectHttpCallback, while the other two deliver a flattened list to a ListHttpCallback.
 * Transport errors go straight to callback.failure.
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

internal class ProfilesHttpHelper {
    companion object {
        /**
         * The path is fixed, so remocoParameters and the headers are the only inputs that vary
         * between calls.
         */
        fun getProfiles(remocoParameters: RemocoParameters,
                        authHeaders: Map<String, String?>,
                        httpClient: RemocoHttpClient,
                        callback: ListHttpCallback
        ) : String {

            val code = httpClient.get("/profiles",
                remocoParameters,
                authHeaders,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        callback.failure(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // A null body becomes "", which JSONObject rejects, so an empty response
                        // is reported through failure. The body is read outside the try block, so
                        // an IOException while reading is not caught here.
                        val responseData = response.body?.string() ?: ""
                        if(httpClient.debugMode) httpClient.logResponse(responseData)
                        // A ParseException from flattening or a JSONException from parsing is reported through failure.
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
         * The id is inserted into the path as given, with no encoding: id "42" gives /profiles/42,
         * and an id that contains a slash adds path segments.
         */
        fun getProfileWithId(id: String,
                            remocoParameters: RemocoParameters,
                            authHeaders: Map<String, String?>,
                            httpClient: RemocoHttpClient,
                            callback: ObjectHttpCallback
        ) : String {

            val code = httpClient.get("/profiles/$id",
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
                            // Unlike the other two methods, this one uses getFlattenedObject,
                            // matching the ObjectHttpCallback it receives; ParseException and
                            // JSONException still end in failure.
                            callback.success(FlattenResponseFactory.getFlattenedObject(responseJSON))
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
         * Lists the events of one profile: id "42" gives /profiles/42/events, and the result is
         * flattened into a list as in getProfiles.
         */
        fun getProfileEvents(id: String,
                            remocoParameters: RemocoParameters,
                            authHeaders: Map<String, String?>,
                            httpClient: RemocoHttpClient,
                            callback: ListHttpCallback
        ) : String {

            val code = httpClient.get("/profiles/$id/events",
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
    }
}
