/*
 * Loads the Uri's bytes, MIME type and display name through the ContentResolver, then passes them
 * to Social.sendMedia. A failed read returns silently, and an oversize file only shows a toast.
 */
package app.social.ui

import android.content.Context
import android.net.Uri
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** 发送任意文件（作为 file 消息，带文件名）。 */
internal suspend fun CoroutineScope.SendFileAction(
    context: Context,
    uri: Uri,
    conversationId: String
) {
    val bytes = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
    val mime = context.contentResolver.getType(uri) ?: "application/octet-stream"
    val name = runCatching {
        val c = context.contentResolver.query(uri, null, null, null, null)
        val idx = c?.getColumnIndex("_display_name")
        // The name falls back to "file" when the cursor, the _display_name column or a first row
        // is missing.
        val n = if (c != null && idx != null && idx >= 0 && c.moveToFirst()) c.getString(idx) else null
        c?.close()
        n
    }.getOrNull() ?: "file"
    if (bytes == null) return
    // The limit is 20 × 1024 × 1024 = 20,971,520 bytes, and anything larger is not sent.
    if (bytes.size > 20 * 1024 * 1024) { Social.toast("文件太大，选 20MB 以内的"); return }
    Social.sendMedia(
        conversationId, bytes, mime, "file", name,
        buildJsonObject { put("name", name); put("size", bytes.size) }
    )
}
