/*
 * Copies a file into the shared video or image collection. The MIME type comes from the file
 * extension, with a per-collection fallback. Any exception along the way is logged and turned into
 * false.
 */
package com.zm.myapplication.saveFile

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.valvivo.library_camera.funnypicture.CLog
import java.io.File

/** Copies a downloaded file into the system gallery (MediaStore); returns false when that fails. */
object FileUtils {
    @JvmStatic
    fun saveVideo(context: Context, file: File) =
        save(context, file, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", Environment.DIRECTORY_MOVIES)

    @JvmStatic
    fun savePicture(context: Context, file: File) =
        save(context, file, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg", Environment.DIRECTORY_PICTURES)

    private fun save(ctx: Context, file: File, collection: Uri, defMime: String, dir: String): Boolean = runCatching {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        // A file with no known extension, such as "clip", gets the fallback type, for example
        // video/mp4 when saved as video.
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: defMime)
        // From API 29 the file goes in through a new MediaStore row under a relative folder such
        // as Movies, with no direct path access.
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir)
            // The !! turns a null row or stream into an exception, which runCatching maps to
            // false.
            val uri = ctx.contentResolver.insert(collection, values)!!
            ctx.contentResolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
        } else {
            // Older versions copy straight into the public folder, overwriting a file of the same
            // name, then register that path through the DATA column.
            val out = file.copyTo(File(Environment.getExternalStoragePublicDirectory(dir), file.name), true)
            values.put(MediaStore.MediaColumns.DATA, out.absolutePath)
            ctx.contentResolver.insert(collection, values)
        }
        true
    }.getOrElse {
        CLog.i("FileUtils", "save to gallery failed: $it")
        false
    }
}
