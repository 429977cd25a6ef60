package com.sellevel.referencesdk.mobile.helpers

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.sellevel.referencesdk.mobile.ui.adapters.PagedRemocoObjectsAdapter
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfViewModel
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.CategoriesViewModel
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.CategoryByIdViewModel
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.LibraryCollectionByIdViewModel
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.LibraryCollectionByTypeViewModel
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.LibraryCollectionViewModel
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.LibrarySeriesByIdViewModel
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.LibrarySeriesViewModel
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.PlanViewModel
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.SearchViewModel
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.UserCollectionByIdViewModel
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.viewmodels.UserCollectionViewModel
import com.sellevel.remocosdk.network.remoco.RemocoHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShelfFragmentHelperTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val client = RemocoHttpClient(activity)
    private val adapter = PagedRemocoObjectsAdapter(PagedRemocoObjectsAdapter.Params.Builder().build(activity) {})

    /** A shelf's parameters as ShelfFragment hands them over, each time for a fresh fragment. */
    private fun modelFor(parameters: ShelfParameters.Builder): Class<out ShelfViewModel> {
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        val shelf = parameters.fragment(fragment).remocoHttpClient(client).build()
        return ShelfFragmentHelper.getViewModelForType(client, fragment, shelf.callType, shelf.callSubtype,
            shelf.callId, shelf.accessToken, adapter)::class.java
    }

    @Test
    fun callTypeSubtypeAndIdChooseTheViewModel() {
        val shelf = { type: String -> ShelfParameters.Builder().callType(type) }
        assertEquals(LibrarySeriesViewModel::class.java, modelFor(shelf("LibrarySeries")))
        assertEquals(LibrarySeriesByIdViewModel::class.java, modelFor(shelf("Series").callId("s1")))
        // A subtype wins over an id for collections.
        assertEquals(LibraryCollectionByTypeViewModel::class.java, modelFor(shelf("Collection").callSubtype("newsreel").callId("c1")))
        assertEquals(LibraryCollectionByIdViewModel::class.java, modelFor(shelf("LibraryCollection").callId("c1")))
        assertEquals(LibraryCollectionViewModel::class.java, modelFor(shelf("Collection")))
        assertEquals(CategoryByIdViewModel::class.java, modelFor(shelf("AdminCategory").callId("k1")))
        assertEquals(CategoriesViewModel::class.java, modelFor(shelf("AdminCategory").callId(null)))
        assertEquals(PlanViewModel::class.java, modelFor(shelf("PlanEvent").callId("p1")))
        assertEquals(UserCollectionViewModel::class.java, modelFor(shelf("user")))
        assertEquals(UserCollectionByIdViewModel::class.java, modelFor(shelf("user").callId("favourites")))
        // Any other type is a search over that type.
        assertEquals(SearchViewModel::class.java, modelFor(shelf("library_events,series")))
    }
}
