/*
 * Feeds DressInfo items to RecyclerItemNormalPictureHolder for a paged picture view. Each created
 * holder gets a newly inflated item_change_clothing_picture view, and on bind it gets a reference
 * to this adapter and the model at that position.
 */
package com.valvivo.library_camera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvivo.library_camera.R
import com.valvivo.library_camera.core.data.DressInfo
import com.valvivo.library_camera.funnypicture.widget.RecyclerItemNormalPictureHolder

class ViewPagerPictureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private var mData: List<DressInfo>
    private var mContext: Context
    /**
     * Holds only the most recently inflated row, and each onCreateViewHolder call overwrites it.
     */
    private lateinit var view: View

    constructor(context: Context, data: List<DressInfo>): super() {
        mData = data
        mContext = context
     }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        view = LayoutInflater.from(mContext).inflate(R.layout.item_change_clothing_picture, parent, false)
        return RecyclerItemNormalPictureHolder(mContext, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder only ever creating
        // RecyclerItemNormalPictureHolder, since there is just one view type.
        val holderLocal = holder as RecyclerItemNormalPictureHolder
        // The back-reference is set before onBind, so the holder can reach the adapter while
        // binding.
        holderLocal.recyclerBaseAdapter = this
        val model = mData[position]
        holderLocal.onBind(position, model)

    }

    override fun getItemCount(): Int {
        return mData.size
    }

}
