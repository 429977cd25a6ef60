/*
 * Shows the "categories" collection as a vertical stack of shelves, with one ShelfFragment for
 * each entry. onActivityCreated clears any old child fragments and observes the view model's
 * LiveData. A non-null result adds the shelves into R.id.container, and null shows a retry button
 * that starts the load again. getChildView inflates the layout and captures that button before the
 * observer can use it. Tapping a LibraryEvent on any shelf sets the host activity's tab title to
 * that shelf's title and opens EventDetailsFragment.
 */
package com.sellevel.ifi.ui.fragments.browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.sellevel.ifi.App
import com.sellevel.ifi.R
import com.sellevel.ifi.ui.activities.MainActivity
import com.sellevel.ifi.ui.fragments.details.EventDetailsFragment
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.mobile.helpers.ShelfParameters
import com.sellevel.referencesdk.mobile.ui.fragments.ProgressFragment
import com.sellevel.referencesdk.mobile.ui.fragments.shelf.ShelfFragment
import com.sellevel.remocosdk.network.models.response.Category
import com.sellevel.remocosdk.network.models.response.LibraryCollection
import com.sellevel.remocosdk.network.models.response.LibraryEvent
import com.sellevel.remocosdk.network.models.response.RemocoObject
import com.google.android.gms.analytics.HitBuilders

class BrowseFragment : ProgressFragment() {

  /**
   * Set from the host activity in onActivityCreated, so hosting this fragment outside MainActivity
   * fails with a ClassCastException there.
   */
  lateinit var mainActivity: MainActivity
  lateinit var viewModel: BrowseViewModel
  /**
   * Assigned in getChildView, and shown only when the view model posts null.
   */
  lateinit var retryButton: View

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // The ViewModelProviders.of(this) scope keeps the same view model, and its single LiveData,
    // across configuration changes of this fragment.
    viewModel = ViewModelProviders.of(this).get(BrowseViewModel::class.java)

    showProgressBar()

    // Removes children restored by the child fragment manager, which would otherwise sit alongside
    // the new set of shelves that the observer adds.
    for (fragment in childFragmentManager.fragments) {
      childFragmentManager.beginTransaction().remove(fragment).commit()
    }


    mainActivity = activity as MainActivity
    // The observer is tied to the view lifecycle, so it stops with the view. A null value is the
    // view model's failure signal.
    viewModel.getCollectionWithId("categories")
      .observe(viewLifecycleOwner, Observer { remocoObject ->
        if (remocoObject != null) {
          // The loop variable shadows the outer one. Entries become shelves in collection order,
          // and entries that are neither LibraryCollection nor Category are skipped.
          for (remocoObject in remocoObject.remocoObjects) {
            if (remocoObject is LibraryCollection) {
              // The "LibraryCollection" call type and the entry id tell the shelf what to load.
              val fragment: Fragment = ShelfFragment.newInstance(
                ShelfParameters.Builder()
                  .callType("LibraryCollection")
                  .callId(remocoObject.id)
                  .isFeatured(false)
                  .shelfTitleEnabled(true)
                  .subtitleEnabled(false)
                  .cardLayout(R.layout.card_image_top)
                  .titleEnabled(true)
                  .subtitleEnabled(true)
                  .listener(object : AdapterRemocoObjectsCallback {
                    override fun onItemClick(item: RemocoObject) {
                      // The listener captures the entry from the loop, so the title comes from the
                      // tapped shelf, not from the tapped item. Items that are not LibraryEvent
                      // only change the title.
                      mainActivity.setTabTitle((remocoObject as LibraryCollection).title)

                      if (item is LibraryEvent) {
                        mainActivity.switchEventDetailsFragment(
                          EventDetailsFragment.newInstance(
                            item.id,
                            "LibraryEvent",
                            null,
                            null
                          )
                        )
                      }
                    }

                    // Same as the single-argument click, but it forwards the related object's type
                    // and id to the details screen instead of nulls.
                    override fun onItemClick(
                      item: RemocoObject,
                      relatedObjectType: String,
                      relatedObjectId: String
                    ) {
                      mainActivity.setTabTitle((remocoObject as LibraryCollection).title)
                      if (item is LibraryEvent) {
                        mainActivity.switchEventDetailsFragment(
                          EventDetailsFragment.newInstance(
                            item.id,
                            "LibraryEvent",
                            relatedObjectType,
                            relatedObjectId
                          )
                        )
                      }
                    }

                    // Left empty, so the shelf stays shown even when its list is empty.
                    override fun onListNotEmpty(notEmpty: Boolean) {
                    }

                  })
                  .imageRadius(5)
                  .showDuration { event: LibraryEvent -> true }
                  .imageRatio("16:9")
                  .fragment(this@BrowseFragment)
                  .remocoHttpClient(
                    activity
                      .remocoHttpClient
                  ).build()
              ) as Fragment
              // Each shelf is appended to the same container, which builds up the vertical stack.
              addFragment(fragment, R.id.container)
            } else if (remocoObject is Category) {
              // Category entries load through the "AdminCategory" call type. Apart from that, they
              // match the collection shelf, and their clicks behave the same way.
              addFragment(
                ShelfFragment.newInstance(
                  ShelfParameters.Builder()
                    .callType("AdminCategory")
                    .callId(remocoObject.id)
                    .shelfTitleEnabled(true)
                    .cardLayout(R.layout.card_image_top)
                    .isFeatured(false)
                    .imageRadius(5)
                    .titleEnabled(true)
                    .subtitleEnabled(true)
                    .fragment(this@BrowseFragment)
                    .showDuration { true }
                    .remocoHttpClient(
                      activity
                        .remocoHttpClient
                    )
                    .listener(object : AdapterRemocoObjectsCallback {
                      override fun onItemClick(item: RemocoObject) {
                        // Uses the category's title, captured from the loop, as the tab title.
                        mainActivity.setTabTitle((remocoObject as Category).title)

                        if (item is LibraryEvent) {
                          mainActivity.switchEventDetailsFragment(
                            EventDetailsFragment.newInstance(
                              item.id,
                              "LibraryEvent",
                              null,
                              null
                            )
                          )
                        }
                      }

                      override fun onItemClick(
                        item: RemocoObject,
                        relatedObjectType: String,
                        relatedObjectId: String
                      ) {
                        // The related type and id pass through unchanged, exactly as in the
                        // collection shelf.
                        mainActivity.setTabTitle((remocoObject as Category).title)
                        if (item is LibraryEvent) {
                          mainActivity.switchEventDetailsFragment(
                            EventDetailsFragment.newInstance(
                              item.id,
                              "LibraryEvent",
                              relatedObjectType,
                              relatedObjectId
                            )
                          )
                        }
                      }

                      override fun onListNotEmpty(notEmpty: Boolean) {

                      }

                    })
                    .imageRatio("16:9")
                    .build()
                ), R.id.container
              )
            }
          }
          // Runs after all entries are handled. An empty collection just hides the progress bar
          // and adds no shelves.
          hideProgressBar()
        } else {
          hideProgressBar()
          // Failure path: the button stays visible until it is tapped.
          retryButton.visibility = View.VISIBLE
          retryButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
              showProgressBar()
              retryButton.visibility = View.GONE
              // The view model returns the same LiveData instance each time, so the existing
              // observer receives the new result, and the return value can be ignored.
              viewModel.getCollectionWithId("categories")
            }
          })
        }

      })
  }

  override fun getChildView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    // This layout must provide both retryButton and the container that the shelves are added to.
    val view = inflater.inflate(R.layout.fragment_title_with_recycler_view, container, false)
    retryButton = view.findViewById(R.id.retryButton)

    return view
  }

  override fun onResume() {
    super.onResume()
    val tracker = App.tracker
    // The screen name applies to the hit sent next. A screen view is recorded on every resume,
    // including returns from the details screen.
    tracker.setScreenName("Categories")
    tracker.send(HitBuilders.ScreenViewBuilder().build())
  }

  companion object {
    fun newInstance(): BrowseFragment {
      return BrowseFragment()
    }
  }

}
