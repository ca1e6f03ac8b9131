/*
 * Hands each download the WebView starts to the system DownloadManager, using the page's MIME
 * type. The system shows a notification while the download runs and keeps it after completion.
 */
package app.ui.screens

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.webkit.DownloadListener
import android.webkit.WebView

class WebDownloadListener(val webView: WebView, val context: Context) : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {

        // Any exception is swallowed; for example, DownloadManager.Request rejects URIs that are
        // not HTTP or HTTPS, and such downloads are silently dropped.
        runCatching {
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimetype)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(request)
        }
    }
}
