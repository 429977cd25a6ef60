/*
 * Base for tasks that POST a JSON string fixed at construction to the endpoint plus a path.
 */
package com.sellevel.remoco.analytics.webservice

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

abstract class PostJsonTask<R>(private val path: String, private val json: String) : Task<R>() {
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * Each call builds a new Request with the same body; path is appended with no separator added.
     */
    override fun request(endpoint: String): Request {
        val url = "$endpoint${path}"

        return Request.Builder()
                .post(json.toRequestBody(jsonMediaType))
                .url(url)
                .build()
    }
}
