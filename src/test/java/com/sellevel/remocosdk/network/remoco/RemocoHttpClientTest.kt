/*
 * Checks, under Robolectric, which base URL and request headers RemocoHttpClient derives from the
 * app Context, an optional parameters object or a deprecated three-argument constructor. Neither
 * value is public, so two reflective helpers read the baseUrl field declared on HttpClient and
 * call the private getAuthHeaders method. Each test builds its own client, so no state passes
 * between tests.
 */
package com.sellevel.remocosdk.network.remoco

import android.content.Context
import com.sellevel.remocosdk.network.HttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app builds the client from its Context; the resources give environment "production",
 * app_identifier "IFI", remoco_version "1", and the manifest gives the API key.
 */
@RunWith(RobolectricTestRunner::class)
class RemocoHttpClientTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * The lookup goes through HttpClient's class because getDeclaredField does not search
     * superclasses, so renaming or moving the field breaks every test here.
     */
    private fun RemocoHttpClient.baseUrl() =
        HttpClient::class.java.getDeclaredField("baseUrl").apply { isAccessible = true }.get(this)

    @Suppress("UNCHECKED_CAST")
    private fun RemocoHttpClient.headers() =
        RemocoHttpClient::class.java.getDeclaredMethod("getAuthHeaders").apply { isAccessible = true }
            .invoke(this) as Map<String, String>

    @Test
    fun appClientSendsItsIdentityWithoutAuthorization() {
        val client = RemocoHttpClient(context)

        assertEquals(RemocoHttpClient.ENV.PRODUCTION.text, client.baseUrl())
        val headers = client.headers()
        assertEquals("ifi-android", headers["API-Key"])
        assertEquals("1", headers["Remoco-Version"])
        assertEquals("IFI", headers["App-Identifier"])
        assertEquals("application/json", headers["Accept"])
        // Only the text before the first space is checked, so whatever follows in the User-Agent
        // may vary.
        assertEquals("IFI/1.1.6", headers["User-Agent"]!!.substringBefore(" "))
        assertFalse(headers.containsKey("Authorization"))
    }

    @Test
    fun tokenIsSentAsAuthorization() {
        val client = RemocoHttpClient(context, RemocoHttpClientParameters.Builder().accessToken("Bearer abc").build())

        assertEquals("Bearer abc", client.headers()["Authorization"])
        // An empty token counts as no token, so the header is dropped rather than sent blank.
        client.accessToken = ""
        assertFalse(client.headers().containsKey("Authorization"))
    }

    @Test
    fun environmentPicksTheHost() {
        RemocoHttpClient.ENV.values().forEach { environment ->
            val client = RemocoHttpClient(context, RemocoHttpClientParameters.Builder().environment(environment).build())
            assertEquals(environment.text, client.baseUrl())
        }
    }

    @Suppress("DEPRECATION")
    @Test
    fun explicitUrlWins() {
        assertEquals("http://localhost:8080", RemocoHttpClient(context, true, "http://localhost:8080").baseUrl())
        // An empty URL falls back to the production host instead of becoming the base URL.
        assertEquals(RemocoHttpClient.ENV.PRODUCTION.text, RemocoHttpClient(context, true, "").baseUrl())
    }
}
