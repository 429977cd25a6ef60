package com.sellevel.referencesdk.core.helpers

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.sellevel.referencesdk.R
import com.sellevel.remocosdk.network.models.response.appconfiguration.AppConfiguration
import org.json.JSONObject

/**
 * This object helps to persist and to retrieve App Data in Shared Preferences.
 *
 */
object SharedPreferencesAppDataHelper {

    /**
     * Every key below lives in the single "app_data" preferences file, so each key string must
     * stay unique within this object.
     */
    private const val PREFERENCE_APP_DATA = "app_data"
    private const val PREFERENCE_APP_DATA_CONFIGURATION = "configuration"
    private const val PREFERENCE_APP_DATA_DEFAULTS = "defaults"
    private const val PREFERENCE_APP_DATA_TAB_TITLES = "tab_titles"
    private const val PREFERENCE_APP_DATA_PAGE_ICONS = "page_icons"
    private const val PREFERENCE_APP_DATA_ACCENT_COLOR = "accent_color"
    private const val PREFERENCE_APP_DATA_BACKGROUND_COLOR = "background_color"
    private const val PREFERENCE_APP_DATA_STATUS_BAR_COLOR = "status_bar_color"
    private const val PREFERENCE_APP_DATA_ACTION_BAR_COLOR = "action_bar_color"
    private const val PREFERENCE_APP_DATA_CARD_COLOR = "card_color"
    private const val PREFERENCE_APP_DATA_DARK_THEME = "dark_theme"
    /**
     * The stored key says "collections" while the constant says endpoints; renaming either string
     * orphans values already saved on devices.
     */
    private const val PREFERENCE_APP_DATA_FEATURED_ENDPOINTS = "featured_collections"
    private const val PREFERENCE_APP_DATA_LIVE_ENDPOINTS = "live_collections"
    private const val PREFERENCE_APP_DATA_FEATURED_FRAGMENTS = "featured_fragments"
    private const val PREFERENCE_APP_DATA_LIVE_FRAGMENTS = "live_fragments"
    private const val PREFERENCE_APP_DATA_PIP = "picture_in_picture"
    private const val PREFERENCE_APP_DATA_VERSION = "app_version"
    private const val PREFERENCE_APP_DATA_RECOMMENDED_VERSION = "recommended_app_version"
    private const val PREFERENCE_APP_DATA_PREROLL_AD_TAG_URL = "preroll_ad_tag_url"
    private const val PREFERENCE_APP_DATA_MIDROLL_AD_TAG_URL = "midroll_ad_tag_url"
    private const val PREFERENCE_APP_DATA_POSTROLL_AD_TAG_URL = "postroll_ad_tag_url"

    /**
     * Each entry's value is both the preferences key for that ad URL and the map key returned by
     * loadAdUrls.
     */
    enum class AD_TYPE(val value: String) {
        PREROLL(PREFERENCE_APP_DATA_PREROLL_AD_TAG_URL),
        MIDROLL(PREFERENCE_APP_DATA_MIDROLL_AD_TAG_URL),
        POSTROLL(PREFERENCE_APP_DATA_POSTROLL_AD_TAG_URL)
    }

    /**
     * Use this function to save a [AppConfiguration] object to the users SharedPreferences.
     *
     * @param context A [Context] object.
     * @param appConfiguration The [AppConfiguration] object.
     */
    fun saveAppConfiguration(context: Context, appConfiguration: AppConfiguration) {
        // The whole configuration is kept as its JSON text so loadAppConfiguration can rebuild it
        // with the same constructor input.
        val configurationJson = appConfiguration.jsonObject.toString()
        SharedPreferencesHelper.putStringInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_CONFIGURATION,
            configurationJson
        )

        // The accent color, theme, tabs (one per screen: its title, and its layout as the page
        // icon) and ad URLs are copied out of the configuration here; the other colors are saved
        // by their own public calls.
        saveAccentColor(context, appConfiguration.accentColor)

        saveTabTitles(context, appConfiguration.screens.map { it.title ?: "" }.toTypedArray())
        savePageIcons(context, appConfiguration.screens.map { it.layout ?: "" }.toTypedArray())

        saveTheme(context, appConfiguration.darkTheme)

        //ads
        saveAdUrls(context, appConfiguration.prerollUrl, appConfiguration.midrollUrl, appConfiguration.postrollUrl)
    }

    /**
     * Use this function to load a [AppConfiguration] object from users SharedPreferences.
     *
     * @param context A [Context] object.
     */
    fun loadAppConfiguration(context: Context): AppConfiguration? {
        // An empty fallback marks "never saved", which the check below turns into null.
        val configurationString = SharedPreferencesHelper.getStringFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_CONFIGURATION,
            ""
        )
        // A non-empty but malformed string makes the JSONObject constructor throw JSONException
        // rather than return null.
        return if (configurationString.isNotEmpty()) {
            val jsonObject = JSONObject(configurationString)
            AppConfiguration(jsonObject)
        } else {
            null
        }
    }

    /**
     * Save an Array of tab titles that was given on app start through the App configuration.
     *
     * @param context A [Context] object.
     * @param tabTitles An Array of tab titles.
     */
    private fun saveTabTitles(context: Context, tabTitles: Array<String>) {
        SharedPreferencesHelper.putStringArrayInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_TAB_TITLES, tabTitles
        )
    }

    /**
     * Load the tab titles that were given on app start through the App configuration.
     *
     * @param context A [Context] object.
     * @return An Array of tab titles.
     */
    fun loadTabTitles(context: Context): Array<String> {
        return SharedPreferencesHelper.getStringArrayFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_TAB_TITLES
        )
    }

    /**
     * Save an Array of page icons that was given on app start through the App configuration.
     *
     * @param context A [Context] object.
     * @param pageTypes An Array of page icons.
     */
    private fun savePageIcons(context: Context, pageTypes: Array<String>) {
        SharedPreferencesHelper.putStringArrayInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_PAGE_ICONS,
            pageTypes
        )
    }

    /**
     * Load the page icons that were given on app start through the App configuration.
     *
     * @param context A [Context] object.
     * @return An Array of page icons.
     */
    fun loadPageIcons(context: Context): Array<String> {
        return SharedPreferencesHelper.getStringArrayFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_PAGE_ICONS
        )
    }

    /**
     * Save the accent color from the AppConfiguration object to [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @param accentColor The accent color as a [String].
     */
    private fun saveAccentColor(context: Context, accentColor: String?) {
        // A null accent color is stored as white, so later reads always find a value and never
        // reach the load fallback.
        SharedPreferencesHelper.putStringInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_ACCENT_COLOR,
            accentColor ?: "#FFFFFF"
        )
    }

    /**
     * Load the accent color from [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @return The accent color as a [String].
     */
    fun loadAccentColorAsHexString(context: Context): String {
        return SharedPreferencesHelper.getStringFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_ACCENT_COLOR,
            "#FFFFFF"
        )
    }

    /**
     * Load the accent color from [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @return The accent color as a [Int].
     */
    fun loadAccentColor(context: Context): Int {
        // Color.parseColor throws IllegalArgumentException if the stored text is not a color
        // string it accepts.
        return Color.parseColor(loadAccentColorAsHexString(context))
    }

    /**
     * Save the background color from the AppConfiguration object to [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @param backgroundColor The background color as a [String].
     */
    fun saveBackgroundColor(context: Context, backgroundColor: String?) {
        // The fallback hex comes from Integer.toHexString of the resource's ARGB int, e.g. opaque
        // white 0xFFFFFFFF gives "#ffffffff", an 8-digit form parseColor accepts.
        SharedPreferencesHelper.putStringInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_BACKGROUND_COLOR,
            backgroundColor ?: ("#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorBackground)))
        )
    }

    /**
     * Load the background color from [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @return The background color as a [String].
     */
    fun loadBackgroundColorAsHexString(context: Context): String {
        // When nothing is saved, the resource color is returned, which differs from
        // loadBackgroundColor's white fallback.
        return SharedPreferencesHelper.getStringFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_BACKGROUND_COLOR,
            "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorBackground))
        )
    }

    /**
     * Load the background color from [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @return The background color as a [Int].
     */
    fun loadBackgroundColor(context: Context): Int {
        // This reads the key directly with a "#FFFFFF" fallback instead of calling
        // loadBackgroundColorAsHexString, so with nothing stored the Int and String loaders
        // disagree.
        return Color.parseColor(
            SharedPreferencesHelper.getStringFromSharedPreferences(
                context,
                PREFERENCE_APP_DATA,
                PREFERENCE_APP_DATA_BACKGROUND_COLOR,
                "#FFFFFF"
            )
        )
    }

    /**
     * Save the action bar color from the AppConfiguration object to [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @param actionBarColor The action bar color as a [String].
     */
    fun saveActionBarColor(context: Context, actionBarColor: String?) {
        SharedPreferencesHelper.putStringInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_ACTION_BAR_COLOR,
            actionBarColor ?: ("#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorActionBar)))
        )
    }

    /**
     * Load the action bar color from [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @return The action bar color as a [String].
     */
    fun loadActionBarColorAsHexString(context: Context): String {
        return SharedPreferencesHelper.getStringFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_ACTION_BAR_COLOR,
            "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorActionBar))
        )
    }

    /**
     * Load the action bar color from [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @return The action bar color as a [Int].
     */
    fun loadActionBarColor(context: Context): Int {
        return Color.parseColor(loadActionBarColorAsHexString(context))
    }

    /**
     * Save the status bar color from the AppConfiguration object to [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @param statusBarColor The status bar color as a [String].
     */
    fun saveStatusBarColor(context: Context, statusBarColor: String?) {
        SharedPreferencesHelper.putStringInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_STATUS_BAR_COLOR,
            statusBarColor ?: ("#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorStatusBar)))
        )
    }

    /**
     * Load the status bar color from [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @return The status bar color as a [String].
     */
    fun loadStatusBarColorAsHexString(context: Context): String {
        return SharedPreferencesHelper.getStringFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_STATUS_BAR_COLOR,
            "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorStatusBar))
        )
    }

    /**
     * Load the status bar color from [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @return The status bar color as a [Int].
     */
    fun loadStatusBarColor(context: Context): Int {
        return Color.parseColor(loadStatusBarColorAsHexString(context))
    }

    /**
     * Save the card color from the AppConfiguration object to [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @param cardColor The card color as a [String].
     */
    fun saveCardColor(context: Context, cardColor: String?) {
        SharedPreferencesHelper.putStringInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_CARD_COLOR,
            cardColor ?: ("#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorCard)))
        )
    }

    /**
     * Load the card color from [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @return The card color as a [String].
     */
    fun loadColorAsHexString(context: Context): String {
        // Despite the generic name, this reads the card color key.
        return SharedPreferencesHelper.getStringFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_CARD_COLOR,
            "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.colorCard))
        )
    }

    /**
     * Load the card color from [SharedPreferencesAppDataHelper].
     *
     * @param context A [Context] object.
     * @return The card color as a [Int].
     */
    fun loadCardColor(context: Context): Int {
        return Color.parseColor(loadColorAsHexString(context))
    }

    /**
     * Save the dark theme as [Boolean] to SharedPreferences
     *
     * @param context A [Context] object.
     * @param darkTheme A [Boolean] object.
     */
    private fun saveTheme(context: Context, darkTheme: Boolean) {
        SharedPreferencesHelper.putBooleanInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_DARK_THEME,
            darkTheme
        )
    }

    /**
     * Returns if the app theme is dark / true dark.
     *
     * @param context A [Context] object.
     */
    fun isDarkTheme(context: Context): Boolean {
        // Returns false until saveAppConfiguration has stored a theme.
        return SharedPreferencesHelper.getBooleanFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_DARK_THEME,
            false
        )
    }

    /**
     * Get the live stream main endpoint
     *
     * @param context A [Context] object.
     */
    fun getLiveUrl(context: Context): String {
        // Indexing [0] throws ArrayIndexOutOfBoundsException when no live endpoints were saved,
        // since the array loader returns an empty array then.
        return SharedPreferencesHelper.getStringArrayFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_LIVE_ENDPOINTS
        )[0]
    }

    /**
     * Save an Array of live fragments that was given on app start through the App configuration.
     * And a Array of live endpoints.
     *
     * @param context A [Context] object.
     * @param fragments An Array of live fragment names.
     * @param endpoints An Array of live endpoints.
     */
    fun saveLiveTabStructure(context: Context, fragments: Array<String>, endpoints: Array<String>) {
        // Fragments and endpoints are written as two separate applies; a reader between them can
        // see one array updated and the other not.
        SharedPreferencesHelper.putStringArrayInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_LIVE_FRAGMENTS,
            fragments
        )
        SharedPreferencesHelper.putStringArrayInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_LIVE_ENDPOINTS,
            endpoints
        )
    }

    /**
     * Load the live fragment names that were given on app start through the App configuration.
     *
     * @param context A [Context] object.
     * @return An Array of live fragment names.
     */
    fun SharedPreferencesHelper.loadLiveFragments(context: Context): Array<String> {
        return SharedPreferencesHelper.getStringArrayFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_LIVE_FRAGMENTS
        )
    }

    /**
     * Load the live endpoints.
     *
     * @param context A [Context] object.
     * @return An Array of live endpoints.
     */
    fun loadLiveEndpoints(context: Context): Array<String> {
        return SharedPreferencesHelper.getStringArrayFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_LIVE_ENDPOINTS
        )
    }

    /**
     * Save an Array of featured fragments that was given on app start through the App configuration.
     * And a Array of featured endpoints.
     *
     * @param context A [Context] object.
     * @param fragments An Array of featured fragment names.
     * @param endpoints An Array of featured endpoints.
     */
    fun saveFeaturedStructure(context: Context, fragments: Array<String>, endpoints: Array<String>) {
        // As with the live structure, the two arrays are saved separately, so their lengths are
        // not checked to match.
        SharedPreferencesHelper.putStringArrayInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_FEATURED_FRAGMENTS,
            fragments
        )
        SharedPreferencesHelper.putStringArrayInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_FEATURED_ENDPOINTS,
            endpoints
        )
    }

    /**
     * Load the featured fragment names that were given on app start through the App configuration.
     *
     * @param context A [Context] object.
     * @return An Array of featured fragment names.
     */
    fun loadFeaturedFragments(context: Context): Array<String> {
        return SharedPreferencesHelper.getStringArrayFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_FEATURED_FRAGMENTS
        )
    }

    /**
     * Load the featured endpoints.
     *
     * @param context A [Context] object.
     * @return An Array of featured endpoints.
     */
    fun loadFeaturedEndpoints(context: Context): Array<String> {
        return SharedPreferencesHelper.getStringArrayFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_FEATURED_ENDPOINTS
        )
    }

    /**
     * Save the PiP state to SharedPreferences
     *
     * @param context A [Context] object.
     * @param enabled A [Boolean] object.
     */
    fun setPipEnabled(context: Context, enabled: Boolean) {
        SharedPreferencesHelper.putBooleanInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_PIP,
            enabled
        )
    }

    /**
     * Load the PiP State
     *
     * @param context A [Context] object.
     * @return false by default.
     */
    fun isPipEnabled(context: Context): Boolean {
        return SharedPreferencesHelper.getBooleanFromSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_PIP,
            false
        )
    }

    /**
     * Save current app version to SharedPreferences
     *
     * @param context A [Context] object.
     * @param version A [String] object.
     */
    fun setLastKnownAppVersion(context: Context, version: String?) {
        // A null version is stored as "0.0.0", so after any call the getter below returns
        // non-null.
        SharedPreferencesHelper.putStringInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_VERSION,
            version ?: "0.0.0"
        )
    }

    /**
     * Get current app version from SharedPreferences
     *
     * @param context A [Context] object.
     */
    fun getLastKnownAppVersion(context: Context): String? {
        // Unlike the other loaders this passes a null default, so it returns null only if the
        // version was never set.
        return context.getSharedPreferences(PREFERENCE_APP_DATA, Context.MODE_PRIVATE)
            .getString(PREFERENCE_APP_DATA_VERSION, null)
    }

    /**
     * Save current recommended app version to SharedPreferences
     *
     * @param context A [Context] object.
     * @param version A [String] object.
     */
    fun setLastKnownRecommendedAppVersion(context: Context, version: String?) {
        SharedPreferencesHelper.putStringInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            PREFERENCE_APP_DATA_RECOMMENDED_VERSION,
            version ?: "0.0.0"
        )
    }

    /**
     * Get current recommended app version from SharedPreferences
     *
     * @param context A [Context] object.
     */
    fun getLastKnownRecommendedAppVersion(context: Context): String? {
        return context.getSharedPreferences(PREFERENCE_APP_DATA, Context.MODE_PRIVATE)
            .getString(PREFERENCE_APP_DATA_RECOMMENDED_VERSION, null)
    }

    /*
     * Channel Ads
     */
    private fun saveAdUrls(context: Context, preroll: String?, midroll: String?, postroll: String?) {
        // Each saver skips null or empty URLs, so a configuration without an ad keeps the
        // previously stored URL rather than clearing it.
        savePrerollAdTagUrl(context, preroll)
        saveMidrollAdTagUrl(context, midroll)
        savePostrollAdTagUrl(context, postroll)
    }

    /**
     * The map always has all three keys; a value is null when that ad URL was never saved.
     */
    fun loadAdUrls(context: Context): HashMap<String, String?> {
        val adUrls = hashMapOf<String, String?>()
        adUrls[AD_TYPE.PREROLL.value] = loadPrerollAdTagUrl(context)
        adUrls[AD_TYPE.MIDROLL.value] = loadMidrollAdTagUrl(context)
        adUrls[AD_TYPE.POSTROLL.value] = loadPostrollAdTagUrl(context)
        return adUrls
    }

    private fun savePrerollAdTagUrl(context: Context, prerollAdTagUrl: String?) {
        // Returning early leaves any earlier stored preroll URL in place.
        if(prerollAdTagUrl.isNullOrEmpty()){
            return
        }

        SharedPreferencesHelper.putStringInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            AD_TYPE.PREROLL.value,
            prerollAdTagUrl
        )
    }

    fun loadPrerollAdTagUrl(context: Context): String? {
        // Mode 0 used by SharedPreferencesHelper equals MODE_PRIVATE, so this reads the same file
        // the helper writes.
        return context.getSharedPreferences(PREFERENCE_APP_DATA, Context.MODE_PRIVATE)
            .getString(AD_TYPE.PREROLL.value, null)
    }

    private fun saveMidrollAdTagUrl(context: Context, midrollAdTagUrl: String?) {
        if(midrollAdTagUrl.isNullOrEmpty()){
            return
        }

        SharedPreferencesHelper.putStringInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            AD_TYPE.MIDROLL.value,
            midrollAdTagUrl
        )
    }

    fun loadMidrollAdTagUrl(context: Context): String? {
        return context.getSharedPreferences(PREFERENCE_APP_DATA, Context.MODE_PRIVATE)
            .getString(AD_TYPE.MIDROLL.value, null)
    }

    private fun savePostrollAdTagUrl(context: Context, postRollAdTagUrl: String?) {
        if(postRollAdTagUrl.isNullOrEmpty()){
            return
        }

        SharedPreferencesHelper.putStringInSharedPreferences(
            context,
            PREFERENCE_APP_DATA,
            AD_TYPE.POSTROLL.value,
            postRollAdTagUrl
        )
    }

    fun loadPostrollAdTagUrl(context: Context): String? {
        return context.getSharedPreferences(PREFERENCE_APP_DATA, Context.MODE_PRIVATE)
            .getString(AD_TYPE.POSTROLL.value, null)
    }

}
