/*
 * Reports each checked-state change of the buttons it listens to as one event, and ignores any
 * failure from that report.
 */
package com.valvivo.library_camera

import android.widget.CompoundButton

import datareport.BigDataReportV2Help

object ReportCheckedChangeListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        try {
            // A checked button is sent as "1" and an unchecked one as "0".
            BigDataReportV2Help.reportOneEvent("w_idex", "s_grt", if (isChecked) "1" else "0")
        } catch (error: Throwable) {
            // reporting failures are ignored
        }
    }
}
