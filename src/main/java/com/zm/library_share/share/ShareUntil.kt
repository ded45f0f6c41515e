/*
 * Builds a send intent around a local file's content URI and opens it in a chooser. The video and
 * picture entry points differ only in the MIME type.
 */
package com.zm.library_share.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Opens the system share sheet for a local file, exposed through the app's FileProvider ("<package>.fileprovider"). */
object ShareUntil {
    @JvmStatic
    fun shareFileForWhichApp(context: Context, path: String) = share(context, path, "video/*")

    @JvmStatic
    fun sharePictureForWhichApp(context: Context, path: String) = share(context, path, "image/*")

    private fun share(context: Context, path: String, type: String) {
        // getUriForFile throws when the path lies outside the roots that the provider declares.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
        val send = Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(send, "分享到")
        // A non-activity context has no task to launch into, so the chooser needs NEW_TASK or
        // startActivity fails.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
