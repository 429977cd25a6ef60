/*
 * Receives either a GeoIp result or the exception that stopped it.
 */
package com.sellevel.remocosdk.network.callbacks

import com.sellevel.remocosdk.network.models.response.GeoIp

interface GeoIpCallback {

    fun success(geoIp: GeoIp)
    fun failure(e: Exception)
}
