/*
 * Each call writes one info line under the "DataReport" tag, naming the report and, for
 * reportAlive, the activity's simple class name.
 */
package datareport

import android.app.Activity
import android.util.Log

/** Start/alive reports; logged only. */
object ReportUtils {
    fun reportAlive(activity: Activity) {
        Log.i("DataReport", "alive ${activity.javaClass.simpleName}")
    }

    fun reportPreHomeUI() {
        Log.i("DataReport", "preHomeUI")
    }

    fun reportHomeUI(visible: Boolean) {
        Log.i("DataReport", "homeUI $visible")
    }
}
