package com.valvivo.library_camera.funnypicture.room

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Row of table addPic. itemType is both the list item type and a stored column that
 * loadPicsOfType filters on.
 */
@Entity(tableName = "addPic")
data class AddPicEntity (

    override val itemType: Int,

    @NonNull
    @ColumnInfo(name = "image")
    val  image : String,

    @NonNull
    @ColumnInfo(name = "timestamp")
    var timestamp: Long,

    @NonNull
    @ColumnInfo(name = "status")
    var status: Boolean = false

           ):MultiItemEntity{

    companion object{
        const val FIRST_TYPE = 1

        const val SECOND_TYPE = 2
    }

    /**
     * An id of 0 lets Room assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    //必须为var
    var id  : Long = 0

}
