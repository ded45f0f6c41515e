/*
 * Every report method funnels into log, which writes the event name and its arguments as one info
 * line under the tag DataReport.
 */
package datareport

import android.util.Log

/** Data-report events; no report server exists, so each event is only written to the log. */
object BigDataReportV2Help {
    private fun log(event: String, vararg args: Any?) {
        // Arguments join inside parentheses: log("WPy", "e1", "t2", "u3") prints "WPy(e1,t2,u3)".
        // A null prints as null, and no arguments print as "()".
        Log.i("DataReport", event + args.joinToString(",", "(", ")"))
    }

    /**
     * pageId and action come first, followed by the extra arguments, all in one flat list.
     */
    fun reportOneEvent(pageId: String, action: String, vararg args: Any?) = log("oneEvent", pageId, action, *args)
    fun reportHomePage(vararg args: Any?) = log("homePage", *args)
    fun reportDressPage(vararg args: Any?) = log("dressPage", *args)
    /**
     * Unset optional parameters log as null, so there are always seven entries: reportFive("a",
     * "b") prints five(a,b,null,null,null,null,null).
     */
    fun reportFive(p1: String?, p2: String?, p3: String? = null, p4: String? = null, p5: String? = null, p6: String? = null, 入口: String? = null) =
        log("five", p1, p2, p3, p4, p5, p6, 入口)
    fun reportMDJIN(vararg args: Any?) = log("MDJIN", *args)
    fun reportWMi(vararg args: Any?) = log("WMi", *args)
    fun reportWPy(eid: String, hkTid: String, kickUseId: String) = log("WPy", eid, hkTid, kickUseId)
    fun reportWIndex(vararg args: Any?) = log("WIndex", *args)
    fun reportWTK(vararg args: Any?) = log("WTK", *args)
    fun reportWDD(vararg args: Any?) = log("WDD", *args)
    /**
     * values is passed as one argument, so the list prints in its own brackets: dayAlive(open,[a,
     * b]).
     */
    fun reportDayAlive(event: String, values: List<String>) = log("dayAlive", event, values)
    fun reportHLXING(vararg args: Any?) = log("HLXING", *args)
    fun reportHLXZZS(vararg args: Any?) = log("HLXZZS", *args)
    fun reportHLXZZF(vararg args: Any?) = log("HLXZZF", *args)
    fun reportHLXFP(vararg args: Any?) = log("HLXFP", *args)
    fun reportHLXCTIP(vararg args: Any?) = log("HLXCTIP", *args)
    fun reportHLXCTIP1(vararg args: Any?) = log("HLXCTIP1", *args)
    fun reportHLXFISH(vararg args: Any?) = log("HLXFISH", *args)
    fun reportHLXSA(vararg args: Any?) = log("HLXSA", *args)
    fun reportHLXNOSA(vararg args: Any?) = log("HLXNOSA", *args)
    fun reportHLXM(vararg args: Any?) = log("HLXM", *args)
    fun reportHLXRF(vararg args: Any?) = log("HLXRF", *args)
    fun reportHLXPIC(vararg args: Any?) = log("HLXPIC", *args)
    fun reportHLXTPIC(vararg args: Any?) = log("HLXTPIC", *args)
    fun reportHLXMF(vararg args: Any?) = log("HLXMF", *args)
}
