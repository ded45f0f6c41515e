package configs

import android.content.Context

/** Remote feature switches, fixed here: dress tab shown; trial badges, forced login and pre-ticked boxes off. */
object FKUtils {
    fun isShowDressTab(source: Int): Boolean = true

    fun getFKTry(key: Int): Boolean = false

    fun getFKValue(key: Int): Boolean = false

    fun getFKCheckValue(context: Context?, key: Int): Boolean = false

    fun isExistList(context: Context?, value: String?): Boolean = false
}
