/*
 * Builds the paged view model that a shelf screen needs from a type string and connects its live
 * data to a paged adapter. getViewModelForType stores the HTTP client in this singleton and
 * chooses an init method from type, subtype and value. Each init method calls its matching get
 * method, which creates or reuses a ViewModel through the fragment's ViewModelProvider, and then
 * observes the model's item list and network state. Every repository built here shares one
 * five-thread executor and the stored client, so getViewModelForType must run before the other
 * init or get methods are called directly; getLibraryCollectionByIdViewModel is the exception,
 * because it takes the client as a parameter.
 */
package com.sellevel.referencesdk.mobile.helpers

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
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
import java.util.concurrent.Executors

object ShelfFragmentHelper {
	/**
	 * One fixed pool of five threads is handed to every repository created by the factories below,
	 * so all shelf loading shares at most five concurrent workers. The pool lives as long as this
	 * object.
	 */
	private val NETWORK_IO = Executors.newFixedThreadPool(5)
	/**
	 * This field is set only by getViewModelForType and read inside the factory lambdas. Reading
	 * it before the first assignment throws UninitializedPropertyAccessException. Because it is
	 * shared state, a later call with another client replaces the client used by factories that
	 * run after that call.
	 */
	private lateinit var remocoHttpClient: RemocoHttpClient

	fun getViewModelForType(remocoHttpClient: RemocoHttpClient, fragment: Fragment, type: String, subtype: String?, value: String, accessToken: String?, pagedAdapter: PagedRemocoObjectsAdapter,
		sortKeys: String? = null, sortOrder: String? = null): ShelfViewModel {
		// This must come before the when: the init methods it dispatches to reach factories that
		// read the field.
		this.remocoHttpClient = remocoHttpClient
		// Type matching is exact and case-sensitive. "user" is lowercase, and any unmatched
		// string, such as "series" or "Category", falls through to the search model.
		return when (type) {
			"Series", "LibrarySeries" -> {
				// An empty value means the whole series list. Any non-empty value selects the
				// by-id model, which also receives the sort arguments.
				if (value.isEmpty())
					initSeriesViewModel(fragment, pagedAdapter)
				else
					initSeriesByIdViewModel(fragment, pagedAdapter, sortKeys, sortOrder)
			}
			"LibraryCollection", "Collection" -> {
				// Subtype takes priority over value. For example, type "Collection" with subtype
				// "x" and value "42" gives the by-type model, and only a null subtype lets a
				// non-empty value choose the by-id model.
				if (subtype != null)
					initCollectionsByTypeViewModel(fragment, pagedAdapter)
				else if (value.isNotEmpty())
					initLibraryCollectionByIdViewModel(fragment, pagedAdapter)
				else
					initCollectionViewModel(fragment, pagedAdapter)
			}
			"AdminCategory" -> {
				// This branch tests value in the opposite direction from the Series branch: a
				// non-empty value picks the single category and passes the sort arguments, and an
				// empty value lists all categories.
				if (value.isNotEmpty())
					initCategoryByIdViewModel(fragment, pagedAdapter, sortKeys, sortOrder)
				else
					initCategoriesViewModel(fragment, pagedAdapter)
			}
			"PlanEvent" -> {
				// PlanEvent has no variants, so subtype and value do not affect the choice.
				initPlanViewModel(fragment, pagedAdapter)
			}
			"user" -> {
				// An empty value lists the user's collections; a non-empty one selects the by-id
				// model.
				if (value.isEmpty())
					initUserCollectionViewModel(fragment, pagedAdapter)
				else
					initUserCollectionByIdViewModel(fragment, pagedAdapter)
			}
			else -> {
				// Every unrecognised type ends up here, so this is the default shelf.
				initSearchViewModel(fragment, pagedAdapter)
			}
		}
	}

	/**
	 * The init methods all follow the same pattern. They fetch the model, and if it is the
	 * expected subclass, they forward each new paged list to submitList and each network state to
	 * setNetworkState. Observers are tied to the fragment's lifecycle, so each init call adds one
	 * more pair of observers for as long as the fragment lives.
	 */
	fun initCategoriesViewModel(fragment: Fragment, pagedAdapter: PagedRemocoObjectsAdapter): ShelfViewModel {
		val viewModel: ShelfViewModel = getCategoriesViewModel(fragment)
		(viewModel as? CategoriesViewModel)?.apply {
			events.observe(fragment, Observer {
				pagedAdapter.submitList(it)
			})
			networkState.observe(fragment, Observer {
				pagedAdapter.setNetworkState(it)
			})
		}
		return viewModel
	}

	fun initCategoryByIdViewModel(fragment: Fragment, pagedAdapter: PagedRemocoObjectsAdapter,
		sortKeys: String? = null, sortOrder: String? = null): ShelfViewModel {
		// The sort arguments only reach the repository if this call actually creates the model.
		val viewModel: ShelfViewModel = getCategoryByIdViewModel(fragment, sortKeys, sortOrder)
		(viewModel as? CategoryByIdViewModel)?.apply {
			events.observe(fragment, Observer {
				pagedAdapter.submitList(it)
			})
			networkState.observe(fragment, Observer {
				pagedAdapter.setNetworkState(it)
			})
		}
		return viewModel
	}

	fun initCollectionViewModel(fragment: Fragment, pagedAdapter: PagedRemocoObjectsAdapter): ShelfViewModel {
		val viewModel: ShelfViewModel = getLibraryCollectionViewModel(fragment)
		(viewModel as? LibraryCollectionViewModel)?.apply {
			events.observe(fragment, Observer {
				pagedAdapter.submitList(it)
			})
			networkState.observe(fragment, Observer {
				pagedAdapter.setNetworkState(it)
			})
		}
		return viewModel
	}

	fun initCollectionsByTypeViewModel(fragment: Fragment, pagedAdapter: PagedRemocoObjectsAdapter): ShelfViewModel {
		val viewModel: ShelfViewModel = getLibraryCollectionsByTypeViewModel(fragment)
		(viewModel as? LibraryCollectionByTypeViewModel)?.apply {
			// This model exposes its list as collections, not events, so this branch observes a
			// different property than the other init methods.
			this.collections.observe(fragment, Observer {
				pagedAdapter.submitList(it)
			})
			networkState.observe(fragment, Observer {
				pagedAdapter.setNetworkState(it)
			})
		}
		return viewModel
	}

	fun initLibraryCollectionByIdViewModel(fragment: Fragment, pagedAdapter: PagedRemocoObjectsAdapter): ShelfViewModel {
		// This passes the stored field explicitly, because this getter takes its client as a
		// parameter instead of reading the field.
		val viewModel: ShelfViewModel = getLibraryCollectionByIdViewModel(remocoHttpClient, fragment)
		(viewModel as? LibraryCollectionByIdViewModel)?.apply {
			events.observe(fragment, Observer {
				pagedAdapter.submitList(it)
			})
			networkState.observe(fragment, Observer {
				pagedAdapter.setNetworkState(it)
			})
		}
		return viewModel
	}

	fun initUserCollectionViewModel(fragment: Fragment, pagedAdapter: PagedRemocoObjectsAdapter): ShelfViewModel {
		val viewModel: ShelfViewModel = getUserCollectionViewModel(fragment)
		(viewModel as? UserCollectionViewModel)?.apply {
			events.observe(fragment, Observer {
				pagedAdapter.submitList(it)
			})
			networkState.observe(fragment, Observer {
				pagedAdapter.setNetworkState(it)
			})
		}
		return viewModel
	}

	fun initUserCollectionByIdViewModel(fragment: Fragment, pagedAdapter: PagedRemocoObjectsAdapter): ShelfViewModel {
		val viewModel: ShelfViewModel = getUserCollectionByIdViewModel(fragment)
		(viewModel as? UserCollectionByIdViewModel)?.apply {
			events.observe(fragment, Observer {
				pagedAdapter.submitList(it)
			})
			networkState.observe(fragment, Observer {
				pagedAdapter.setNetworkState(it)
			})
		}
		return viewModel
	}

	fun initSeriesByIdViewModel(fragment: Fragment, pagedAdapter: PagedRemocoObjectsAdapter, sortKeys: String? = null, sortOrder:
		String? = null): ShelfViewModel {
		// Sort arguments are forwarded the same way as in initCategoryByIdViewModel.
		val viewModel: ShelfViewModel = getLibrarySeriesByIdViewModel(fragment, sortKeys, sortOrder)
		(viewModel as? LibrarySeriesByIdViewModel)?.apply {
			events.observe(fragment, Observer {
				pagedAdapter.submitList(it)
			})
			networkState.observe(fragment, Observer {
				pagedAdapter.setNetworkState(it)
			})
		}
		return viewModel
	}

	fun initSeriesViewModel(fragment: Fragment, pagedAdapter: PagedRemocoObjectsAdapter): ShelfViewModel {
		val viewModel: ShelfViewModel = getLibrarySeriesViewModel(fragment)
		(viewModel as? LibrarySeriesViewModel)?.apply {
			events.observe(fragment, Observer {
				pagedAdapter.submitList(it)
			})
			networkState.observe(fragment, Observer {
				pagedAdapter.setNetworkState(it)
			})
		}
		return viewModel
	}

	fun initPlanViewModel(fragment: Fragment, pagedAdapter: PagedRemocoObjectsAdapter): ShelfViewModel {
		val viewModel: ShelfViewModel = getPlanViewModel(fragment)
		(viewModel as? PlanViewModel)?.apply {
			events.observe(fragment, Observer {
				pagedAdapter.submitList(it)
			})
			networkState.observe(fragment, Observer {
				pagedAdapter.setNetworkState(it)
			})
		}
		return viewModel
	}

	fun initSearchViewModel(fragment: Fragment, pagedAdapter: PagedRemocoObjectsAdapter): ShelfViewModel {
		val viewModel: ShelfViewModel = getSearchViewModel(fragment)
		(viewModel as? SearchViewModel)?.apply {
			events.observe(fragment, Observer {
				pagedAdapter.submitList(it)
			})
			networkState.observe(fragment, Observer {
				pagedAdapter.setNetworkState(it)
			})
		}
		return viewModel
	}

	//get ViewModels
	fun getCategoriesViewModel(fragment: Fragment): ShelfViewModel {
		// Every getter asks the provider for ShelfViewModel::class.java, so all of them share the
		// same default key in the fragment's store. The factory runs only when nothing is stored
		// under that key. Otherwise the existing model is returned, whichever getter is called.
		return ViewModelProviders.of(fragment, object : ViewModelProvider.Factory {
			// The requested modelClass is ignored; the concrete model is built and returned
			// through an unchecked cast to T.
			override fun <T : ViewModel?> create(modelClass: Class<T>): T {
				val categoryRepo = CategoriesRepository(remocoHttpClient, NETWORK_IO)
				return CategoriesViewModel(categoryRepo) as T
			}
		}).get(ShelfViewModel::class.java)
	}

	/**
	 * Unlike the other getters, this one captures the client argument rather than the shared
	 * field.
	 */
	fun getLibraryCollectionByIdViewModel(client: RemocoHttpClient, fragment: Fragment): ShelfViewModel {
		return ViewModelProviders.of(fragment, object : ViewModelProvider.Factory {
			override fun <T : ViewModel?> create(modelClass: Class<T>): T {
				val collectionRepo = LibraryCollectionByIdRepository(client, NETWORK_IO)
				return LibraryCollectionByIdViewModel(collectionRepo) as T
			}
		}).get(ShelfViewModel::class.java)
	}

	fun getCategoryByIdViewModel(fragment: Fragment, sortKeys: String? = null, sortOrder: String? = null): ShelfViewModel {
		return ViewModelProviders.of(fragment, object : ViewModelProvider.Factory {
			override fun <T : ViewModel?> create(modelClass: Class<T>): T {
				// sortKeys and sortOrder are captured by the anonymous factory, so they apply only
				// if this call creates the model.
				val categoryRepo = CategoryByIdRepository.newInstance(remocoHttpClient, NETWORK_IO, sortKeys, sortOrder)
				return CategoryByIdViewModel(categoryRepo) as T
			}
		}).get(ShelfViewModel::class.java)
	}

	fun getLibraryCollectionViewModel(fragment: Fragment): ShelfViewModel {
		return ViewModelProviders.of(fragment, object : ViewModelProvider.Factory {
			override fun <T : ViewModel?> create(modelClass: Class<T>): T {
				val collectionRepo = LibraryCollectionRepository(remocoHttpClient, NETWORK_IO)
				return LibraryCollectionViewModel(collectionRepo) as T
			}
		}).get(ShelfViewModel::class.java)
	}

	fun getLibraryCollectionsByTypeViewModel(fragment: Fragment): ShelfViewModel {
		return ViewModelProviders.of(fragment, object : ViewModelProvider.Factory {
			override fun <T : ViewModel?> create(modelClass: Class<T>): T {
				val collectionRepo = LibraryCollectionsByTypeRepository(remocoHttpClient, NETWORK_IO)
				return LibraryCollectionByTypeViewModel(collectionRepo) as T
			}
		}).get(ShelfViewModel::class.java)
	}

	fun getUserCollectionByIdViewModel(fragment: Fragment): ShelfViewModel {
		return ViewModelProviders.of(fragment, object : ViewModelProvider.Factory {
			override fun <T : ViewModel?> create(modelClass: Class<T>): T {
				val collectionRepo = UserCollectionByIdRepository(remocoHttpClient, NETWORK_IO)
				return UserCollectionByIdViewModel(collectionRepo) as T
			}
		}).get(ShelfViewModel::class.java)
	}

	fun getUserCollectionViewModel(fragment: Fragment): ShelfViewModel {
		return ViewModelProviders.of(fragment, object : ViewModelProvider.Factory {
			override fun <T : ViewModel?> create(modelClass: Class<T>): T {
				val collectionRepo = UserCollectionRepository(remocoHttpClient, NETWORK_IO)
				return UserCollectionViewModel(collectionRepo) as T
			}
		}).get(ShelfViewModel::class.java)
	}

	fun getLibrarySeriesViewModel(fragment: Fragment): ShelfViewModel {
		return ViewModelProviders.of(fragment, object : ViewModelProvider.Factory {
			override fun <T : ViewModel?> create(modelClass: Class<T>): T {
				val seriesRepo = LibrarySeriesRepository(remocoHttpClient, NETWORK_IO)
				return LibrarySeriesViewModel(seriesRepo) as T
			}
		}).get(ShelfViewModel::class.java)
	}

	fun getLibrarySeriesByIdViewModel(fragment: Fragment, sortKeys: String? = null, sortOrder: String? = null): ShelfViewModel {
		return ViewModelProviders.of(fragment, object : ViewModelProvider.Factory {
			override fun <T : ViewModel?> create(modelClass: Class<T>): T {
				// This repository takes the sort arguments directly through its constructor,
				// whereas the category repository is built with newInstance.
				val seriesRepo = LibrarySeriesByIdRepository(remocoHttpClient, NETWORK_IO, sortKeys, sortOrder)
				return LibrarySeriesByIdViewModel(seriesRepo) as T
			}
		}).get(ShelfViewModel::class.java)
	}

	fun getPlanViewModel(fragment: Fragment): ShelfViewModel {
		return ViewModelProviders.of(fragment, object : ViewModelProvider.Factory {
			override fun <T : ViewModel?> create(modelClass: Class<T>): T {
				val planRepo = PlanRepository(remocoHttpClient, NETWORK_IO)
				return PlanViewModel(planRepo) as T
			}
		}).get(ShelfViewModel::class.java)
	}

	fun getSearchViewModel(fragment: Fragment): ShelfViewModel {
		return ViewModelProviders.of(fragment, object : ViewModelProvider.Factory {
			override fun <T : ViewModel?> create(modelClass: Class<T>): T {
				val searchRepo = SearchRepository(remocoHttpClient, NETWORK_IO)
				// The search model is always built with the fixed string "series" as its second
				// argument.
				return SearchViewModel(searchRepo, "series") as T
			}
		}).get(ShelfViewModel::class.java)
	}
}
