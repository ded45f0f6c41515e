/*
 * Derives a unique target file from the URL, creates a FileDownloader task and maps its callbacks
 * onto DownloadListener. The task starts once the download service is bound.
 */
package com.zm.myapplication.saveFile

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadHelper
import java.io.File

/** Downloads a result into the app's external files ("download/") through FileDownloader; FileDownloader.setup must have run. */
object AndroidDownloadManager {
    fun downloadVideo(url: String, listener: DownloadListener) = download(url, ".mp4", listener)

    fun downloadPicture(url: String, listener: DownloadListener) = download(url, ".jpg", listener)

    private fun download(url: String, ext: String, l: DownloadListener) {
        val ctx = FileDownloadHelper.getAppContext()
        // Drops the query, keeps the last path segment and adds ext only when the segment has no
        // dot: ".../a/clip?x=1" with ".mp4" gives "clip.mp4".
        val name = url.substringBefore('?').substringAfterLast('/').let { if (it.contains('.')) it else it + ext }
        // The millisecond prefix keeps repeated downloads of one URL from sharing a path. Without
        // external storage the file goes under internal files.
        val file = File(File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, "download"), "${System.currentTimeMillis()}_$name").also { it.parentFile?.mkdirs() }
        val task = FileDownloader.getImpl().create(url).setPath(file.absolutePath).setListener(object : FileDownloadListener() {
            override fun pending(task: BaseDownloadTask, soFar: Int, total: Int) = l.onPrepare()
            // Multiplying in Long avoids Int overflow on large files: 30 of 120 bytes gives 25. An
            // unknown total reports 0.
            override fun progress(task: BaseDownloadTask, soFar: Int, total: Int) = l.onDownload(if (total > 0) (soFar * 100L / total).toInt() else 0)
            override fun completed(task: BaseDownloadTask) {
                // The listener always sees 100 just before onSuccess, even when the last progress
                // callback stopped short of it.
                l.onDownload(100)
                l.onSuccess(task.targetFilePath)
            }
            // A pause, like a warn for the same task already running, is reported as a failure.
            override fun paused(task: BaseDownloadTask, soFar: Int, total: Int) = l.onFailed(IllegalStateException("paused"))
            override fun error(task: BaseDownloadTask, e: Throwable) = l.onFailed(e)
            override fun warn(task: BaseDownloadTask) = l.onFailed(IllegalStateException("already downloading $url"))
        })
        // The task starts at once if the service is connected; otherwise it starts in the bind
        // callback.
        FileDownloader.getImpl().run { if (isServiceConnected) task.start() else bindService { task.start() } }
    }
}
