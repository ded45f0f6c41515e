/*
 * Holds one page of a clothing list: a back button that routes back through KueRouter, a name
 * label, a cover image and a PlayerView. The context constructor finds the views and shows the
 * image with the player hidden. onBind fills the name and cover, and player exposes the
 * PlayerView.
 */
package com.valvivo.library_camera.funnypicture.widget

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.valvivo.library_camera.R
import com.valvivo.library_camera.core.data.DressInfo
import com.zm.common.router.KueRouter

class RecyclerItemNormalHolder : RecyclerItemBaseHolder {

    protected var context: Context? = null

    var playerView: PlayerView? = null


    var btnBack: ImageView? = null
    var textView : TextView? = null
    var iv : ImageView? = null
    val TAG = "RecyclerItemNormalHolder"


    /**
     * Delegates to the view-only constructor to build the holder itself; only this path sets
     * context and the views that onBind needs.
     */
    constructor(context: Context, v: View) : this(v) {
        this.context = context
        playerView = v.findViewById<PlayerView>(R.id.vv_change_clothing)
        btnBack = v.findViewById(R.id.item_change_clothing_back)
        btnBack?.setOnClickListener {
            KueRouter.back()
        }
        textView = v.findViewById<TextView>(R.id.item_change_clothing_content)
        iv = v.findViewById<ImageView>(R.id.item_vv_change_clothing_iv)
        iv?.visibility = View.VISIBLE
        playerView?.visibility = View.INVISIBLE
    }

    constructor(itemView: View) : super(itemView)


    fun onBind(position: Int, dressInfo: DressInfo) {
        // The item view's id becomes its adapter position, e.g. 3 for the fourth item.
        itemView.id = position
        Log.e("---------->","------------>position2="+position + ", name="+dressInfo.name)
        textView?.text = dressInfo.name
        // Visibility is reset on each bind because holders are reused between positions.
        iv?.visibility = View.VISIBLE
        playerView?.visibility = View.INVISIBLE
        Glide.with(context!!).load(dressInfo.cover_image_url).into(iv!!)

    }

    val player: PlayerView?
        get() = playerView
}
