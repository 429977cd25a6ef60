/*
 * Builds a vertical list of title/subtitle cells from metadata items, each cell inflated from one
 * layout. On phones every item gets its own full-width row. On tablets, short items are paired two
 * to a horizontal row and long ones stay full width. `addedObjects` is shared by both paths, so an
 * item already placed as its predecessor's partner is skipped when the loop reaches it.
 */
package com.sellevel.referencesdk.mobile.ui.customui

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.models.RemocoMetaDataObject

class RemocoMetadataView: LinearLayout {
    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }
    constructor(context: Context, attr: AttributeSet, defStyle: Int): super(context, attr, defStyle) {
        init()
    }
    constructor(context: Context, items: Array<RemocoMetaDataObject>): super(context) {
        init(items)
    }
    /**
     * Items already placed, matched with `contains` (equals). An equal item is shown only once,
     * and a later `setItems` call appends new items without removing old views.
     */
    private val addedObjects = mutableListOf<RemocoMetaDataObject>()

    private fun init() {
        orientation = VERTICAL
    }

    private fun init(items: Array<RemocoMetaDataObject>) {
        init()
        setItems(items)
    }

    fun setItems(items: Array<RemocoMetaDataObject>) {
        items.forEach {
            when(resources.getBoolean(R.bool.isTablet)) {
                false -> {
                    addViewForPhone(it)
                }
                true -> {
                    addViewForTablet(it, items)
                }
            }
        }
    }

    private fun addViewForPhone(item: RemocoMetaDataObject) {
        if(addedObjects.contains(item))
            return
        addView(createViewForItem(item, true))
        addedObjects.add(item)
    }

    // Long items take a full row; shorter ones share a row with the following item
    private fun addViewForTablet(item: RemocoMetaDataObject, items: Array<RemocoMetaDataObject>) {
        if(addedObjects.contains(item))
            return
        // Example with subtitle lengths 100, 50, 400: the 100 opens a row and takes the 50 as
        // partner, the 50 is then skipped, and the 400 exceeds 280 and goes full width. A null
        // subtitle counts as 0.
        if(item.subtitle?.length ?: 0 > ITEM_CHAR_THRESHOLD) {
            addViewForPhone(item)
            return
        }
        // `indexOf` returns the first equal element, so the partner is the item after that
        // position.
        val index = items.indexOf(item)
        val row  = LinearLayout(context).apply {
            orientation = HORIZONTAL
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            addView(createViewForItem(item, false))
        }
        addedObjects.add(item)
        // The partner must exist and be strictly under the threshold, so a following item of
        // exactly 280 characters is not paired and later opens its own row.
        if(items.size > index+1) {
            val item2 = items[index+1]
            if(item2.subtitle?.length ?: 0 < ITEM_CHAR_THRESHOLD) {
                row.addView(createViewForItem(item2, false))
                addedObjects.add(item2)
            }
        }
        addView(row)
    }

    private fun createViewForItem(
        item: com.sellevel.referencesdk.core.models.RemocoMetaDataObject,
        fullWidth: Boolean
    ): View {
        val view = View.inflate(context, R.layout.metadata_item, null)

        view.findViewById<TextView>(R.id.titleTextView).text = item.title
        // A subtitle containing "http" anywhere is wrapped in an anchor pointing at itself, and
        // `LinkMovementMethod` lets the link respond to taps.
        if(item.subtitle?.contains("http") == true) {
            view.findViewById<TextView>(R.id.subtitleTextView).movementMethod = LinkMovementMethod.getInstance()
            view.findViewById<TextView>(R.id.subtitleTextView).isClickable = true
            view.findViewById<TextView>(R.id.subtitleTextView).movementMethod = LinkMovementMethod.getInstance()
            val text = "<a href='${item.subtitle}'> ${item.subtitle} </a>"
            view.findViewById<TextView>(R.id.subtitleTextView).text = Html.fromHtml(text)
        } else {
            view.findViewById<TextView>(R.id.subtitleTextView).text = Html.fromHtml(item.subtitle ?: "")
        }
        // Row cells get weight 1 with `MATCH_PARENT` width, so two cells split the row equally and
        // a lone cell fills it. Full-width cells keep the defaults that `addView` supplies.
        if(!fullWidth) {
            view.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                weight = CELL_WEIGHT

            }
        }
        return view
    }

    companion object {
        private const val CELL_WEIGHT = 1F
        private const val ITEM_CHAR_THRESHOLD = 280
    }
}
