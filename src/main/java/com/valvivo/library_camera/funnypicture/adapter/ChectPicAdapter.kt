/*
 * Multi-type RecyclerView adapter: init maps each item type to its layout, and convert fills a row
 * according to its type. Taps on the add tile go to the single listener set through
 * setOnCCPicAdapterListener. name, id and type are used only in the log line.
 */
package com.valvivo.library_camera.funnypicture.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvivo.library_camera.R
import com.valvivo.library_camera.funnypicture.CLog
import com.valvivo.library_camera.funnypicture.room.AddPicEntity

/** Strip of the user's photos: an "add" tile (FIRST_TYPE) and the stored photos (SECOND_TYPE, framed when selected). */
class ChectPicAdapter(data: ArrayList<AddPicEntity>, val name: String, val id: Int, val type: Int) :
    BaseMultiItemQuickAdapter<AddPicEntity, BaseViewHolder>(data) {
    private var listener: CCPicAdapterListener? = null

    init {
        addItemType(AddPicEntity.FIRST_TYPE, R.layout.item_check_pic_add)
        addItemType(AddPicEntity.SECOND_TYPE, R.layout.item_check_pic)
    }

    fun setOnCCPicAdapterListener(l: CCPicAdapterListener) {
        listener = l
    }

    override fun convert(holder: BaseViewHolder, item: AddPicEntity) {
        if (item.itemType == AddPicEntity.FIRST_TYPE) {
            holder.getView<ImageView>(R.id.check_pic_add).setOnClickListener {
                CLog.i("ChectPicAdapter add $name $id $type")
                // With no listener set, a tap only logs.
                listener?.addPic(item)
            }
        } else {
            Glide.with(context).load(item.image).into(holder.getView(R.id.check_pic_iv))
            // Set on every bind because holders are reused; without it, a previous photo's
            // selection frame could stay showing.
            holder.setVisible(R.id.check_pic_select, item.status)
        }
    }

    interface CCPicAdapterListener {
        fun addPic(item: AddPicEntity)
    }
}
