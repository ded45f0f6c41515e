package com.valvivo.library_camera.mine.viewmodule

import androidx.lifecycle.MutableLiveData

/** Posted when sending the SMS code or the phone login fails. */
object PhoneLoginFailLiveData : MutableLiveData<Boolean>()
