/*
 * Returns the token saved by TokenHelper, or an empty string.
 */
package com.ys.peaswalk.repository

import com.zm.common.BaseApplication
import configs.TokenHelper

object MainRepository {
    fun getToken(): String = TokenHelper.getToken(BaseApplication.app)
}
