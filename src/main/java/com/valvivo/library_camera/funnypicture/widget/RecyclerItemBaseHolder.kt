/*
 * Base RecyclerView holder that carries an optional reference to an adapter for its subclasses.
 */
package com.valvivo.library_camera.funnypicture.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class  RecyclerItemBaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var recyclerBaseAdapter: RecyclerView.Adapter<*>? = null

}
