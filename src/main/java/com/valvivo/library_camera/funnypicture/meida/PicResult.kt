/*
 * Receives the picture selector's result, stores the first item's compressed path in the shared
 * ChangeClothingVM, reports the pick and saves it as a SECOND_TYPE row in the addPic table. The
 * constructor keeps the context, the view model and the four report strings. onResult then uses
 * them in one pass: path to the view model, a report chosen by type, then a database insert.
 * Cancelling only logs.
 */
package com.valvivo.library_camera.funnypicture.meida

import android.content.Context

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valvivo.library_camera.funnypicture.CLog
import com.valvivo.library_camera.funnypicture.room.AddPicEntity
import com.valvivo.library_camera.funnypicture.room.FunnyPicDataBase
import com.valvivo.library_camera.funnypicture.viewmodel.ChangeClothingVM

import datareport.BigDataReportV2Help

class PicResult : OnResultCallbackListener<LocalMedia> {



    val mContext: Context
    val viewModelChangeClothing: ChangeClothingVM


    val mName: String
    val mId   : String
    val mModule : String
    val mType: String

    constructor(context: Context,viewModelChangeClothing: ChangeClothingVM,name : String,type : String,id : String, module : String){
        this.mContext = context
        this.viewModelChangeClothing = viewModelChangeClothing

        this.mName = name
        this.mId = id
        this.mModule = module
        this.mType = type

    }
/**
     * 返回结果视频和图片路径
     */

    override fun onResult(result: MutableList<LocalMedia>?) {

        // Null or empty results do nothing and leave image_path untouched. Only the first item is
        // read, so any further selected items are dropped.
        if (result != null && result.size > 0) {
            var compressPath = result.get(0).getCompressPath();

            viewModelChangeClothing.image_path = compressPath

            CLog.i("------------> "+compressPath)

            // A type of exactly "1" reports through reportHLXTPIC with "5". Any other value goes
            // to reportHLXPIC with "3". Both pass name, id and module unchanged.
            if(mType.equals("1")){
                BigDataReportV2Help.reportHLXTPIC(
                    "c",
                    "5",
                    mName,
                    mId,
                    mModule
                )
            }else{
                BigDataReportV2Help.reportHLXPIC(
                    "c",
                    "3",
                    mName,
                    mId,
                    mModule
                )
            }



            // id stays 0, so Room assigns a new key. The current timestamp makes this picture come
            // first in the newest-first queries. The insert runs on the callback's thread, since
            // the database allows main-thread queries.
            var addPicEntity : AddPicEntity = AddPicEntity(AddPicEntity.SECOND_TYPE,compressPath,System.currentTimeMillis())

            FunnyPicDataBase.getDatabase(mContext).CCTemplateDao().insertPic(addPicEntity)

            CLog.i("------------> "+viewModelChangeClothing.image_path)

        }

    }

    override fun onCancel() {
        CLog.i("---------- > onCancel !")
    }


}
