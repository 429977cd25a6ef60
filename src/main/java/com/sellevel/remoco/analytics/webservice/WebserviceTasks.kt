/*
 * Declares a file-private DEBUG flag set to false.
 */
package com.sellevel.remoco.analytics.webservice

private const val DEBUG = false
