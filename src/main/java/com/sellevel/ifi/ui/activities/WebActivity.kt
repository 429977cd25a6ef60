/*
 * Shows a web page in a WebView: it reads the URL from the launching intent's URL extra, adds an
 * https scheme when none is given, enables JavaScript and loads the page.
 */
package com.sellevel.ifi.ui.activities

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import com.sellevel.ifi.R
import com.sellevel.ifi.helpers.WebViewClient

class WebActivity : Activity() {

    companion object {
        const val URL = "URL_EXTRA"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        var url = intent.getStringExtra(URL) ?: ""

        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = "https://$url"
        }

        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webview).loadUrl(url)

        findViewById<WebView>(R.id.webview).webViewClient = WebViewClient()
    }
}
