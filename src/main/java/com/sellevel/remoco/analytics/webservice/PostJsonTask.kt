package com.sellevel.remoco.analytics.webservice

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

abstract class PostJsonTask<R>(private val path: String, private val json: String) : Task<R>() {
    /**
     * Built once per task instance and shared by every request it creates.
     */
    private val jsonMediaType = MediaType.parse("application/json; charset=utf-8")

    /**
     * The body is the JSON string fixed at construction, posted to endpoint plus path.
     */
    override fun request(endpoint: String): Request {
        val url = "$endpoint${path}"

        return Request.Builder()
                .post(RequestBody.create(jsonMediaType, json))
                .url(url)
                .build()
    }
}
