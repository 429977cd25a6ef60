/*
 * Adapts Leanback's Presenter to card views of type T. Subclasses build the card in onCreateView
 * and receive binds with the view already cast to T, so they never handle the ViewHolder
 * themselves.
 */
package com.sellevel.referencesdk.tv.ui.presenters

import android.content.Context
import android.view.ViewGroup
import androidx.leanback.widget.BaseCardView
import androidx.leanback.widget.Presenter

abstract class AbstractPresenter<T: BaseCardView>(val context: Context): Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val viewCard = onCreateView()
        return ViewHolder(viewCard)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val cardView = viewHolder.view as T
        onBindViewHolder(item, cardView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        onUnbindViewHolder(viewHolder.view as T)
    }

    abstract fun onBindViewHolder(item: Any, cardView: T)

    protected abstract fun onCreateView(): T
    /**
     * Final and empty, so unbinding does nothing.
     */
    fun onUnbindViewHolder(cardView: T) {}
}
