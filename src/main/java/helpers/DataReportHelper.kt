/*
 * Writes one info line under "DataReport" with the map's toString form.
 */
package helpers

import android.util.Log

/** Campaign events; logged only. */
object DataReportHelper {
    fun onEvent(event: String, values: Map<String, String?>) {
        Log.i("DataReport", "campaign $event $values")
    }
}
