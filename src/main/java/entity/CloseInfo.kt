package entity

/** Written both as `finish` and as `isFinish` by its callers. */
class CloseInfo {
    @JvmField var finish = false
    var isFinish: Boolean
        get() = finish
        set(v) { finish = v }
    var flag = ""
}
