package com.sellevel.referencesdk.mobile.ui.viewmodels

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.sellevel.referencesdk.core.helpers.getEndOfDay
import com.sellevel.referencesdk.core.helpers.getStartOfDay
import com.sellevel.referencesdk.mobile.repositories.PlanRepository
import com.sellevel.referencesdk.mobile.repositories.SearchRepository
import com.sellevel.referencesdk.mobile.repositories.categories.CategoriesRepository
import com.sellevel.referencesdk.mobile.repositories.categories.CategoryByIdRepository
import com.sellevel.referencesdk.mobile.repositories.collections.LibraryCollectionByIdRepository
import com.sellevel.referencesdk.mobile.repositories.collections.LibraryCollectionRepository
import com.sellevel.referencesdk.mobile.repositories.collections.LibraryCollectionsByTypeRepository
import com.sellevel.referencesdk.mobile.repositories.series.LibrarySeriesByIdRepository
import com.sellevel.referencesdk.mobile.repositories.series.LibrarySeriesRepository
import com.sellevel.referencesdk.mobile.repositories.user_collections.UserCollectionByIdRepository
import com.sellevel.referencesdk.mobile.repositories.user_collections.UserCollectionRepository
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * [ShelfRecyclerViewModel] class is used to represent a shelf model
 * in a Plan,Series,Category and LibraryCollection.
 */
class ShelfRecyclerViewModel(activity: Activity, sortKeys: String? = null, sortOrder: String? = null) : ViewModel() {
    /**
     * One fixed pool of five threads is shared by every repository below, so at most five network
     * loads run at once across all shelves.
     */
    private val NETWORK_IO: ExecutorService = Executors.newFixedThreadPool(5)
    /**
     * Every repository gets this same client, built from the activity passed in.
     */
    private var remocoHttpClient: RemocoHttpClient = RemocoHttpClient(activity)
    private val categoriesRepository: CategoriesRepository =
        CategoriesRepository(remocoHttpClient, NETWORK_IO)
    private val categoryByIdRepository: CategoryByIdRepository =
        CategoryByIdRepository(remocoHttpClient, NETWORK_IO, sortKeys, sortOrder)
    private val libraryCollectionByIdRepository: LibraryCollectionByIdRepository =
        LibraryCollectionByIdRepository(remocoHttpClient, NETWORK_IO)
    private val libraryCollectionsByTypeRepository: LibraryCollectionsByTypeRepository =
        LibraryCollectionsByTypeRepository(remocoHttpClient, NETWORK_IO)
    private val libraryCollectionRepository: LibraryCollectionRepository =
        LibraryCollectionRepository(remocoHttpClient, NETWORK_IO)
    private val librarySeriesRepository: LibrarySeriesRepository =
        LibrarySeriesRepository(remocoHttpClient, NETWORK_IO)
    private val librarySeriesByIdRepository: LibrarySeriesByIdRepository =
        LibrarySeriesByIdRepository(remocoHttpClient, NETWORK_IO, sortKeys, sortOrder)
    private val planRepository: PlanRepository = PlanRepository(remocoHttpClient, NETWORK_IO)
    private val searchRepository: SearchRepository = SearchRepository(remocoHttpClient, NETWORK_IO)
    private val userCollectionRepository: UserCollectionRepository = UserCollectionRepository(remocoHttpClient, NETWORK_IO)
    private val userCollectionByIdRepository: UserCollectionByIdRepository = UserCollectionByIdRepository(remocoHttpClient, NETWORK_IO)
    /**
     * Holds the channel code for plan shelves. It is read when the plan listing is built, not when
     * it is set.
     */
    var secondaryIdentifier: String? = null
    /**
     * Shared by every shelf type and read inside each map when a listing is built. Whichever show
     * method ran last decides its value for the next build.
     */
    var filterNonVodLibraryEvents: Boolean = false

    //categories content
    private val categoriesIdentifier = MutableLiveData<String>()
    /**
     * The categories shelf also loads through categoryByIdRepository, the same repository as the
     * by-id shelf. Only the title source differs, coming from categoriesRepository.
     */
    private val categoriesEventsResult = Transformations.map(categoriesIdentifier) {
        // The map runs each time the identifier is set, so each new identifier yields a new
        // listing from the repository.
        categoryByIdRepository.getCategoryEvents(it, filterNonVodLibraryEvents)
    }

    /**
     * The switchMap calls follow the latest listing, so observers stop getting pages and states
     * from the one it replaced.
     */
    val categoriesEvents = Transformations.switchMap(categoriesEventsResult) { it.pagedList }
    val categoriesNetworkState = Transformations.switchMap(categoriesEventsResult) { it.networkState }
    val categoriesRefreshState = Transformations.switchMap(categoriesEventsResult) { it.refreshState }

    //categories byId content
    private val categoriesByIdIdentifier = MutableLiveData<String>()
    /**
     * Built the same way as the categories shelf, with its own identifier and listing.
     */
    private val categoriesByIdEventsResult = Transformations.map(categoriesByIdIdentifier) {
        categoryByIdRepository.getCategoryEvents(it, filterNonVodLibraryEvents)
    }

    val categoriesByIdEvents = Transformations.switchMap(categoriesByIdEventsResult) { it.pagedList }
    val categoriesByIdNetworkState =
        Transformations.switchMap(categoriesByIdEventsResult) { it.networkState }
    val categoriesByIdRefreshState =
        Transformations.switchMap(categoriesByIdEventsResult) { it.refreshState }

    //collections byId content
    private val collectionByIdIdentifier = MutableLiveData<String>()
    private val collectionByIdResult = Transformations.map(collectionByIdIdentifier) {
        libraryCollectionByIdRepository.getLibraryCollectionEvents(it, filterNonVodLibraryEvents)
    }

    val collectionsByIdEvents = Transformations.switchMap(collectionByIdResult) { it.pagedList }
    val collectionByIdNetworkState =
        Transformations.switchMap(collectionByIdResult) { it.networkState }
    val collectionByIdRefreshState =
        Transformations.switchMap(collectionByIdResult) { it.refreshState }

    //collections by type
    private val collectionByTypeIdentifier = MutableLiveData<String>()
    private val collectionsByTypeResult = Transformations.map(collectionByTypeIdentifier) {
        libraryCollectionsByTypeRepository.getLibraryCollectionByType(it, filterNonVodLibraryEvents)
    }

    val collectionsByType = Transformations.switchMap(collectionsByTypeResult) { it.pagedList }
    val collectionsByTypeNetworkState =
        Transformations.switchMap(collectionsByTypeResult) { it.networkState }
    val collectionsByTypeRefreshState =
        Transformations.switchMap(collectionsByTypeResult) { it.refreshState }

    //collections content
    private val collectionIdentifier = MutableLiveData<String>()
    /**
     * The identifier only triggers the load; getData is called without it, so every identifier
     * gives the full collection list.
     */
    private val collectionResult = Transformations.map(collectionIdentifier) {
        libraryCollectionRepository.getData(filterNonVodLibraryEvents)
    }

    val collectionEvents = Transformations.switchMap(collectionResult) { it.pagedList }
    val collectionNetworkState = Transformations.switchMap(collectionResult) { it.networkState }
    val collectionRefreshState = Transformations.switchMap(collectionResult) { it.refreshState }

    //series byId content
    private val seriesByIdentifier = MutableLiveData<String>()
    /**
     * Passes the series identifier to the repository, which was built with the constructor's
     * sortKeys and sortOrder.
     */
    private val seriesByIdResult = Transformations.map(seriesByIdentifier) {
        librarySeriesByIdRepository.getData(
            it, filterNonVodLibraryEvents
        )
    }

    val seriesByIdEvents = Transformations.switchMap(seriesByIdResult) { it.pagedList }
    val seriesByIdNetworkState = Transformations.switchMap(seriesByIdResult) { it.networkState }
    val seriesByIdRefreshState = Transformations.switchMap(seriesByIdResult) { it.refreshState }

    //series content
    private val seriesIdentifier = MutableLiveData<String>()
    /**
     * As with collections, the identifier value is ignored; setting it only starts a load of all
     * series.
     */
    private val seriesEventsResult = Transformations.map(seriesIdentifier) {
        librarySeriesRepository.getData(filterNonVodLibraryEvents)
    }

    val seriesEvents = Transformations.switchMap(seriesEventsResult) { it.pagedList }
    val seriesNetworkState = Transformations.switchMap(seriesEventsResult) { it.networkState }
    val seriesRefreshState = Transformations.switchMap(seriesEventsResult) { it.refreshState }

    //plan content
    private val planIdentifier = MutableLiveData<String>()
    /**
     * The identifier selects the plan window. "next" loads upcoming events. A value with '+'
     * shifts the day by the number after it. Anything else loads today.
     */
    private val planEventsResult = Transformations.map(planIdentifier) {
        if (planIdentifier.value?.equals("next")!!)
            planRepository.getNextPlannedEvents()
        else if (planIdentifier.value?.contains('+')!!) {
            // For example, "day+2" gives an offset of 2, so the range runs from the start of the
            // day two days ahead to the end of that day.
            var daysOffset = 0
            // Only the text after the first '+' is parsed. It must be a plain integer such as "3".
            daysOffset += planIdentifier.value?.substringAfter("+")?.toInt() ?: 0
            planRepository.getPlannedEvents(
                secondaryIdentifier,
                getStartOfDay(daysOffset),
                getEndOfDay(daysOffset)
            )
        } else
            planRepository.getPlannedEvents(
                secondaryIdentifier,
                getStartOfDay(0),
                getEndOfDay(0)
            )
    }

    val planEvents = Transformations.switchMap(planEventsResult) { it.pagedList }
    val planNetworkState = Transformations.switchMap(planEventsResult) { it.networkState }
    val planRefreshState = Transformations.switchMap(planEventsResult) { it.refreshState }

    //user collection by id content
    private val userCollectionByIdIdentifier = MutableLiveData<String>()
    private val userCollectionById = Transformations.map(userCollectionByIdIdentifier) {
        userCollectionByIdRepository.getUserCollectionEvents(it, filterNonVodLibraryEvents)
    }

    val userCollectionByIdEvents = Transformations.switchMap(userCollectionById) { it.pagedList }
    val userCollectionByIdNetworkState = Transformations.switchMap(userCollectionById) { it.networkState }
    val userCollectionByIdRefreshState = Transformations.switchMap(userCollectionById) { it.refreshState }

    //user collection content
    private val userCollectionIdentifier = MutableLiveData<String>()
    /**
     * The identifier only triggers the load; getData receives just the filter flag.
     */
    private val userCollectionResult = Transformations.map(userCollectionIdentifier) {
        userCollectionRepository.getData(filterNonVodLibraryEvents)
    }

    val userCollectionEvents = Transformations.switchMap(userCollectionResult) { it.pagedList }
    val userCollectionNetworkState = Transformations.switchMap(userCollectionResult) { it.networkState }
    val userCollectionRefreshState = Transformations.switchMap(userCollectionResult) { it.refreshState }


    /**
     * [refreshCategories] method is used to invoke the refresh callback of the listing from [CategoryByIdRepository].
     */
    fun refreshCategories() {
        // Does nothing until a categories identifier has been set, because there is no listing
        // before that.
        categoriesEventsResult.value?.refresh?.invoke()
    }

    /**
     * [showContentCategories] method is used to set the categories identifier and the non-VOD filter;
     * returns false if the identifier is unchanged.
     */
    fun showContentCategories(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        // If the identifier is the same, the listing is not rebuilt and the filter flag is left
        // unchanged.
        if (categoriesIdentifier.value == identifier)
            return false

        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        categoriesIdentifier.value = identifier
        return true
    }

    /**
     * [retryCategories] method is used to invoke the retry callback of the listing from [CategoryByIdRepository].
     */
    fun retryCategories() {
        categoriesEventsResult.value?.retry?.invoke()
    }

    /**
     * [getContentCategories] method is used to return the loaded categories events as an ArrayList.
     */
    fun getContentCategories(): ArrayList<RemocoObject> {
        // Copies the pages loaded so far into a list. Items that have not been loaded yet are not
        // included.
        return (categoriesEvents.value?.toMutableList() ?: arrayListOf<RemocoObject>()) as ArrayList<RemocoObject>
    }

    /**
     * [getTitleCategories] method is used to fetch the title LiveData<String> from [CategoriesRepository].
     */
    fun getTitleCategories() = categoriesRepository.getCategoryName(categoriesIdentifier)

    /**
     * [refreshCategoriesById] method is used to invoke the refresh callback of the listing from [CategoryByIdRepository].
     */
    fun refreshCategoriesById() {
        categoriesByIdEventsResult.value?.refresh?.invoke()
    }

    /**
     * [showContentCategoriesById] method is used to set the category identifier and the non-VOD filter;
     * returns false if the identifier is unchanged.
     */
    fun showContentCategoriesById(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        if (categoriesByIdIdentifier.value == identifier)
            return false

        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        categoriesByIdIdentifier.value = identifier
        return true
    }

    /**
     * [retryCategoriesById] method is used to invoke the retry callback of the listing from [CategoryByIdRepository].
     */
    fun retryCategoriesById() {
        categoriesByIdEventsResult.value?.retry?.invoke()
    }

    /**
     * [getContentCategoriesById] method is used to return the loaded category events as an ArrayList.
     */
    fun getContentCategoriesById(): ArrayList<RemocoObject> {
        return (categoriesByIdEvents.value?.toMutableList() ?: arrayListOf<RemocoObject>()) as ArrayList<RemocoObject>
    }

    /**
     * [getTitleCategoriesById] method is used to fetch the title LiveData<String> from [CategoryByIdRepository].
     */
    fun getTitleCategoriesById() = categoryByIdRepository.getCategoryName(categoriesByIdIdentifier)

    /**
     * [refreshCollectionById] method is used to invoke the refresh callback of the listing from [LibraryCollectionByIdRepository].
     */
    fun refreshCollectionById() {
        collectionByIdResult.value?.refresh?.invoke()
    }

    /**
     * [showContentCollectionById] method is used to set the collection identifier and the non-VOD filter;
     * returns false if the identifier is unchanged.
     */
    fun showContentCollectionById(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        if (collectionByIdIdentifier.value == identifier)
            return false

        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        collectionByIdIdentifier.value = identifier
        return true
    }

    /**
     * [retryCollectionById] method is used to invoke the retry callback of the listing from [LibraryCollectionByIdRepository].
     */
    fun retryCollectionById() {
        collectionByIdResult.value?.retry?.invoke()
    }

    /**
     * [getContentCollectionById] method is used to return the loaded collection events as an ArrayList.
     */
    fun getContentCollectionById(): ArrayList<RemocoObject> {
        return (collectionsByIdEvents.value?.toMutableList() ?: arrayListOf<RemocoObject>()) as ArrayList<RemocoObject>
    }

    /**
     * [getIdentifierCollectionById] method is used to return the current value of [collectionByIdIdentifier].
     */
    fun getIdentifierCollectionById(): String {
        // Returns an empty string when no collection id has been set.
        return collectionByIdIdentifier.value.orEmpty()
    }

    /**
     * [getTitleCollectionById] method is used to fetch the title LiveData<String> from [LibraryCollectionByIdRepository].
     */
    fun getTitleCollectionById() =
        libraryCollectionByIdRepository.getCollectionName(collectionByIdIdentifier)


    /**
     * [refreshCollectionByType] method is used to invoke the refresh callback of the listing from [LibraryCollectionsByTypeRepository].
     */
    fun refreshCollectionByType() {
        collectionsByTypeResult.value?.refresh?.invoke()
    }

    /**
     * [showContentCollectionByType] method is used to set the collection type identifier and the non-VOD filter;
     * returns false if the identifier is unchanged.
     */
    fun showContentCollectionByType(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        if (collectionByTypeIdentifier.value == identifier)
            return false

        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        collectionByTypeIdentifier.value = identifier
        return true
    }

    /**
     * [retryCollectionByType] method is used to invoke the retry callback of the listing from [LibraryCollectionsByTypeRepository].
     */
    fun retryCollectionByType() {
        collectionsByTypeResult.value?.retry?.invoke()
    }

    /**
     * [getContentCollectionByType] method is used to return the loaded collections by type as an ArrayList.
     */
    fun getContentCollectionByType(): ArrayList<RemocoObject> {
        return (collectionsByType.value?.toMutableList() ?: arrayListOf<RemocoObject>()) as ArrayList<RemocoObject>
    }

    /**
     * [getTitleCollectionByType] method is used to return a new, empty title MutableLiveData<String>.
     */
    fun getTitleCollectionByType() = MutableLiveData<String>()

    /**
     * [showContentCollection] method is used to set the collection identifier and the non-VOD filter.
     */
    fun showContentCollection(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        // This method has no equality check, so every call sets the identifier and rebuilds the
        // collection listing.
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        collectionIdentifier.value = identifier
        return true
    }

    /**
     * [getContentCollection] method is used to return the loaded collection events as an ArrayList.
     */
    fun getContentCollection(): ArrayList<RemocoObject> {
        return (collectionEvents.value?.toMutableList() ?: arrayListOf<RemocoObject>()) as ArrayList<RemocoObject>
    }

    /**
     * [getTitleCollection] method is used to return a new, empty title MutableLiveData<String>.
     */
    fun getTitleCollection() = MutableLiveData<String>()

    /**
     * [refreshCollection] method is used to invoke the refresh callback of the listing from [LibraryCollectionRepository].
     */
    fun refreshCollection() {
        collectionResult.value?.refresh?.invoke()
    }

    /**
     * [retryCollection] method is used to invoke the retry callback of the listing from [LibraryCollectionRepository].
     */
    fun retryCollection() {
        collectionResult.value?.retry?.invoke()
    }

    /**
     * [refreshSeriesById] method is used to invoke the refresh callback of the listing from [LibrarySeriesByIdRepository].
     */
    fun refreshSeriesById() {
        seriesByIdResult.value?.refresh?.invoke()
    }

    /**
     * [getSeriesByIdContent] method is used to return the loaded series events as an ArrayList.
     */
    fun getSeriesByIdContent(): ArrayList<RemocoObject> {
        return (seriesByIdEvents.value?.toMutableList() ?: arrayListOf<RemocoObject>()) as ArrayList<RemocoObject>
    }

    /**
     * [showSeriesByIdContent] method is used to set the series identifier and the non-VOD filter;
     * returns false if the identifier is unchanged.
     */
    fun showSeriesByIdContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        if (seriesByIdentifier.value == identifier)
            return false

        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        seriesByIdentifier.value = identifier
        return true
    }

    /**
     * [retrySeriesById] method is used to invoke the retry callback of the listing from [LibrarySeriesByIdRepository].
     */
    fun retrySeriesById() {
        seriesByIdResult.value?.retry?.invoke()
    }

    /**
     * [getTitleSeriesById] method is used to fetch the title LiveData<String> from [LibrarySeriesByIdRepository].
     */
    fun getTitleSeriesById() = librarySeriesByIdRepository.getTitle(seriesByIdentifier)

    /**
     * [getSeriesById] method is used to fetch the series LiveData from [LibrarySeriesByIdRepository].
     */
    fun getSeriesById() = librarySeriesByIdRepository.getSeries(seriesByIdentifier)


    /**
     * [showSeriesContent] method is used to trigger loading of all series and set the non-VOD filter;
     * the identifier is not used.
     */
    fun showSeriesContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        // The constant value only exists to start the map; identifier is not used. MutableLiveData
        // still notifies on an equal value, so each call rebuilds the listing.
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        seriesIdentifier.value = "dummyvalue"
        return true
    }

    /**
     * [getSeriesContent] method is used to return the loaded series from [LibrarySeriesRepository] as an ArrayList.
     */
    fun getSeriesContent(): ArrayList<RemocoObject> {
        return (seriesEvents.value?.toMutableList() ?: arrayListOf<RemocoObject>()) as ArrayList<RemocoObject>
    }

    /**
     * [getSeriesIdentifier] method is used to return the current value of [seriesIdentifier].
     */
    fun getSeriesIdentifier() = seriesIdentifier.value.orEmpty()

    /**
     * [getSeriesTitle] method is used to return a new, empty title MutableLiveData<String>.
     */
    fun getSeriesTitle() = MutableLiveData<String>()

    /**
     * [getSeries] method is used to fetch the series LiveData from [LibrarySeriesRepository].
     */
    fun getSeries() = librarySeriesRepository.getSeries(seriesByIdentifier)

    /**
     * [refreshSeries] method is used to invoke the refresh callback of the listing from [LibrarySeriesRepository].
     */
    fun refreshSeries() {
        seriesEventsResult.value?.refresh?.invoke()
    }

    /**
     * [retrySeries] method is used to invoke the retry callback of the listing from [LibrarySeriesRepository].
     */
    fun retrySeries() {
        seriesEventsResult.value?.retry?.invoke()
    }

    /**
     * [getPlanContent] method is used to return the loaded plan events from [planEvents] as an ArrayList.
     */
    fun getPlanContent(): ArrayList<RemocoObject> {
        return (planEvents.value?.toMutableList() ?: arrayListOf<RemocoObject>()) as ArrayList<RemocoObject>
    }

    /**
     * [refreshPlan] method is used to invoke the refresh callback of [planEventsResult].
     */
    fun refreshPlan() {
        planEventsResult.value?.refresh?.invoke()
    }

    /**
     * [showPlanContent] method is used to set the channel code, the plan identifier and the non-VOD filter;
     * returns false if the plan identifier is unchanged.
     */
    fun showPlanContent(
        channelCode: String?,
        identifier: String,
        filterNonVodLibraryEvents: Boolean
    ): Boolean {
        // The channel code is stored before the equality check, so it changes even when the
        // identifier is the same. In that case the listing is not rebuilt with the new code.
        secondaryIdentifier = channelCode
        // An unchanged identifier returns false and leaves the filter flag as it was.
        if (planIdentifier.value == identifier)
            return false

        planIdentifier.value = identifier
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        return true
    }

    /**
     * [retryPlan] method is used to invoke the retry callback of [planEventsResult].
     */
    fun retryPlan() {
        planEventsResult.value?.retry?.invoke()
    }

    /**
     * [getPlanTitle] method is used to fetch the title MutableLiveData<String> from [planRepository]
     * for the day offset given after '+' in the plan identifier.
     */
    fun getPlanTitle(): MutableLiveData<String> {
        // Uses the same offset rules as the plan listing. "day+1" titles tomorrow, and "next" or
        // any value without '+' titles today.
        var daysOffset = 0
        if (planIdentifier.value?.contains('+') == true) {
            daysOffset += planIdentifier.value?.substringAfter("+")?.toInt() ?: 0
        }
        // The title is keyed on the start of the chosen day only.
        return planRepository.getTitle(getStartOfDay(daysOffset))
    }

    /**
     * [refreshUserCollectionById] method is used to invoke the refresh callback of the listing from [UserCollectionByIdRepository].
     */
    fun refreshUserCollectionById() {
        userCollectionById.value?.refresh?.invoke()
    }

    /**
     * [getUserCollectionByIdContent] method is used to return the loaded user collection events as an ArrayList.
     */
    fun getUserCollectionByIdContent(): ArrayList<RemocoObject> {
        return (userCollectionByIdEvents.value?.toMutableList() ?: arrayListOf<RemocoObject>()) as ArrayList<RemocoObject>
    }

    /**
     * [showUserCollectionByIdContent] method is used to set the user collection identifier and the non-VOD filter;
     * returns false if the identifier is unchanged.
     */
    fun showUserCollectionByIdContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        if (userCollectionByIdIdentifier.value == identifier)
            return false

        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        userCollectionByIdIdentifier.value = identifier
        return true
    }

    /**
     * [retryUserCollectionById] method is used to invoke the retry callback of the listing from [UserCollectionByIdRepository].
     */
    fun retryUserCollectionById() {
        userCollectionById.value?.retry?.invoke()
    }

    /**
     * [getUserCollectionByIdTitle] method is used to fetch the title LiveData<String> from [UserCollectionByIdRepository].
     */
    fun getUserCollectionByIdTitle() = userCollectionByIdRepository.getCollectionName(userCollectionByIdIdentifier)



    /**
     * [showUserCollectionContent] method is used to set the user collection identifier and the non-VOD filter.
     */
    fun showUserCollectionContent(identifier: String, filterNonVodLibraryEvents: Boolean): Boolean {
        // No equality check here, so every call sets the identifier and reloads the user
        // collections.
        this.filterNonVodLibraryEvents = filterNonVodLibraryEvents
        userCollectionIdentifier.value = identifier
        return true
    }

    /**
     * [getUserCollectionContent] method is used to return the loaded user collections as an ArrayList.
     */
    fun getUserCollectionContent(): ArrayList<RemocoObject> {
        return (userCollectionEvents.value?.toMutableList() ?: arrayListOf<RemocoObject>()) as ArrayList<RemocoObject>
    }

    /**
     * [getUserCollectionTitle] method is used to return a new, empty title MutableLiveData<String>.
     */
    fun getUserCollectionTitle() = MutableLiveData<String>()

    /**
     * [refreshUserCollection] method is used to invoke the refresh callback of the listing from [UserCollectionRepository].
     */
    fun refreshUserCollection() {
        userCollectionResult.value?.refresh?.invoke()
    }

    /**
     * [retryUserCollection] method is used to invoke the retry callback of the listing from [UserCollectionRepository].
     */
    fun retryUserCollection() {
        userCollectionResult.value?.retry?.invoke()
    }

    override fun onCleared() {
        super.onCleared()
        NETWORK_IO.shutdown()
    }

}
