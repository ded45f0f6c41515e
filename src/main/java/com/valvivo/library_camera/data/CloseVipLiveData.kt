/*
 * Singleton LiveData: postData wraps a finish flag and a tag in a new CloseInfo and posts it to
 * observers on the main thread.
 */
package com.valvivo.library_camera.data

import androidx.lifecycle.MutableLiveData

import entity.CloseInfo

/**
 *
 * 文件名 : CloseVipLiveData
 *
 */

object CloseVipLiveData : MutableLiveData<CloseInfo>() {

    fun postData(isFinish: Boolean, flag: String) {
        val info = CloseInfo()
        info.isFinish = isFinish
        info.flag = flag
        postValue(info)
    }
}
