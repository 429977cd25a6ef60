/*
 * Receives an integer code and a message on success, or an exception otherwise.
 */
package com.sellevel.remocosdk.network.callbacks

interface RemocoHttpCallback {

    fun success(code: Int, message: String)
    fun failure(e: Exception)
}
