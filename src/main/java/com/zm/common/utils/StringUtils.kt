/*
 * String checks: null-or-empty, and a whole-string match of 11 digits that start with 1 followed
 * by 3 to 9.
 */
package com.zm.common.utils

object StringUtils {
    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    fun isEmpty(s: CharSequence?) = s.isNullOrEmpty()

    fun isMobile(s: String) = MOBILE.matches(s)
}
