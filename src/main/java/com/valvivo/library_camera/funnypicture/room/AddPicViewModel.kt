/*
 * Gives UI code the shared FunnyPicDataBase and a LiveData of all addPic rows, newest timestamp
 * first. The query is set up once in init, so observers of allLivepicEntity get the updated list
 * whenever the table changes.
 */
package com.valvivo.library_camera.funnypicture.room

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

class AddPicViewModel(application: Application):AndroidViewModel(application) {


    /**
     * dataBase 数据库的全局变量
     */
    private var mDataBase : FunnyPicDataBase

    /**
     * 数据库返回数据集合
     */
    private var mAddPicEntity : LiveData<List<AddPicEntity>>

    init {
        mDataBase = FunnyPicDataBase.getDatabase(application)
        mAddPicEntity = mDataBase.CCTemplateDao().loadAllAddpicEntityDesc()
    }


    fun getDataBase():FunnyPicDataBase{
        return mDataBase
    }

    val allLivepicEntity : LiveData<List<AddPicEntity>>

        get() = mAddPicEntity


}
