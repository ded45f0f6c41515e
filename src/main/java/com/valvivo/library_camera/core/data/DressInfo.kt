/*
 * Holds one dress template's id, name and three urls. writeToParcel and createFromParcel must
 * handle the fields in the same order: id first, then the four strings.
 */
package com.valvivo.library_camera.core.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** One dress template of the server's video list; Parcelable for single pushes, Serializable for the list. */
data class DressInfo(
    var id: Int = 0,
    var name: String = "",
    var image_url: String = "",
    var video_url: String = "",
    var cover_image_url: String = ""
) : Parcelable, Serializable {
    override fun describeContents() = 0

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeInt(id); p.writeString(name); p.writeString(image_url); p.writeString(video_url); p.writeString(cover_image_url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DressInfo> {
            // A null string read from the parcel becomes "", so the non-null properties always get
            // a value.
            override fun createFromParcel(p: Parcel) =
                DressInfo(p.readInt(), p.readString() ?: "", p.readString() ?: "", p.readString() ?: "", p.readString() ?: "")

            override fun newArray(size: Int) = arrayOfNulls<DressInfo>(size)
        }
    }
}
