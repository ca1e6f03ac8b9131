/*
 * Reads the whole image behind a content Uri into memory and sends it to the chat. It stops
 * silently if the image can't be read and shows a toast when the image is too large.
 */
package app.social.ui

import android.content.Context
import android.net.Uri
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.sendImageCoroutine(
    context: Context,
    imageUri: Uri,
    chatId: String
) {
    val bytes = runCatching {
        context.contentResolver.openInputStream(imageUri)?.use { it.readBytes() }
    }.getOrNull()
    val mime = context.contentResolver.getType(imageUri) ?: "image/jpeg"
    if (bytes == null) return
    // The limit is 5 * 1024 * 1024 = 5,242,880 bytes.
    if (bytes.size > 5 * 1024 * 1024) {
        Social.toast("图片太大，选 5MB 以内的"); return
    }
    Social.sendImage(chatId, bytes, mime)
}
