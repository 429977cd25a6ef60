/*
 * Wraps the Remoco HTTP endpoints for one app. Each constructor resolves the API key, app
 * identifier, version string, user agent and base URL from its arguments, the app's manifest
 * meta-data or string resources, and stores them in fields. Every public request method builds a
 * fresh header map through getAuthHeaders and passes it, with this client and the caller's
 * callback where there is one, to a per-area helper object, returning whatever String that helper
 * returns. The plan methods first add a Channel-Code header through addHeader. Because accessToken
 * is read at each call, changing it affects only requests started afterwards.
 */
package com.sellevel.remocosdk.network.remoco

import android.content.Context
import android.content.pm.PackageManager
import com.sellevel.remocosdk.R
import com.sellevel.remocosdk.network.HttpClient
import com.sellevel.remocosdk.network.callbacks.GeoIpCallback
import com.sellevel.remocosdk.network.callbacks.ListHttpCallback
import com.sellevel.remocosdk.network.callbacks.ObjectHttpCallback
import com.sellevel.remocosdk.network.callbacks.RemocoHttpCallback
import com.sellevel.remocosdk.network.models.request.CreateUserCollectionBody
import com.sellevel.remocosdk.network.models.request.RemocoParameters
import com.sellevel.remocosdk.network.models.request.UpdateUserBody
import com.sellevel.remocosdk.utils.SystemUtils
import java.util.Date

class RemocoHttpClient: HttpClient {
    /**
     * Sent as the Remoco-Version header; read from a string resource, except in the deprecated
     * isTest constructor, which sets it to the empty string.
     */
    private val remocoVersion: String
    private val userAgent: String
    /**
     * Internal and mutable, so code in the same module can set a token after construction;
     * getAuthHeaders adds Authorization only while this is non-empty, so assigning "" drops that
     * header from later requests.
     */
    internal var accessToken: String = ""
    /**
     * Resolved once in a constructor; when no meta-data entry exists it stays the empty string,
     * and that empty value is still sent as the API-Key header.
     */
    private var apiKey: String

    /**
     * Sent as App-Identifier; only the single-Context constructor refuses an empty value.
     */
    private var appIdentifier: String

    /**
     * Builds a new HashMap on every call, so helpers and callers can add keys without affecting
     * other requests. Example: with accessToken empty the map holds six headers; after accessToken
     * is set to "abc" it holds seven, the seventh being Authorization with the value abc exactly
     * as stored, with no scheme prefix added here.
     */
    private fun getAuthHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = hashMapOf(
            "Accept" to "application/json",
            "Content-Type" to "application/json",
            "API-Key" to this.apiKey,
            "Remoco-Version" to this.remocoVersion,
            "App-Identifier" to appIdentifier,
            "User-Agent" to userAgent
        )
        if (accessToken.isNotEmpty()) {
            headers["Authorization"] = this.accessToken
        }

        return headers
    }

    /**
     * Reads everything from the app itself; the application's meta-data bundle may be null when
     * none is declared, hence the safe calls that fall back to defaults. Unlike every other
     * constructor it throws when the app identifier resource is empty, and the base URL is already
     * set by the time that check runs.
     */
    constructor(ctx: Context) : super() {
        val ai = ctx.packageManager.getApplicationInfo(
            ctx.packageName,
            PackageManager.GET_META_DATA
        )
        val bundle = ai.metaData

        this.apiKey = bundle?.getString("remoco_api_key") ?: ""
        this.remocoVersion = ctx.getString(R.string.remoco_version)
        this.appIdentifier = ctx.getString(R.string.app_identifier)
        this.userAgent = SystemUtils.getUserAgent(ctx)

        // A non-empty remoco_base_url meta-data value takes precedence over the environment
        // resource; updateBaseUrl does the mapping.
        updateBaseUrl(bundle?.getString("remoco_base_url"), ctx.getString(R.string.environment))
        if (this.appIdentifier.isEmpty()) {
            throw RuntimeException("Please set the app identifier by overriding 'R.string.app_identifier'")
        }
    }

    @Deprecated(
        message = "Use 'constructor(ctx: Context, params: RemocoHttpClientParameters)' instead",
        level = DeprecationLevel.WARNING
    )
    /**
     * Sets remocoVersion, apiKey and appIdentifier to empty strings, so requests made through it
     * carry empty API-Key, Remoco-Version and App-Identifier headers, and it skips the
     * empty-identifier check. A non-empty baseURL is used as given; an empty one falls back to the
     * environment resource.
     */
    constructor(ctx: Context, isTest: Boolean, baseURL: String) : super() {
        remocoVersion = ""
        apiKey = ""
        appIdentifier = ""
        userAgent = SystemUtils.getUserAgent(ctx)

        updateBaseUrl(baseURL, ctx.getString(R.string.environment))
    }

    @Deprecated(
        message = "Use 'constructor(ctx: Context, params: RemocoHttpClientParameters)' instead",
        level = DeprecationLevel.WARNING
    )
    /**
     * Makes the same reads as the single-Context constructor and also overwrites maxRequests, a
     * property of HttpClient, before anything else; no empty-identifier check is made.
     */
    constructor(ctx: Context, maxRequests: Int) : super() {
        val ai = ctx.packageManager.getApplicationInfo(
            ctx.packageName,
            PackageManager.GET_META_DATA
        )
        val bundle = ai.metaData

        this.maxRequests = maxRequests

        this.apiKey = bundle?.getString("remoco_api_key") ?: ""
        this.remocoVersion = ctx.getString(R.string.remoco_version)
        this.appIdentifier = ctx.getString(R.string.app_identifier)
        this.userAgent = SystemUtils.getUserAgent(ctx)

        updateBaseUrl(bundle?.getString("remoco_base_url"), ctx.getString(R.string.environment))
    }

    @Deprecated(
        message = "Use 'constructor(ctx: Context, params: RemocoHttpClientParameters)' instead",
        level = DeprecationLevel.WARNING
    )
    /**
     * Like the single-Context constructor but seeds accessToken, so Authorization goes out from
     * the first request whenever the given token is non-empty; no empty-identifier check is made.
     */
    constructor(ctx: Context, accessToken: String) : super() {
        val ai = ctx.packageManager.getApplicationInfo(
            ctx.packageName,
            PackageManager.GET_META_DATA
        )
        val bundle = ai.metaData

        this.apiKey = bundle?.getString("remoco_api_key") ?: ""
        this.remocoVersion = ctx.getString(R.string.remoco_version)
        this.appIdentifier = ctx.getString(R.string.app_identifier)
        this.userAgent = SystemUtils.getUserAgent(ctx)
        this.accessToken = accessToken

        updateBaseUrl(bundle?.getString("remoco_base_url"), ctx.getString(R.string.environment))
    }

    @Deprecated(
        message = "Use 'constructor(ctx: Context, params: RemocoHttpClientParameters)' instead",
        level = DeprecationLevel.WARNING
    )
    /**
     * Combines the two constructors above: maxRequests and accessToken are both taken from the
     * arguments, the rest from meta-data and resources.
     */
    constructor(ctx: Context, accessToken: String, maxRequests: Int) : super() {
        val ai = ctx.packageManager.getApplicationInfo(
            ctx.packageName,
            PackageManager.GET_META_DATA
        )
        val bundle = ai.metaData

        this.maxRequests = maxRequests

        this.apiKey = bundle?.getString("remoco_api_key") ?: ""
        this.remocoVersion = ctx.getString(R.string.remoco_version)
        this.appIdentifier = ctx.getString(R.string.app_identifier)
        this.userAgent = SystemUtils.getUserAgent(ctx)
        this.accessToken = accessToken

        updateBaseUrl(bundle?.getString("remoco_base_url"), ctx.getString(R.string.environment))
    }

    /**
     * Each value prefers the field in params and falls back step by step: apiKey from params, then
     * meta-data, then empty; appIdentifier from params, then the resource; accessToken from
     * params, else empty; maxRequests from params, else 4. params.enableDebugMode goes to the
     * HttpClient constructor. No empty-identifier check is made here.
     */
    constructor(
        ctx: Context,
        params: RemocoHttpClientParameters
    ) : super(params.enableDebugMode) {
        val ai = ctx.packageManager.getApplicationInfo(
            ctx.packageName,
            PackageManager.GET_META_DATA
        )
        val bundle = ai.metaData

        this.remocoVersion = ctx.getString(R.string.remoco_version)
        this.apiKey = params.apiKey ?: bundle?.getString("remoco_api_key") ?: ""
        this.appIdentifier = params.appIdentifier ?: ctx.getString(R.string.app_identifier)
        this.accessToken = params.accessToken ?: ""
        this.maxRequests = params.maxRequests ?: 4

        this.userAgent = SystemUtils.getUserAgent(ctx)

        // A "remoco_base_url" meta-data value, when present, wins over the environment name.
        updateBaseUrl(bundle?.getString("remoco_base_url"), params.environment?.text ?: ctx.getString(R.string.environment))
    }

    // An explicit non-empty url wins; otherwise the environment name picks the host
    private fun updateBaseUrl(url: String?, environment: String?) {
        // Branches are tried top to bottom and contains is case-sensitive, so their order settles
        // overlaps. Example: environment "staging-pi06" hits the pi06 branch first and gets PI6,
        // "staging" gets STAGING, while "Staging" or null match nothing and fall through to
        // PRODUCTION. An explicit url of "" counts as absent.
        var calculatedBaseUrl = when {
            !url.isNullOrEmpty() -> url
            environment?.contains("pi06") == true -> ENV.PI6.text
            environment?.contains("pi07") == true -> ENV.PI7.text
            environment?.contains("staging") == true -> ENV.STAGING.text
            environment?.contains("dragons") == true -> ENV.DRAGONS.text
            else -> ENV.PRODUCTION.text
        }

        // setBaseUrl is inherited from HttpClient; each constructor reaches it exactly once
        // through this method.
        this.setBaseUrl(calculatedBaseUrl)
    }

    /**
     * Forwards the date range unchanged; the meaning of the returned String is up to
     * ScheduleHttpHelper.
     */
    fun getSchedule(
        startDate: Date,
        endDate: Date,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = ScheduleHttpHelper.getSchedule(
        startDate,
        endDate,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * Named arguments keep the two Int counts from being swapped, which positional passing would
     * not catch at compile time.
     */
    fun getScheduleNow(
        numberOfEventsBefore: Int,
        numberOfEventsAfter: Int,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = ScheduleHttpHelper.getScheduleNow(
        numberOfEventsBefore = numberOfEventsBefore,
        numberOfEventsAfter = numberOfEventsAfter,
        remocoParameters = remocoParameters,
        authHeaders = getAuthHeaders(),
        httpClient = this,
        callback = callback
    )

    /**
     * Positional here: numberOfEventsBefore and numberOfEventsAfter are both Int, so the order
     * must match ScheduleHttpHelper.getSchedule exactly, as a swap would still compile.
     */
    fun getSchedule(
        date: Date,
        numberOfEventsBefore: Int,
        numberOfEventsAfter: Int,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = ScheduleHttpHelper.getSchedule(
        date,
        numberOfEventsBefore,
        numberOfEventsAfter,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * A null channelCode sends no Channel-Code header, while an empty string is still sent as a
     * header with an empty value. Example: channelCode "ch1" on a client without a token yields
     * the six auth headers plus Channel-Code: ch1.
     */
    fun getPlan(
        channelCode: String?,
        startDate: Date,
        endDate: Date,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String {
        var headers = getAuthHeaders().toMutableMap()

        if (channelCode != null) {
            // addHeader rebuilds its result from getAuthHeaders, so the copy made above is
            // replaced rather than extended; any key put into headers before this line would not
            // survive.
            headers = addHeader(headers, "Channel-Code", channelCode)
        }
        return PlanHttpHelper.getPlan(
            startDate,
            endDate,
            remocoParameters,
            headers,
            this,
            callback
        )
    }

    /**
     * Same header handling as the date-range getPlan; only the window is given as a date with
     * event counts on either side.
     */
    fun getPlan(
        channelCode: String?,
        date: Date,
        numberOfEventsBefore: Int,
        numberOfEventsAfter: Int,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String {
        var headers = getAuthHeaders().toMutableMap()
        if (channelCode != null) {
            headers = addHeader(headers, "Channel-Code", channelCode)
        }
        // The two Int counts are positional, so their order must match PlanHttpHelper.getPlan.
        return PlanHttpHelper.getPlan(
            date,
            numberOfEventsBefore,
            numberOfEventsAfter,
            remocoParameters,
            headers,
            this,
            callback
        )
    }

    /**
     * Same Channel-Code handling as the getPlan overloads, with the window centred on the current
     * time as defined by PlanHttpHelper.getPlanNow.
     */
    fun getPlanNow(
        channelCode: String?,
        numberOfEventsBefore: Int,
        numberOfEventsAfter: Int,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String {
        var headers = getAuthHeaders().toMutableMap()
        if (channelCode != null) {
            headers = addHeader(headers, "Channel-Code", channelCode)
        }
        return PlanHttpHelper.getPlanNow(
            numberOfEventsBefore,
            numberOfEventsAfter,
            remocoParameters,
            headers,
            this,
            callback
        )
    }

    /**
     * This helper takes headers before parameters, while getCollectionWithId below passes
     * parameters before headers; each call follows its own helper's order.
     */
    fun getCollectionsWithType(
        type: String,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = CollectionsHttpHelper.getCollectionsWithType(
        type,
        getAuthHeaders(),
        remocoParameters,
        this,
        callback
    )

    /**
     * Forwards to the helper's getCollectionsWithId, plural there and singular here.
     */
    fun getCollectionWithId(
        id: String,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = CollectionsHttpHelper.getCollectionsWithId(
        id,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    fun getCollectionEntries(
        id: String,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = CollectionsHttpHelper.getCollectionEntries(
        id,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * Headers and client come first for this helper, parameters and callback last.
     */
    fun getCollections(
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback,
    ): String = CollectionsHttpHelper.getCollections(
        getAuthHeaders(),
        this,
        remocoParameters,
        callback
    )

    fun getExternals(
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = ExternalsHttpHelper.getExternals(
        getAuthHeaders(),
        this,
        remocoParameters,
        callback
    )

    /**
     * As with collections, the type string is forwarded unchanged and the headers precede the
     * parameters.
     */
    fun getExternalsWithType(
        type: String,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = ExternalsHttpHelper.getExternalsWithType(
        type,
        getAuthHeaders(),
        remocoParameters,
        this,
        callback
    )

    fun getExternalsWithId(
        id: String,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = ExternalsHttpHelper.getExternalsWithId(
        id,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * Every profile request takes parameters before headers.
     */
    fun getProfiles(
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = ProfilesHttpHelper.getProfiles(
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    fun getProfileWithId(
        id: String,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = ProfilesHttpHelper.getProfileWithId(
        id,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    fun getProfileEvents(
        id: String,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = ProfilesHttpHelper.getProfileEvents(
        id,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    fun search(
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = SearchHttpHelper.search(
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * Series helpers follow the profile order: parameters, headers, client, callback.
     */
    fun getSeries(
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = SeriesHttpHelper.getSeries(
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    fun getSeriesWithId(
        id: String,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = SeriesHttpHelper.getSeriesWithId(
        id,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    fun getSeriesEventsWithId(
        id: String,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = SeriesHttpHelper.getSeriesEventsWithId(
        id,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * Sends the credentials through AuthHttpHelper with the current headers; if accessToken is
     * already set, Authorization goes along too.
     */
    fun register(
        username: String,
        password: String,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = AuthHttpHelper.register(
        username,
        password,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * Same as the two-credential overload with name and email forwarded as well.
     */
    fun register(
        username: String,
        password: String,
        name: String,
        email: String,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = AuthHttpHelper.register(
        username,
        password,
        name,
        email,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * Takes no callback and uses a RemocoParameters built from the builder's defaults; the
     * trailing comma is only syntax.
     */
    fun register(
        id: String,
    ): String = AuthHttpHelper.register(
        id,
        RemocoParameters.Builder().build(),
        getAuthHeaders(),
        this,
    )

    /**
     * The helper receives this client along with the headers built at call time.
     */
    fun login(
        username: String,
        password: String,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = AuthHttpHelper.login(
        username,
        password,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * Whether the request is authorized depends on accessToken being non-empty when this is
     * called, since only then is Authorization present.
     */
    fun getUser(
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = UserHttpHelper.getUser(
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * The body object is forwarded as given, ahead of parameters and headers.
     */
    fun updateUser(
        updateUserBody: UpdateUserBody,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = UserHttpHelper.updateUser(
        updateUserBody,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * Takes no RemocoParameters and reports through a RemocoHttpCallback rather than an object or
     * list callback.
     */
    fun deleteUser(
        callback: RemocoHttpCallback
    ): String = UserHttpHelper.deleteUser(
        getAuthHeaders(),
        this,
        callback
    )

    fun createUserCollection(
        createUserCollectionBody: CreateUserCollectionBody,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = UserHttpHelper.createUserCollection(
        createUserCollectionBody,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * This helper takes the headers last, after the client and callback.
     */
    fun addToUserCollection(
        code: String,
        eventId: String,
        collection: String,
        playPosition: Long,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = UserHttpHelper.addToUserCollection(
        code,
        eventId,
        collection,
        playPosition,
        remocoParameters,
        this,
        callback,
        getAuthHeaders()
    )

    fun getUserCollections(
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = UserHttpHelper.getUserCollections(
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    fun getUserCollectionWithCode(
        code: String,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = UserHttpHelper.getUserCollectionWithCode(
        code,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * Forwards to the helper's removeUserCollection, which takes the callback before the headers
     * and client.
     */
    fun deleteUserCollection(
        code: String,
        callback: RemocoHttpCallback
    ): String = UserHttpHelper.removeUserCollection(
        code,
        callback,
        getAuthHeaders(),
        this
    )

    /**
     * Here the client precedes the headers and the callback comes last.
     */
    fun removeUserCollectionEntry(
        code: String,
        entryId: String,
        callback: ObjectHttpCallback
    ): String = UserHttpHelper.removeUserCollectionEntry(
        code,
        entryId,
        this,
        getAuthHeaders(),
        callback
    )

    /**
     * The identifier is forwarded as given; the overload below adds configCode as an extra
     * argument.
     */
    fun getApps(
        identifier: String,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = AppsHttpHelper.getApps(
        identifier,
        remocoParameters,
        getAuthHeaders() as MutableMap<String, String>,
        this,
        callback
    )

    fun getApps(
        identifier: String,
        configCode: String,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = AppsHttpHelper.getApps(
        identifier,
        configCode,
        remocoParameters,
        getAuthHeaders() as MutableMap<String, String>,
        this,
        callback
    )

    /**
     * Event requests by id pass parameters before headers; getEvents below puts headers first.
     */
    fun getEventWithId(
        id: String,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = EventsHttpHelper.getEventWithId(
        id,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    fun getEvents(
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = EventsHttpHelper.getEvents(
        getAuthHeaders(),
        this,
        remocoParameters,
        callback
    )

    /**
     * Media assets use the same two argument orders as events.
     */
    fun getMediaAssetWithId(
        id: String,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = MediaAssetsHttpHelper.getMediaAssetWithId(
        id,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    fun getMediaAssets(
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = MediaAssetsHttpHelper.getMediaAssets(
        getAuthHeaders(),
        this,
        remocoParameters,
        callback
    )

    fun getCategoryWithId(
        id: String,
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = CategoriesHttpHelper.getCategoryWithId(
        id,
        remocoParameters,
        getAuthHeaders(),
        this,
        callback
    )

    /**
     * Category list helpers take headers before parameters, while getCategoryWithId above passes
     * parameters first.
     */
    fun getCategoriesWithType(
        type: String,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = CategoriesHttpHelper.getCategoriesWithType(
        type,
        getAuthHeaders(),
        remocoParameters,
        this,
        callback
    )

    fun getCategoryEvents(
        id: String,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = CategoriesHttpHelper.getCategoryEvents(
        id,
        getAuthHeaders(),
        remocoParameters,
        this,
        callback
    )

    fun getCategorySeries(
        id: String,
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = CategoriesHttpHelper.getCategorySeries(
        id,
        getAuthHeaders(),
        remocoParameters,
        this,
        callback
    )

    fun getCategories(
        remocoParameters: RemocoParameters,
        callback: ListHttpCallback
    ): String = CategoriesHttpHelper.getCategories(
        getAuthHeaders(),
        this,
        remocoParameters,
        callback
    )

    /**
     * Takes no RemocoParameters; the helper expects the headers after the client and callback.
     */
    fun storeProgress(
        eventId: String,
        playPosition: Long,
        callback: ObjectHttpCallback
    ): String = ProgressHttpHelper.storeProgress(
        eventId,
        playPosition,
        this,
        callback,
        getAuthHeaders()
    )

    /**
     * For reading progress the client comes before the headers.
     */
    fun getStoredProgress(
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = ProgressHttpHelper.getStoredProgress(
        remocoParameters,
        this,
        getAuthHeaders(),
        callback
    )

    /**
     * Favourite store and remove helpers share one order: id, client, callback, headers.
     */
    fun storeFavouriteEvent(
        eventId: String,
        callback: ObjectHttpCallback
    ): String = FavouritesHttpHelper.storeFavouriteEvent(
        eventId,
        this,
        callback,
        getAuthHeaders()
    )

    fun removeFavourite(
        entryId: String,
        callback: ObjectHttpCallback
    ): String = FavouritesHttpHelper.removeFavourite(
        entryId,
        this,
        callback,
        getAuthHeaders()
    )

    /**
     * The argument named eventId is forwarded unchanged as the helper's first argument.
     */
    fun storeFavouriteExternal(
        eventId: String,
        callback: ObjectHttpCallback
    ): String = FavouritesHttpHelper.storeFavouriteExternal(
        eventId,
        this,
        callback,
        getAuthHeaders()
    )

    fun storeFavouriteLibrarySeries(
        eventId: String,
        callback: ObjectHttpCallback
    ): String = FavouritesHttpHelper.storeFavouriteLibrarySeries(
        eventId,
        this,
        callback,
        getAuthHeaders()
    )


    /**
     * Forwards to the helper's getFavourites, plural there and singular here, with the client
     * before the headers.
     */
    fun getFavourite(
        remocoParameters: RemocoParameters,
        callback: ObjectHttpCallback
    ): String = FavouritesHttpHelper.getFavourites(
        remocoParameters,
        this,
        getAuthHeaders(),
        callback
    )

    fun storeFavouriteProfile(
        profileId: String,
        callback: ObjectHttpCallback
    ): String = FavouritesHttpHelper.storeFavouriteProfile(
        profileId,
        this,
        callback,
        getAuthHeaders()
    )

    /**
     * The history call lives in FavouritesHttpHelper and uses the same argument order as the
     * favourite calls.
     */
    fun storeHistoryProfile(
        profileId: String,
        callback: ObjectHttpCallback
    ): String = FavouritesHttpHelper.storeHistoryProfile(
        profileId,
        this,
        callback,
        getAuthHeaders()
    )

    /**
     * Takes no parameters and reports through a GeoIpCallback.
     */
    fun getGeoIp(
        callback: GeoIpCallback
    ): String = GeoIpHttpHelper.getGeoIp(
        getAuthHeaders(),
        this,
        callback
    )

    // Starts from a fresh copy of the auth headers; headersMap itself is not read
    private fun addHeader(
        headersMap: Map<String, String>,
        key: String,
        value: String): MutableMap<String, String> {
        // Example: key Channel-Code and value ch1 on a client without a token give seven entries,
        // the six auth headers plus Channel-Code; a key that is already present is overwritten.
        val newMap = getAuthHeaders().toMutableMap()
        newMap[key] = value
        return newMap
    }

    /**
     * Each constant carries the base URL that updateBaseUrl installs; toString returns that text,
     * so a constant inside a string template yields the URL rather than its name.
     */
    enum class ENV(internal val text: String) {
        PRODUCTION("https://api.tvplatform.example"),
        STAGING("https://api.staging.tvplatform.example"),
        DRAGONS("https://api.dragons.tvplatform.example"),
        PI6("https://api.staging.pi06.tvplatform.example"),
        PI7("https://api.pi07.tvplatform.example");

        override fun toString(): String {
            return this.text
        }
    }
}
