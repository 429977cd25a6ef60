/*
 * Sends Task requests through an OkHttp client and delivers each outcome to a callback on the main
 * thread. The client's first interceptor adds configuration headers to every request, and the
 * logging interceptor after it records full bodies with API-Key redacted. startTask asks the task
 * for a Request against config.endpoint and enqueues it. A successful body is parsed into a Map
 * and passed to the task's processResponse. A network error, a non-success status, a parse error
 * or an exception from processResponse becomes Result.Failure, and anything else becomes
 * Result.Success, both posted via a main-looper Handler.
 */
package com.sellevel.remoco.analytics.webservice

import android.os.Handler
import android.os.Looper

import com.google.gson.Gson

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

internal class Webservice(private val config: Configuration,  val gson: Gson) {
    private val client: OkHttpClient

    init {
        // The logger is added after the header interceptor, so it sees the headers added there.
        val logger = HttpLoggingInterceptor()
        logger.level = HttpLoggingInterceptor.Level.BODY
        // Keep the API key out of the request log
        logger.redactHeader("API-Key")

        this.client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val newRequest = chain.request().newBuilder()
                            .addHeader("API-Key", config.apiKey)
                            .addHeader("App-Identifier", config.appIdentifier)
                            .addHeader("Channel-Code", config.channelCode)
                            .addHeader("Analytics-Personal-Data-Consent", if(config.gdprLocation) "yes" else "no")
                            .addHeader("Content-Type", "application/json")
                            .addHeader("Accept", "application/json")
                            .build()
                    chain.proceed(newRequest)
                }
                .addInterceptor(logger)
                .build()
    }

    fun <T : Task<out R>, R> startTask(task: T, callback: (Result<T, R>) -> Unit) {
        // Bound to the main looper whatever thread calls startTask, so callbacks always run on the
        // main thread.
        val handler = Handler(Looper.getMainLooper())

        val call = client.newCall(task.request(config.endpoint))

        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                reportFailureOnCallingThread(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read into a string before the status check; it is null when the
                // response has no body.
                val json = response.body?.string()
                if (!response.isSuccessful) {
                    // Because call.toString() is non-null, ServerError's message is that string,
                    // not the code text.
                    reportFailureOnCallingThread(ServerError(response.code, call.toString()))
                    return
                }
                // The outer catch handles JSON that Gson cannot parse; the inner one handles
                // errors thrown by processResponse.
                try {
                    val result = gson.fromJson(json, Map::class.java)
                    try {
                        reportSuccessOnCallingThread(task.processResponse(result))
                    } catch (e: Exception) {
                        reportFailureOnCallingThread(e)
                    }
                } catch (e: Exception) {
                    reportFailureOnCallingThread(e)
                }
            }

            private fun reportSuccessOnCallingThread(result: R) {
                handler.post { callback(Result.Success(task, result)) }
            }

            private fun reportFailureOnCallingThread(error: Exception) {
                handler.post { callback(Result.Failure(task, error)) }
            }
        })
    }
}
