/*
 * Builds two result callbacks for pickers. The first rescans local music when the result is true.
 * The second saves a picked Uri as the lyric tree.
 */
package app.ui.screens

import android.net.Uri
import com.dalvanix.wanxiang.core.LocalMusic
import com.dalvanix.wanxiang.data.AppStore

fun mediaPickCallback(context: android.content.Context, store: AppStore): (Any?) -> Unit = { result ->
    if (result as Boolean) store.setLocalTracks(LocalMusic.scan(context))
}

fun mediaLyricPickCallback(store: AppStore, context: android.content.Context): (Any?) -> Unit = { result ->
    val uri = result as? Uri
    if (uri != null) {
        // runCatching means a failure to persist read access does not stop the Uri from being
        // saved.
        runCatching { context.contentResolver.takePersistableUriPermission(uri, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) }
        store.setLyricTree(uri.toString())
    }
}
