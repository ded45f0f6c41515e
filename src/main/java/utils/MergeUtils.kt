package utils

import android.util.Log
import enum_.AliveType

object MergeUtils {
    /** Alive report of the start type; logged only. */
    fun uploadAliveType(type: AliveType) {
        Log.i("DataReport", "aliveType $type")
    }
}
