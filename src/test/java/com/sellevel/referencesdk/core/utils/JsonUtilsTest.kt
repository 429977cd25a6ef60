package com.sellevel.referencesdk.core.utils

import com.sellevel.remocosdk.network.models.response.RemocoApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JsonUtilsTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun app(customData: String) =
        RemocoApp(JSONObject("""{"id":"app-1","type":"RemocoApp","data":{"app_name":"Test","custom_data":$customData}}"""))

    @Test
    fun phoneUpdateRulesAndWhatsNewAreReadFromTheAppConfiguration() {
        val update = JsonUtils.parseUpdate(context, app("""{"app_update":{
            "android_tv":{"minimum_version":{"required_version":{"app_version":"9.0.0"}}},
            "android":{
              "minimum_version":{
                "required_version":{"os_version":"8.0","os_version_message":"Update Android","app_version":"1.1.0","app_version_message":"Update the app"},
                "recommended_version":{"os_version":"10.0","app_version":"1.2.0","version_message":"A new version is out"},
                "app_link":"https://store.test/app"},
              "whats_new":{"title":"New","version":"1.2.0","features":[{"title":"Live","description":"Watch live","thumbnail":"https://img.test/live"}]}}}}"""))

        val minimum = update?.minimumVersion
        assertEquals("1.1.0", minimum?.requiredVersion?.appVersion)
        assertEquals("Update Android", minimum?.requiredVersion?.osVersionMessage)
        assertEquals(2, minimum?.recommendedVersion?.appMinorVersion)
        assertEquals("A new version is out", minimum?.recommendedVersion?.versionMessage)
        assertEquals("https://store.test/app", minimum?.appLink)
        assertEquals("1.2.0", update?.whatsNew?.version)
        assertEquals(listOf("Live"), update?.whatsNew?.features?.map { it.title })
    }

    @Test
    fun recommendedVersionsWithoutADotAreTakenWholeAsTheMajorVersion() {
        val update = JsonUtils.parseUpdate(context, app("""{"app_update":{"android":{"minimum_version":{
            "required_version":{"os_version":"8.0","app_version":"1.0.0"},
            "recommended_version":{"os_version":"11","app_version":"2","version_message":"A new version"}}}}}"""))

        val recommended = update?.minimumVersion?.recommendedVersion
        assertEquals(11, recommended?.osMajorVersion)
        assertEquals(2, recommended?.appMajorVersion)
    }

    @Test
    fun missingPartsGiveNullUpdateOrNullParts() {
        assertNull(JsonUtils.parseUpdate(context, app("""{"accent_color":"#FFFFFF"}""")))

        val update = JsonUtils.parseUpdate(context, app("""{"app_update":{"android":{"whats_new":{"version":"2.0"}}}}"""))
        assertNull(update?.minimumVersion)
        assertEquals(emptyList<Any>(), update?.whatsNew?.features)
    }
}
