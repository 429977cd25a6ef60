/*
 * Checks that accepting consent leads to an analytics session on StubServer for this installation.
 */
package com.sellevel.ifi.ui.activities

import com.sellevel.ifi.AfterConsent
import com.sellevel.ifi.App
import com.sellevel.remocosdk.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentAnalyticsTest {

    @Test
    fun acceptingConsentStartsAnAnalyticsSessionOnTheStandIn() {
        AfterConsent.mainActivity()
        // Read after mainActivity, since App.onCreate rebuilds the analytics there; idleUntil
        // fails after about 5 s if no session in the list carries this id.
        val installation = App.getAnalytics()!!.installationId

        AfterConsent.idleUntil {
            StubServer.get("/analytics/sessions").getJSONArray("list").let { list ->
                (0 until list.length()).any { list.getJSONObject(it).getString("application_installation_id") == installation }
            }
        }
    }
}
