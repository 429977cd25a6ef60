/*
 * Builds a TV settings screen from the SettingsGroup list passed in the host activity's intent.
 * Each group becomes a header inflated from settings_item, followed by one focusable TextView per
 * item. Focus drives the screen: a focused item turns accent-colored and its value, carried in the
 * view's tag, is shown in infoTextView, while losing focus restores the background color. The
 * first item built is remembered and given focus each time the fragment starts.
 */
package com.sellevel.referencesdk.tv.ui.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.sellevel.referencesdk.R
import com.sellevel.referencesdk.core.utils.convertDpToPixel
import com.sellevel.referencesdk.tv.ui.activities.TvBaseActivity
import com.sellevel.referencesdk.tv.ui.activities.settings.SettingsActivity
import com.sellevel.referencesdk.tv.ui.models.SettingsGroup

internal open class SettingsFragment : Fragment() {
    /**
     * Filled in onCreate before onCreateView reads it. If the intent has no such extra it stays
     * empty, so no rows are built.
     */
    private lateinit var groups: ArrayList<SettingsGroup>
    private lateinit var tvBaseActivity: TvBaseActivity
    /**
     * The first focusable item created. It stays null when no group has items, and onStart then
     * requests no focus.
     */
    private var focusedView: View? = null
    internal lateinit var infoTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host must be a TvBaseActivity or this cast throws. The group list comes from that
        // activity's intent, not from fragment arguments.
        tvBaseActivity = activity as TvBaseActivity
        groups = tvBaseActivity.intent.getParcelableArrayListExtra<SettingsGroup>(INFO_GROUPS_KEY)
                ?: ArrayList()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val convertView = inflater.inflate(R.layout.tv_settings_fragment, container, false)
        val linearLayout = convertView.findViewById<LinearLayout>(R.id.linear_layout)
        infoTextView = convertView.findViewById(R.id.info_text_view)

        for (group in groups) {
            val groupLayout =
                    inflater.inflate(R.layout.settings_item, linearLayout, false) as LinearLayout
            val header = groupLayout.findViewById<TextView>(R.id.item_header)
            header.setTextColor(ContextCompat.getColor(tvBaseActivity, R.color.colorAccent))
            header.text = group.title
            linearLayout.addView(groupLayout)

            for (item in group.items) {
                // Each item is a plain TextView with 32dp horizontal and 12dp vertical padding,
                // converted to pixels. It is made focusable so D-pad navigation can land on it.
                val view = TextView(activity)
                view.setTextColor(ContextCompat.getColor(tvBaseActivity, R.color.colorText))
                view.text = item.title
                view.setPadding(
                        32f.convertDpToPixel().toInt(),
                        12f.convertDpToPixel().toInt(),
                        32f.convertDpToPixel().toInt(),
                        12f.convertDpToPixel().toInt()
                )
                view.textSize = 16f
                view.isFocusable = true
                view.isFocusableInTouchMode = true
                // The item's value rides in the tag, so the focus listener can show it without
                // looking up the item.
                view.tag = item.value
                groupLayout.addView(view)

                // Highlight the focused item and show its value in the info area
                view.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        (activity as SettingsActivity).apply {
                            // The listener casts the host to SettingsActivity, so it throws if the
                            // fragment sits in any other TvBaseActivity; the activity only serves
                            // as the color context.
                            v.setBackgroundColor(
                                    ContextCompat.getColor(
                                            this,
                                            R.color.colorAccent
                                    )
                            )
                        }
                    } else {
                        (activity as SettingsActivity).apply {
                            v.setBackgroundColor(
                                    ContextCompat.getColor(
                                            this,
                                            R.color.colorBackground
                                    )
                            )
                        }
                    }

                    // Runs for both gaining and losing focus, so the info area is overwritten with
                    // the tag of the view whose focus changed last.
                    val value = v.tag.toString()
                    infoTextView.text = value
                }

                // Only the first item across all groups is kept.
                if (focusedView == null) focusedView = view
            }
        }
        return convertView
    }

    override fun onStart() {
        super.onStart()
        // The view hierarchy exists by now, so the first item receives initial focus, and its
        // listener fills the info area.
        focusedView?.requestFocus()
    }

    companion object {
        private const val INFO_GROUPS_KEY = "info_groups"
    }
}
