/*
 * Fetches the geo-IP lookup from one fixed endpoint and passes the parsed GeoIp to a
 * GeoIpCallback. It follows the same sequence as the other helpers: read the body once, log it in
 * debug mode, parse it, then report success or failure.
 */
package com.sellevel.remocosdk.network.remoco

import com.sellevel.remocosdk.network.callbacks.GeoIpCallback
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.response.GeoIp
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.text.ParseException

object GeoIpHttpHelper {

    private const val GEOIP_ENDPOINT = "/bots/geoip"

    fun getGeoIp(authHeaders: MutableMap<String, String>,
                 httpClient: RemocoHttpClient,
                 callback: GeoIpCallback): String {
        val url = GEOIP_ENDPOINT
        // Nothing is taken from the caller for the query; an empty RemocoParameters from the
        // default builder is sent.
        return httpClient.get(url, RemocoParameters.Builder().build(), authHeaders, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.failure(e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBodyString = response.body?.string() ?: ""

                if (httpClient.debugMode) {
                    httpClient.logResponse(responseBodyString)
                }
                try {
                    val json = JSONObject(responseBodyString)
                    // A ParseException or JSONException raised while building the result goes to
                    // callback.failure, including the one caused by an empty body.
                    callback.success(GeoIp(json))
                } catch (e: ParseException) {
                    callback.failure(e)
                } catch (e: JSONException) {
                    callback.failure(e)
                }
            }
        })
    }
}
