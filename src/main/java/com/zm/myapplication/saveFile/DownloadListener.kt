package com.zm.myapplication.saveFile

/** Progress of one download; all calls arrive on the main thread. */
interface DownloadListener {
    fun onPrepare()
    fun onDownload(progress: Int)
    fun onSuccess(path: String)
    fun onFailed(throwable: Throwable)
}
