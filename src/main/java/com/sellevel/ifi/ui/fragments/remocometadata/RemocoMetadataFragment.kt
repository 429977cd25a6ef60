/*
 * Shows a list of metadata items on a padded scrolling page. newInstance splits each item into
 * three parallel string arrays in the arguments: titles, subtitles and enum names. onCreateView
 * zips them back by index into items for a RemocoMetadataView. Both sides must agree on the keys
 * and on the arrays' order and length.
 */
package com.sellevel.ifi.ui.fragments.remocometadata

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.sellevel.ifi.R
import com.sellevel.referencesdk.core.models.RemocoMetaDataObject
import com.sellevel.referencesdk.core.models.RemocoMetaDataObjectType
import com.sellevel.referencesdk.mobile.ui.customui.RemocoMetadataView
import com.sellevel.referencesdk.mobile.ui.fragments.BaseFragment

/**
 * Tab page that lists metadata rows (title over text) in a scrolling RemocoMetadataView.
 */
class RemocoMetadataFragment : BaseFragment() {

    companion object {
        private const val ARG_TITLES = "ARG_TITLES"
        private const val ARG_SUBTITLES = "ARG_SUBTITLES"
        private const val ARG_TYPES = "ARG_TYPES"

        /**
         * The items are kept in the arguments field by field, so a recreated fragment shows them
         * again.
         */
        fun newInstance(items: ArrayList<RemocoMetaDataObject>): RemocoMetadataFragment {
            return RemocoMetadataFragment().apply {
                arguments = Bundle().apply {
                    putStringArray(ARG_TITLES, items.map { it.title }.toTypedArray())
                    putStringArray(ARG_SUBTITLES, items.map { it.subtitle }.toTypedArray())
                    // Types are stored by enum name and restored with valueOf, which throws for a
                    // name that no constant of RemocoMetaDataObjectType carries.
                    putStringArray(ARG_TYPES, items.map { it.type.name }.toTypedArray())
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments give empty arrays and so an empty list. The titles array sets the
        // count and the other two are read at the same indexes, e.g. three titles read
        // subtitles[0..2] and types[0..2].
        val titles = arguments?.getStringArray(ARG_TITLES) ?: arrayOf()
        val subtitles = arguments?.getStringArray(ARG_SUBTITLES) ?: arrayOf()
        val types = arguments?.getStringArray(ARG_TYPES) ?: arrayOf()
        val items = Array(titles.size) {
            RemocoMetaDataObject(titles[it], subtitles[it], RemocoMetaDataObjectType.valueOf(types[it]))
        }
        return NestedScrollView(inflater.context).apply {
            val padding = resources.getDimensionPixelSize(R.dimen.metadata_padding)
            setPadding(padding, padding, padding, padding)
            addView(RemocoMetadataView(context, items))
        }
    }
}
