package com.valvivo.library_camera.funnypicture

import android.util.Log

/** Debug log of the funny-picture pages. */
object CLog {
    private const val TAG = "FunnyPic"

    @JvmStatic
    fun i(msg: String) = i(TAG, msg)

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
