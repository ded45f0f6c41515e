package utils

import android.content.Context

/** Resource ids looked up by name in the app package. */
object ResUtils {
    fun getLayoutRes(context: Context, name: String): Int = context.resources.getIdentifier(name, "layout", context.packageName)

    fun getIdRes(context: Context, name: String): Int = context.resources.getIdentifier(name, "id", context.packageName)
}
