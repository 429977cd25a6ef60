/*
 * Shows one titled, paged shelf of RemocoObject cards inside a LinearLayout, and picks where the
 * data comes from using ShelfParameters. The constructors only inflate the header and list views,
 * and nothing loads until initShelf is called with an activity, a fragment and the parameters.
 * initShelf sets up the header and lets initAdapter choose the layout manager and build the
 * adapter. It then creates a ShelfRecyclerViewModel and, by callType, starts one content query and
 * observes its title, paged list and network state, with the fragment as lifecycle owner. The
 * adapter reports back through the AdapterRemocoObjectsCallback methods here, which update the
 * header and pass clicks and the empty state on to shelfParameters.listener.
 */
package com.sellevel.referencesdk.mobile.ui.customui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.extensions.Extensions
import com.sellevel.referencesdk.core.listeners.AdapterRemocoObjectsCallback
import com.sellevel.referencesdk.core.utils.convertDpToPixel
import com.sellevel.referencesdk.mobile.helpers.ShelfItemDecoration
import com.sellevel.referencesdk.mobile.helpers.ShelfParameters
import com.sellevel.referencesdk.mobile.ui.activities.MobileBaseActivity
import com.sellevel.referencesdk.mobile.ui.adapters.PagedRemocoObjectsAdapter
import com.sellevel.referencesdk.mobile.ui.viewmodels.ShelfRecyclerViewModel
import com.sellevel.remocosdk.network.models.response.RemocoObject

class ShelfView : LinearLayout, AdapterRemocoObjectsCallback {
  private lateinit var recyclerView: RecyclerView
  private lateinit var title: TextView
  private lateinit var subTitle: TextView
  private lateinit var model: ShelfRecyclerViewModel
  private lateinit var pagedAdapter: PagedRemocoObjectsAdapter
  /**
   * Type and id are copied from shelfParameters.callType and callId. They choose the query branch
   * in initShelf and are passed back to the listener on a plain item click.
   */
  private lateinit var remocoObjectId: String
  private lateinit var remocoObjectType: String
  private lateinit var mobileBaseActivity: MobileBaseActivity
  private lateinit var shelfParameters: ShelfParameters

  /**
   * All three constructors end in init, so the child views exist whether the shelf is built in
   * code or inflated from XML.
   */
  constructor(context: Context) : super(context) {
    init(context)
  }

  constructor(context: Context, attr: AttributeSet) : super(context, attr) {
    init(context)
  }

  constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle) {
    init(context)
  }

  fun initShelf(
    mobileBaseActivity: MobileBaseActivity,
    fragment: Fragment,
    shelfParameters: ShelfParameters
  ) {
    // Both assignments must come before initAdapter, which reads shelfParameters and
    // mobileBaseActivity.
    this.mobileBaseActivity = mobileBaseActivity
    this.shelfParameters = shelfParameters
    // With the header disabled, both texts are hidden. Otherwise the subtitle shows only when
    // shelfSubTitle is non-null, and the title text is filled in later by the model observers.
    if (!shelfParameters.shelfTitleEnabled) {
      title.visibility = View.GONE
      subTitle.visibility = View.GONE
    }else{
      title.visibility = View.VISIBLE
      // The assignment inside let yields Unit, never null, so the run branch runs only when
      // shelfSubTitle is null.
      shelfParameters.shelfSubTitle?.let {
        subTitle.text = shelfParameters.shelfSubTitle
        subTitle.visibility = View.VISIBLE
      }?: run {
        subTitle.visibility = View.GONE
      }
    }
    // The adapter has to exist before the observers below call submitList and setNetworkState on
    // it.
    initAdapter()

    // A new model is created on every call, so calling initShelf again starts a fresh query and
    // registers another set of observers on the fragment.
    model = ShelfRecyclerViewModel(
      mobileBaseActivity, shelfParameters.sortKeys, shelfParameters.sortOrder
    )
    remocoObjectType = shelfParameters.callType
    remocoObjectId = shelfParameters.callId

    // Matching is exact and case-sensitive ("user" is lowercase). Each branch starts one query and
    // observes three LiveData: the title, the paged list handed to submitList, and the network
    // state handed to setNetworkState. Any unmatched type falls to else, which behaves like a
    // Collection with no subtype and an empty id.
    when (remocoObjectType) {
      "Series", "LibrarySeries" -> {
        // An empty callId selects the plain series query and a non-empty one the by-id query; both
        // send callSubtype when set, else callId. Series titles always come from the loaded
        // object's getTitleText, so shelfTitle is not used in this branch.
        if (remocoObjectId.isEmpty()) {
          model.showSeriesContent(shelfParameters.callSubtype
            ?: shelfParameters.callId, shelfParameters.filterNonVodLibraryEvents)
          model.getSeries().observe(fragment) {
            this.title.text = with(Extensions) {
              it?.getTitleText(shelfParameters.useMarketingTitle)
            }
          }
          model.seriesEvents.observe(fragment) {
            pagedAdapter.submitList(it)
          }
          model.seriesNetworkState.observe(fragment) {
            pagedAdapter.setNetworkState(it)
          }
        } else {
          model.showSeriesByIdContent(shelfParameters.callSubtype
            ?: shelfParameters.callId, shelfParameters.filterNonVodLibraryEvents)
          model.getSeriesById().observe(fragment) {
            this.title.text = with(Extensions) {
              it?.getTitleText(shelfParameters.useMarketingTitle)
            }
          }
          model.seriesByIdEvents.observe(fragment) {
            pagedAdapter.submitList(it)
          }
          model.seriesByIdNetworkState.observe(fragment) {
            pagedAdapter.setNetworkState(it)
          }
        }
      }
      "LibraryCollection", "Collection" -> {
        // A set callSubtype wins over the id, so the fallback here always yields callSubtype. With
        // no subtype, a non-empty callId picks the by-id query, else the plain collection query.
        // Example: callSubtype null and callId "abc" give showContentCollectionById("abc").
        if (shelfParameters.callSubtype != null) {
          model.showContentCollectionByType(shelfParameters.callSubtype
            ?: shelfParameters.callId, filterNonVodLibraryEvents = shelfParameters.filterNonVodLibraryEvents)
          model.getTitleCollectionByType().observe(fragment) {
            // A non-null shelfTitle overrides the title the model loads; every branch except
            // Series follows this rule.
            if (shelfParameters.shelfTitle != null) {
              this.title.text = shelfParameters.shelfTitle
            } else {
              this.title.text = it
            }
          }
          model.collectionsByType.observe(fragment) {
            pagedAdapter.submitList(it)
          }
          model.collectionsByTypeNetworkState.observe(fragment) {
            pagedAdapter.setNetworkState(it)
          }
        } else {
          if (remocoObjectId.isNotEmpty()) {
            model.showContentCollectionById(
              shelfParameters.callSubtype ?: shelfParameters.callId, filterNonVodLibraryEvents = shelfParameters.filterNonVodLibraryEvents
            )
            model.getTitleCollectionById().observe(fragment) {
              if (shelfParameters.shelfTitle != null) {
                this.title.text = shelfParameters.shelfTitle
              } else {
                this.title.text = it
              }
            }
            model.collectionsByIdEvents.observe(fragment) {
              pagedAdapter.submitList(it)
            }
            model.collectionByIdNetworkState.observe(fragment) {
              pagedAdapter.setNetworkState(it)
            }
          } else {
            model.showContentCollection(
              shelfParameters.callSubtype ?: shelfParameters.callId, filterNonVodLibraryEvents = shelfParameters.filterNonVodLibraryEvents)

            model.getTitleCollection().observe(fragment) {
              if (shelfParameters.shelfTitle != null) {
                this.title.text = shelfParameters.shelfTitle
              } else {
                this.title.text = it
              }
            }
            model.collectionEvents.observe(fragment) {
              pagedAdapter.submitList(it)
            }
            model.collectionNetworkState.observe(fragment) {
              pagedAdapter.setNetworkState(it)
            }
          }
        }
      }
      "AdminCategory" -> {
        // The by-id category query gets callId directly and ignores callSubtype, while the plain
        // category query uses callSubtype when it is set.
        if (remocoObjectId.isNotEmpty()) {
          model.showContentCategoriesById(shelfParameters.callId, 
            filterNonVodLibraryEvents = shelfParameters.filterNonVodLibraryEvents)
          model.getTitleCategoriesById().observe(fragment) {
            if (shelfParameters.shelfTitle != null) {
              this.title.text = shelfParameters.shelfTitle
            } else {
              this.title.text = it
            }
          }
          model.categoriesByIdEvents.observe(fragment) {
            pagedAdapter.submitList(it)
          }
          model.categoriesByIdNetworkState.observe(fragment) {
            pagedAdapter.setNetworkState(it)
          }
        } else {
          model.showContentCategories(shelfParameters.callSubtype
            ?: shelfParameters.callId, filterNonVodLibraryEvents = shelfParameters.filterNonVodLibraryEvents)
          model.getTitleCategories().observe(fragment) {
            if (shelfParameters.shelfTitle != null) {
              this.title.text = shelfParameters.shelfTitle
            } else {
              this.title.text = it
            }
          }
          model.categoriesEvents.observe(fragment) {
            pagedAdapter.submitList(it)
          }
          model.categoriesNetworkState.observe(fragment) {
            pagedAdapter.setNetworkState(it)
          }
        }
      }
      "PlanEvent" -> {
        // Unlike the other branches, subtype and id go to the model separately, and callSubtype
        // may be null here.
        model.showPlanContent(
          shelfParameters.callSubtype, shelfParameters.callId, filterNonVodLibraryEvents = shelfParameters.filterNonVodLibraryEvents
        )
        model.getPlanTitle().observe(fragment) {
          if (shelfParameters.shelfTitle != null) {
            this.title.text = shelfParameters.shelfTitle
          } else {
            this.title.text = it
          }
        }
        model.planEvents.observe(fragment) {
          pagedAdapter.submitList(it)
        }
        model.planNetworkState.observe(fragment) {
          pagedAdapter.setNetworkState(it)
        }
      }
      "user" -> {
        // An empty callId selects the user collection query and a non-empty one the by-id query;
        // both send callSubtype when set, else callId.
        if (remocoObjectId.isEmpty()) {
          model.showUserCollectionContent(
            shelfParameters.callSubtype ?: shelfParameters.callId, filterNonVodLibraryEvents = shelfParameters.filterNonVodLibraryEvents
          )
          model.getUserCollectionTitle().observe(fragment) {
            if (shelfParameters.shelfTitle != null) {
              this.title.text = shelfParameters.shelfTitle
            } else {
              this.title.text = it
            }
          }
          model.userCollectionEvents.observe(fragment) {
            pagedAdapter.submitList(it)
          }
          model.userCollectionNetworkState.observe(fragment) {
            pagedAdapter.setNetworkState(it)
          }
        } else {
          model.showUserCollectionByIdContent(
            shelfParameters.callSubtype ?: shelfParameters.callId, filterNonVodLibraryEvents = shelfParameters.filterNonVodLibraryEvents
          )
          model.getUserCollectionByIdTitle().observe(fragment) {
            if (shelfParameters.shelfTitle != null) {
              this.title.text = shelfParameters.shelfTitle
            } else {
              this.title.text = it
            }
          }
          model.userCollectionByIdEvents.observe(fragment) {
            pagedAdapter.submitList(it)
          }
          model.userCollectionByIdNetworkState.observe(fragment) {
            pagedAdapter.setNetworkState(it)
          }
        }
      }
      else -> {
        // Runs the same query and observers as the Collection branch with no subtype and an empty
        // id.
        model.showContentCollection(
          shelfParameters.callSubtype ?: shelfParameters.callId, filterNonVodLibraryEvents = shelfParameters.filterNonVodLibraryEvents
        )

        model.getTitleCollection().observe(fragment) {
          if (shelfParameters.shelfTitle != null) {
            this.title.text = shelfParameters.shelfTitle
          } else {
            this.title.text = it
          }
        }
        model.collectionEvents.observe(fragment) {
          pagedAdapter.submitList(it)
        }
        model.collectionNetworkState.observe(fragment) {
          pagedAdapter.setNetworkState(it)
        }
      }
    }
  }

  private fun initAdapter() {
    // A local copy, so the vertical case can turn grid mode on for the adapter only.
    var isGrid = shelfParameters.isGrid
    // Cases are checked in order, so isGrid wins over isFeatured, and isFeatured wins over the
    // vertical flag. For example, isGrid and isFeatured both true give a grid.
    when {
      shelfParameters.isGrid -> {
        // A grid gets 8dp padding left and right and 12dp top and bottom, with its column count
        // taken from R.integer.grid_column_count. Its height is left as the layout sets it.
        recyclerView.setPadding(8f.convertDpToPixel().toInt(), 12f.convertDpToPixel().toInt(), 8f.convertDpToPixel().toInt(), 12f.convertDpToPixel().toInt())
        with(recyclerView) {
          layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.grid_column_count))
        }
      }
      shelfParameters.isFeatured -> {
        // Setting the height on the existing layoutParams relies on the inflated layout having
        // given the RecyclerView params. Featured shelves take featured_thumbnail_height.
        recyclerView.layoutParams.height = resources.getDimensionPixelSize(R.dimen.featured_thumbnail_height)
        recyclerView.layoutManager = LinearLayoutManager(
          context, RecyclerView.HORIZONTAL, false
        )
      }
      !shelfParameters.isVertical -> {
        // A non-featured horizontal shelf gets the fixed default_shelf_height so its row does not
        // size to its cards.
        recyclerView.layoutParams.height = resources.getDimensionPixelSize(R.dimen.default_shelf_height)
        recyclerView.layoutManager = LinearLayoutManager(
          context, RecyclerView.HORIZONTAL, false
        )
      }
      // A vertical list is sized like a grid, so isGrid is forced on here before the adapter is
      // built, without changing the caller's ShelfParameters object.
      shelfParameters.isVertical -> {
        recyclerView.layoutManager = LinearLayoutManager(
          context, RecyclerView.VERTICAL, false
        )
        isGrid = true
      }
    }
    // This view is the adapter's click listener, so item clicks come back through onItemClick
    // below before reaching shelfParameters.listener.
    pagedAdapter = PagedRemocoObjectsAdapter(
      PagedRemocoObjectsAdapter.Params.Builder()
        .layoutId(shelfParameters.cardLayout)
        .titleEnabled(shelfParameters.titleEnabled)
        .subtitleEnabled(shelfParameters.subTitleEnabled)
        .imageRadius(shelfParameters.imageRadius)
        .imageRatio(shelfParameters.imageRatio)
        .isGrid(isGrid)
        .useMarketingTitle(shelfParameters.useMarketingTitle)
        .useMarketingSynopsis(shelfParameters.useMarketingSynopsis)
        .isFeatured(false)
        .clickListener(this)
        .showDuration(shelfParameters.showDuration)
        .badgesList(shelfParameters.badges)
        .showImageView(shelfParameters.showImage)
        .clickListener(this)
        .externalViewBinder(shelfParameters.externalViewBinder)
        .cardTitleFont(shelfParameters.cardTitleFont)
        .cardTitleColor(shelfParameters.cardTitleColor)
        .cardSubtitleFont(shelfParameters.cardSubTitleFont)
        .cardSubtitleColor(shelfParameters.cardSubTitleColor)
        .build(context) {},
    )

    // A decoration is added only when none exists, so a second initShelf on the same view does not
    // stack spacing. A caller-supplied itemDecoration wins; otherwise ShelfItemDecoration gets the
    // card_padding dimension truncated to an int.
    if (recyclerView.itemDecorationCount == 0) {
      when {
        shelfParameters.itemDecoration != null -> shelfParameters.itemDecoration?.let {
          recyclerView.addItemDecoration(
            it
          )
        }
        else -> recyclerView.addItemDecoration(
          ShelfItemDecoration(
            resources.getDimension(R.dimen.card_padding).toInt()
          )
        )
      }
    }

    recyclerView.adapter = pagedAdapter
    // Turned off so this list does not take part in nested scrolling with an enclosing scrolling
    // parent.
    recyclerView.isNestedScrollingEnabled = false

    // -1 means "not set" and keeps the typeface from the layout; any other value is loaded as a
    // font resource through the activity.
    if (shelfParameters.titleFont != -1) {
      title.typeface = ResourcesCompat.getFont(mobileBaseActivity, shelfParameters.titleFont)
    }
    // -1 also means "not set" here. As an ARGB int it equals opaque white, so that colour keeps
    // the layout's text colour instead of being applied.
    if (shelfParameters.titleColor != -1) {
      title.setTextColor(shelfParameters.titleColor)
    }
  }

  /**
   * shelfParameters is lateinit and set only in initShelf, so these callbacks would throw
   * UninitializedPropertyAccessException before it. Plain clicks are reported with this shelf's
   * own type and id, while the three-argument form forwards the related type and id the adapter
   * supplies.
   */
  override fun onItemClick(item: RemocoObject) {
    shelfParameters.listener.onItemClick(item, remocoObjectType, remocoObjectId)
  }

  override fun onItemClick(item: RemocoObject, relatedObjectType: String, relatedObjectId: String) {
    shelfParameters.listener.onItemClick(item, relatedObjectType, relatedObjectId)
  }

  /**
   * Hides the whole header while the list is empty, so empty shelves show no title, and the
   * subtitle comes back only if shelfSubTitle is set. The listener is told in every case.
   */
  override fun onListNotEmpty(notEmpty: Boolean) {
    if (shelfParameters.shelfTitleEnabled) {
      if (notEmpty) {
        title.visibility = View.VISIBLE
        if (shelfParameters.shelfSubTitle != null) {
          subTitle.visibility = View.VISIBLE
        } else {
          subTitle.visibility = View.GONE
        }
      } else {
        title.visibility = View.GONE
        subTitle.visibility = View.GONE
      }
    } else {
      // With the header disabled, only the title is touched here; initShelf already hid the
      // subtitle.
      title.visibility = View.GONE
    }
    shelfParameters.listener.onListNotEmpty(notEmpty)
  }

  /**
   * View.inflate with this as root attaches the layout's children to this LinearLayout and returns
   * this, so the lookups below search the shelf itself.
   */
  private fun init(context: Context) {
    // inflate layout
    val view = View.inflate(context, R.layout.shelf_fragment, this)
    recyclerView = view.findViewById(R.id.recyclerView)
    title = view.findViewById(R.id.title)
    subTitle = view.findViewById(R.id.subTitle)
  }

  fun refresh() {

  }
}
