/*
 * Shows one ShelfView per ShelfParameters, reading rows from its own items list, and asks the view
 * model for the next page when the last row is bound. isMakingRequest blocks repeat requests until
 * onPageCompleted clears it, so the caller must call onPageCompleted after each page arrives or no
 * more pages are requested. add and addAll append rows and refresh the whole list.
 */
package com.sellevel.referencesdk.mobile.ui.adapters

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.sellevel.referencesdk.mobile.helpers.ShelfParameters
import com.sellevel.referencesdk.mobile.ui.activities.MobileBaseActivity
import com.sellevel.referencesdk.mobile.ui.customui.ShelfView
import com.sellevel.referencesdk.mobile.ui.viewmodels.CollectionByIdViewModel

class ShelfRecyclerAdapter(val activity : MobileBaseActivity,val fragment:Fragment, val viewModel:CollectionByIdViewModel) : PagedListAdapter<ShelfParameters,ShelfRecyclerAdapter.ViewHolder>(SHELF_PARAMS_COMPARATOR) {

    companion object{
        /**
         * Items match by callId, and their contents also count as equal whenever callId matches.
         */
        val SHELF_PARAMS_COMPARATOR = object : DiffUtil.ItemCallback<ShelfParameters>(){
            override fun areItemsTheSame(
                oldItem: ShelfParameters,
                newItem: ShelfParameters
            ): Boolean {
                return oldItem.callId == newItem.callId
            }

            override fun areContentsTheSame(
                oldItem: ShelfParameters,
                newItem: ShelfParameters
            ): Boolean {
                return oldItem.callId==newItem.callId
            }
        }
        /**
         * How many rows from the end binding must reach before the next page is requested.
         */
        const val NEXT_PAGE_BUFFER = 1
    }
    private var isMakingRequest :Boolean = false

    private val items : ArrayList<ShelfParameters>  =arrayListOf()


    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val shelfWrapper = itemView as ShelfView
    }

    /**
     * Each holder gets a new ShelfView built with the activity; ViewHolder casts itemView back to
     * reach it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =  ViewHolder(ShelfView(activity))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val param = items[position]

        // Rebuilds the shelf on every bind, since a recycled ShelfView may still hold another
        // row's content.
        holder.shelfWrapper.initShelf(activity, fragment, param)

        // Request the next page once the end of the list is bound
        if (position >= items.size - NEXT_PAGE_BUFFER && !isMakingRequest && !viewModel.isListCompleted()) {
            // With 10 items, binding position 9 (9 >= 10 - 1) requests a page, if no request is
            // pending and the list is not complete.
            viewModel.getNextPage()
            isMakingRequest = true
        }
    }

    fun add(shelfParameters: ShelfParameters) {
        items.add(shelfParameters)
        notifyDataSetChanged()
    }

    fun addAll(shelves: ArrayList<ShelfParameters>) {
        items.addAll(shelves)
        notifyDataSetChanged()
    }


    fun onPageCompleted() {
        isMakingRequest = false
    }


}
