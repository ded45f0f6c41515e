/*
 * Each call writes one info line under "DataReport"; onOnceEvent adds the view string after the
 * values list.
 */
package helpers

import android.util.Log

/** Big-data events; logged only. */
object BigDataReportHelper {
    fun onEvent(event: String, values: List<String?>) {
        Log.i("DataReport", "event $event $values")
    }

    fun onOnceEvent(event: String, values: List<String?>, view: String) {
        Log.i("DataReport", "once $event $values $view")
    }
}
