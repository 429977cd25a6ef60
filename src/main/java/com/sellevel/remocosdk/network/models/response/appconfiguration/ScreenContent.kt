/*
 * Wraps one screen content entry; value is read once, at construction, so later edits to the JSON
 * are not seen.
 */
package com.sellevel.remocosdk.network.models.response.appconfiguration

import com.sellevel.remocosdk.utils.parseString
import org.json.JSONObject

/**
 * One item of a screen's content; its value names what to show, e.g. a collection id.
 */
class ScreenContent(jsonObject: JSONObject) {
    var value: String? = jsonObject.parseString(VALUE)

    companion object {
        private const val VALUE = "value"
    }
}
