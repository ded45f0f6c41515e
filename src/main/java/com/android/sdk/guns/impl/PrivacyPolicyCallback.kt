package com.android.sdk.guns.impl

/** Clicks on the two agreement links of the privacy dialog. */
interface PrivacyPolicyCallback {
    fun onClickUserAgreement()
    fun onClickPrivacyAgreement()
}
