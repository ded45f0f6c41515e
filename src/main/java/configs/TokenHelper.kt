/*
 * Stores the token in a private preferences file and reads it back; a missing token reads as an
 * empty string.
 */
package configs

import android.content.Context
import com.zm.common.BaseApplication

/** The user token, kept in SharedPreferences. */
object TokenHelper {
    private fun sp(context: Context) = context.getSharedPreferences("token_sp", Context.MODE_PRIVATE)

    fun getToken(context: Context): String = sp(context).getString("token", "") ?: ""

    fun setToken(token: String) {
        // apply writes to disk in the background, but a following getToken already sees the new
        // value in memory.
        sp(BaseApplication.app).edit().putString("token", token).apply()
    }
}
