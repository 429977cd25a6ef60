/*
 * Base for GET tasks, building the URL by appending a fixed path to the endpoint.
 */
package com.sellevel.remoco.analytics.webservice

import okhttp3.Request

abstract class GetTask<R>(private val path: String) : Task<R>() {
    override fun request(endpoint: String): Request {
        val url = "$endpoint${path}"

        return Request.Builder()
                .get()
                .url(url)
                .build()
    }
}
