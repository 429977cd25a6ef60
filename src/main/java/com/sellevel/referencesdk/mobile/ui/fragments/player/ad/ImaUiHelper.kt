/*
 * Adds 15px padding to the ad overlay elements with the classes videoAdUiLearnMore and
 * videoAdUiAttribution. updatePaddingForAdUi walks the ad container's view tree depth-first and
 * injects a script into each WebView it finds. If the script finds no matching elements yet, the
 * same WebView is checked again after 100 ms on the main thread. cancel clears every pending retry
 * on the shared handler.
 */
package com.sellevel.referencesdk.mobile.ui.fragments.player.ad

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

object ImaUiHelper {

    /**
     * A single main-looper handler holds all the retries, which lets cancel remove them all at
     * once.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun updatePaddingForAdUi(adContainer: ViewGroup?) {
        adContainer?.let {
            iterateIn(adContainer)
        }
    }

    private fun iterateIn(view: View) {
        checkView(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                iterateIn(child)
            }
        }
    }

    private fun checkView(view: View) {
        if (view is WebView) {
            view.evaluateJavascript(
                "(function() { \n" +
                        "var videoAdUiLearnMore = document.getElementsByClassName('videoAdUiLearnMore'), i;\n" +
                        "\n" +
                        "var videoAdUiAttributions = document.getElementsByClassName('videoAdUiAttribution'), i;\n" +
                        "\n" +
                        "var cnt=0;\n" +
                        "for (i = 0; i < videoAdUiLearnMore.length; i += 1) {\n" +
                        "    videoAdUiLearnMore[i].style.padding = '15px';\n" +
                        "    cnt++;\n" +
                        "}\n" +
                        "for (i = 0; i < videoAdUiAttributions.length; i += 1) {\n" +
                        "    videoAdUiAttributions[i].style.padding = '15px';\n" +
                        "    cnt++;\n" +
                        "}\n" +
                        "return cnt;\n }" +
                        ")();"
            ) {
                // The script returns the number of padded elements as a string. A count of zero
                // schedules another attempt, which repeats every 100 ms until elements appear or
                // cancel is called; a non-numeric result stops the retries.
                if (it.toIntOrNull() == 0) {
                    handler.postDelayed({
                        checkView(view)
                    }, 100)
                }
            }
        }
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }
}
