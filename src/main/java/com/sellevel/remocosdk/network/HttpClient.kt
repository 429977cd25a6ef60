/*
 * Builds and queues OkHttp requests for the SDK's REST calls over one shared OkHttpClient. Each
 * verb method forwards to send, which joins the base url, the path and the formatted parameters,
 * adds the headers that have values, wraps the built request with a random id in an HttpRequest
 * and enqueues it. The caller gets only that id back; the response or failure arrives later
 * through the given Callback. setBaseUrl should come before any request, since send reads the
 * current base url each time.
 */
package com.sellevel.remocosdk.network

import android.util.Log
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.utils.ParameterUtils
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.UUID

/**
 * Base of the REST clients: each request goes to the base url plus the path and the query built
 * from the RemocoParameters, with the given headers, and its result reaches the OkHttp callback
 * on OkHttp's own thread. Every request method returns the id of the request it queued.
 */
open class HttpClient(val debugMode: Boolean = false) {

    /**
     * One client for every request, so all calls share its connection pool and dispatcher.
     */
    private val okHttpClient = OkHttpClient()

    private var baseUrl: String = ""

    /**
     * How many requests run at the same time; later ones wait in OkHttp's queue.
     */
    var maxRequests: Int
        get() = okHttpClient.dispatcher.maxRequests
        set(value) {
            // Applies to the shared dispatcher, so the limit covers every request from this
            // client, including those already waiting.
            okHttpClient.dispatcher.maxRequests = value
        }

    fun setBaseUrl(url: String) {
        baseUrl = url
    }

    fun logResponse(response: String) {
        Log.d(TAG, response)
    }

    fun get(path: String, remocoParameters: RemocoParameters, headers: Map<String, String?>, callback: Callback): String =
        send(path, remocoParameters, headers, "GET", null, callback)

    /**
     * POST and PUT always send a body, since OkHttp requires one for those methods. GET and DELETE
     * pass none. The text is sent as UTF-8 JSON.
     */
    fun post(path: String, remocoParameters: RemocoParameters, headers: Map<String, String?>, body: String, callback: Callback): String =
        send(path, remocoParameters, headers, "POST", body.toRequestBody(JSON), callback)

    fun put(path: String, remocoParameters: RemocoParameters, headers: Map<String, String?>, body: String, callback: Callback): String =
        send(path, remocoParameters, headers, "PUT", body.toRequestBody(JSON), callback)

    fun delete(path: String, remocoParameters: RemocoParameters, headers: Map<String, String?>, callback: Callback): String =
        send(path, remocoParameters, headers, "DELETE", null, callback)

    private fun send(
        path: String,
        remocoParameters: RemocoParameters,
        headers: Map<String, String?>,
        method: String,
        body: RequestBody?,
        callback: Callback
    ): String {
        val builder = Request.Builder()
            .url(baseUrl + path + ParameterUtils.getFormattedParameters(remocoParameters))
            .method(method, body)
        // Headers without a value are left out.
        headers.forEach { (name, value) -> value?.let { builder.header(name, it) } }

        // The id is a random UUID, so it tells concurrent requests apart without any shared
        // counter.
        val httpRequest = HttpRequest(UUID.randomUUID().toString(), builder.build(), callback)
        // enqueue returns at once, and the callback later runs on a dispatcher thread, not on the
        // caller's thread.
        okHttpClient.newCall(httpRequest.request).enqueue(httpRequest.callback)
        return httpRequest.id
    }

    companion object {
        private const val TAG = "HttpClient"
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
