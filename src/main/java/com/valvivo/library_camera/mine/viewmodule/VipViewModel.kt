package com.valvivo.library_camera.mine.viewmodule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Activity-scoped: login finished elsewhere (vipLoginStatus) and a paid membership (vipState). */
class VipViewModel : ViewModel() {
    val vipLoginStatus = MutableLiveData<Boolean>()
    @JvmField
    val vipState = MutableLiveData<Boolean>()
    fun getVipState() = vipState
}
