/*
 * Pins the query string that ParameterUtils.getFormattedParameters builds from RemocoParameters.
 * Keys come out in a fixed order that differs from the order the builder was called in. A leading
 * question mark appears only when some value is set, and a limit with two ends has its own format.
 */
package com.sellevel.remocosdk.utils

import com.sellevel.remocosdk.network.models.request.RemocoParameters
import org.junit.Assert.assertEquals
import org.junit.Test

class ParameterUtilsTest {

    @Test
    fun buildsTheQueryInFixedOrder() {
        val parameters = RemocoParameters.Builder()
            .sortKeys(RemocoParameters.Companion.SortKeys.TITLE.StringValue)
            .order(RemocoParameters.Companion.Order.ASCENDING.stringValue)
            .parts("trigger")
            .offset(20)
            .limit(10)
            .collections("featured")
            .filter(RemocoParameters.IS_PLAYABLE)
            .q("news")
            .expand(2)
            .build()

        assertEquals(
            "?expand=2&q=news&filter=isPlayable:1&collections=featured&limit=10&offset=20&parts=trigger&order=ASC&sort_key=title",
            ParameterUtils.getFormattedParameters(parameters)
        )
    }

    @Test
    fun firstPresentParameterTakesTheQuestionMark() {
        assertEquals("", ParameterUtils.getFormattedParameters(RemocoParameters.Builder().build()))
        // Offset is set before limit here, yet limit still comes first, with its two ends 10 and
        // 20 joined by a comma.
        assertEquals(
            "?limit=10,20&offset=5",
            ParameterUtils.getFormattedParameters(RemocoParameters.Builder().offset(5).limit(10, 20).build())
        )
    }

    @Test
    fun rangeLimitKeepsTheGivenEnds() {
        // An open upper end keeps the trailing comma, and an open lower end drops the comma. With
        // both ends null, no limit is written at all.
        assertEquals("?limit=10,", ParameterUtils.getFormattedParameters(RemocoParameters.Builder().limit(10, null).build()))
        assertEquals("?limit=20", ParameterUtils.getFormattedParameters(RemocoParameters.Builder().limit(null, 20).build()))
        assertEquals("", ParameterUtils.getFormattedParameters(RemocoParameters.Builder().limit(null, null).build()))
    }
}
