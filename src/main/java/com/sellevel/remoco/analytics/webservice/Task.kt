/*
 * Contract for a request: build it, then map the parsed JSON reply.
 */
package com.sellevel.remoco.analytics.webservice

import okhttp3.Request

abstract class Task<R> {
    abstract internal fun request(endpoint: String): Request
    abstract internal fun processResponse(result: Map<*, *>): R
}
