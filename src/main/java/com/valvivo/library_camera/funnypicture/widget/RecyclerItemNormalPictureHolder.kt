/*
 * Same page holder as RecyclerItemNormalHolder but without a PlayerView. The context constructor
 * finds the back button, name label and cover image, and onBind fills them.
 */
package com.valvivo.library_camera.funnypicture.widget

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valvivo.library_camera.R
import com.valvivo.library_camera.core.data.DressInfo
import com.zm.common.router.KueRouter

class RecyclerItemNormalPictureHolder : RecyclerItemBaseHolder {

    protected var context: Context? = null

    var btnBack: ImageView? = null
    var textView : TextView? = null
    var iv : ImageView? = null
    val TAG = "RecyclerItemNormalHolder"


    /**
     * Back taps call KueRouter.back(); the context set here is required by onBind.
     */
    constructor(context: Context, v: View) : this(v) {
        this.context = context
        btnBack = v.findViewById(R.id.item_change_clothing_back)
        btnBack?.setOnClickListener {
            KueRouter.back()
        }
        textView = v.findViewById<TextView>(R.id.item_change_clothing_content)
        iv = v.findViewById<ImageView>(R.id.item_vv_change_clothing_iv)
    }

    constructor(itemView: View) : super(itemView)


    fun onBind(position: Int, dressInfo: DressInfo) {
        // The item view's id becomes its position, e.g. 0 for the first item.
        itemView.id = position
        Log.e("---------->","------------>position2="+position + ", name="+dressInfo.name)
        textView?.text = dressInfo.name
        // Glide loads cover_image_url into the image; a holder built without context throws here
        // on context!!.
        Glide.with(context!!).load(dressInfo.cover_image_url).into(iv!!)

    }


}
