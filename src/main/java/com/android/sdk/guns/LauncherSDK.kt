package com.android.sdk.guns

object LauncherSDK {
    /** Install status of the package (0: normal install). */
    fun getPackageStatus(): Any = 0
}
