/*
 * Wraps the inflated search layout and turns its editor and button events into calls on one
 * SearchBarListener that is set from outside. Text edits, the keyboard search action and the
 * dismiss click each reach the listener as they happen. Nothing is stored, so events that fire
 * while no listener is set are lost.
 */
package com.sellevel.referencesdk.tv.ui.customui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import com.sellevel.referencesdk.databinding.SearchBarBinding

/**
 * Search field of the TV search screen, with a button that dismisses the screen.
 */
class SearchBar(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    interface SearchBarListener {
        fun onSearchQueryChange(query: String)
        fun onSearchQuerySubmit(query: String)
        fun onDismiss()
    }

    /**
     * Null until a caller sets it; every callback below uses a safe call, so events before then
     * are dropped.
     */
    var searchBarListener: SearchBarListener? = null

    /**
     * Passing this view as the parent attaches the inflated layout to this RelativeLayout, so its
     * views become children of the bar.
     */
    private val binding = SearchBarBinding.inflate(LayoutInflater.from(context), this)

    init {
        // The binding fields are nullable, so the listeners are attached only where the layout has
        // these views.
        binding.lbSearchTextEditor?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, deletions included, so the listener sees each
                // intermediate query, not only the final one.
                searchBarListener?.onSearchQueryChange(s.toString())
            }
        })
        binding.lbSearchTextEditor?.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchBarListener?.onSearchQuerySubmit(textView.text.toString())
                true
            } else false
        }
        binding.buttonDismiss?.setOnClickListener { searchBarListener?.onDismiss() }
    }
}
