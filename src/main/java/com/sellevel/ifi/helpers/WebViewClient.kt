/*
 * Returns false for every navigation request, so the web view loads each URL itself.
 */
package com.sellevel.ifi.helpers

import android.webkit.WebResourceRequest
import android.webkit.WebView

class WebViewClient : android.webkit.WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return false
    }
}
