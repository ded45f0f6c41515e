/*
 * Holds the chosen image path and a video id for the clothing-change screen, plus a helper that
 * builds signed JSON request headers the same way RequestPara does. Both fields are lateinit, so
 * reading one before it is assigned throws.
 */
package com.valvivo.library_camera.funnypicture.viewmodel

import androidx.lifecycle.ViewModel

import com.valvivo.library_camera.core.utils.Data
import com.zm.common.BaseApplication

import configs.TokenHelper

class ChangeClothingVM : ViewModel(){


    lateinit var image_path : String
    lateinit var video_Id :String



    private fun addHeader(body: String): Map<String, String> {
        val headMap = HashMap<String, String>()
        val timestamp = "" + System.currentTimeMillis().toString()

        val sign = "YOUR_SIGN_SECRET" + body + timestamp
        val sign2 = Data.MD5(Data.MD5(sign) + timestamp)

        headMap["Content-Type"] = "application/json"
        headMap["Authorization"] = TokenHelper.getToken(BaseApplication.getApp())
        headMap["app-id"] = "YOUR_APP_ID"
        headMap["timestamp"] = timestamp
        headMap["sign"] = sign2
        return headMap
    }


}
