/*
 * Pairs an OkHttp request with its callback under a string id.
 */
package com.sellevel.remocosdk.network

import okhttp3.Callback
import okhttp3.Request

class HttpRequest(
    val id: String,
    val request: Request,
    val callback: Callback
)
