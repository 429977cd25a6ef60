package com.sellevel.remocosdk.network.models.response.appconfiguration

import com.sellevel.remocosdk.utils.parseArray
import com.sellevel.remocosdk.utils.parseString
import org.json.JSONObject

/**
 * Model for an individual Screen.
 */
class Screen(jsonObject: JSONObject) {
    /**
     * The title of the screen.
     */
    var title: String? = null
    /**
     * The layout of the screen.
     */
    var layout: String? = null
    /**
     * The code of the screen.
     */
    var code: String? = null
    /**
     * The content data associated with the screen.
     */
    var screenContent = ArrayList<ScreenContent>()

    /**
     * A missing "content" array leaves screenContent empty rather than null.
     */
    init {
        title = jsonObject.parseString(TITLE)
        layout = jsonObject.parseString(LAYOUT)
        code = jsonObject.parseString(CODE)

        val contentArray = jsonObject.parseArray(CONTENT)

        contentArray?.let {
            for (i in 0 until it.length()) {
                // getJSONObject throws a JSONException if an element is not an object, which
                // aborts the whole Screen.
                val nextJSONObject = it.getJSONObject(i)

                // Items keep the order they have in the JSON array.
                screenContent.add(ScreenContent(nextJSONObject))
            }
        }
    }

    companion object {
        private const val TITLE = "title"
        private const val LAYOUT = "layout"
        private const val CODE = "code"
        private const val CONTENT = "content"
    }
}
