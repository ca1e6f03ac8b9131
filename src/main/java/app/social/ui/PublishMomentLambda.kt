/*
 * Publishes a moment: it uploads the selected images, then an optional video and a cover taken
 * from the video's first frame, and posts the collected keys with the text and topic. invoke runs
 * publish and calls onDone on success. It shows non-cancellation errors as a toast and clears
 * loadingState in every case. Image failures are counted and skipped, but a video that is too
 * large or fails to upload aborts the post. Problems with the cover are ignored.
 */
package app.social.ui

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Api
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream

class PublishMomentLambda(
    private val onDone: () -> Unit,
    private val images: MutableState<List<Uri>>,
    private val statusesState: MutableState<List<String>>,
    private val context: Context,
    private val videoUriState: MutableState<Uri?>,
    private val textState: MutableState<String>,
    private val topicState: MutableState<String>,
    private val loadingState: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            publish()
            onDone()
        } catch (e: Exception) {
            // Rethrowing cancellation lets the coroutine cancel normally instead of showing it as
            // a failure toast.
            if (e is CancellationException) throw e
            Social.toast(e.message ?: "发布失败")
        } finally {
            // Runs on success, error and cancellation, so the loading indicator is always cleared.
            loadingState.value = false
        }
    }

    private suspend fun publish() {
        val uris = images.value
        // statuses is the working list, and statusesState receives toList() snapshots so each
        // assignment is a new list rather than the same mutated instance.
        val statuses = MutableList(uris.size) { "等待" }
        statusesState.value = statuses.toList()
        val keys = mutableListOf<String>()
        var failedCount = 0
        uris.forEachIndexed { index, uri ->
            statuses[index] = "上传中"
            statusesState.value = statuses.toList()
            // runCatching turns read or upload exceptions into null, so one bad image marks only
            // its own slot as failed and the loop continues.
            runCatching {
                val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                val mime = context.contentResolver.getType(uri) ?: "image/jpeg"
                // When no stream can be opened the image gets a null key and counts as failed.
                if (bytes == null) return@runCatching null
                val res = Api.upload(bytes, mime)
                // trim('"') strips quote characters at either end, so "\"k1\"" becomes k1.
                res["key"]?.toString()?.trim('"')
            }.getOrNull().also { key ->
                val ok = key != null && key.isNotBlank()
                statuses[index] = if (ok) "成功" else "失败"
                statusesState.value = statuses.toList()
                // A blank key counts as a failure but is still added to keys, and validKeys
                // removes it below.
                if (!ok) failedCount++
                if (key != null) keys.add(key)
            }
        }
        // 过滤掉上传失败（null/blank）的 key
        val validKeys = keys.filter { it.isNotBlank() }
        // For example, three images with one failure toast a count of 1 and post the other two
        // keys.
        if (failedCount > 0) {
            Social.toast("有 $failedCount 张图片上传失败，已跳过")
        }

        // 视频：有则上传并记录 videoRef 与封面，并以视频为主内容
        var videoRef = ""
        // Image keys come first, and a cover key, if one is uploaded, is appended last.
        val mediaKeys = validKeys.toMutableList()
        val videoUri = videoUriState.value
        if (videoUri != null) {
            val videoBytes = runCatching {
                context.contentResolver.openInputStream(videoUri)?.use { it.readBytes() }
            }.getOrNull()
            val mime = context.contentResolver.getType(videoUri) ?: "video/mp4"
            // The whole file is read into memory before the 104,857,600-byte limit is checked.
            if (videoBytes != null && videoBytes.size > 100 * 1024 * 1024) {
                throw Exception("视频超过 100MB，请先压缩后再发")
            } else if (videoBytes != null) {
                val videoKey = runCatching {
                    Api.upload(videoBytes, mime, "video", "video.mp4")
                }.getOrNull()?.get("key")?.toString()?.trim('"') ?: ""
                if (videoKey.isBlank()) {
                    throw Exception("视频上传失败，未发布")
                } else {
                    videoRef = videoKey
                    // 封面：取第一帧作为封面图，追加到媒体列表
                    val coverBytes = runCatching {
                        // Exceptions from setDataSource or getFrameAtTime are caught by the outer
                        // runCatching, and finally still releases the retriever.
                        val mmr = MediaMetadataRetriever()
                        val bitmap = try {
                            mmr.setDataSource(context, videoUri)
                            mmr.getFrameAtTime(0L)
                        } finally {
                            mmr.release()
                        }
                        bitmap?.let {
                            val stream = ByteArrayOutputStream()
                            it.compress(Bitmap.CompressFormat.JPEG, 80, stream)
                            stream.toByteArray()
                        }
                    }.getOrNull()
                    if (coverBytes != null) {
                        val coverKeyUploaded = runCatching {
                            Api.upload(coverBytes, "image/jpeg", "image", "cover.jpg")
                        }.getOrNull()?.get("key")?.toString()?.trim('"') ?: ""
                        // A failed cover upload leaves the moment without a cover but does not
                        // stop publishing.
                        if (coverKeyUploaded.isNotBlank()) {
                            mediaKeys.add(coverKeyUploaded)
                        }
                    }
                }
            }
        }

        val content = textState.value.trim()
        // Type is "video" only when the video upload returned a non-blank key; with no video, or one
        // that could not be read, the moment is posted as "text" with an empty videoRef.
        val type = if (videoRef.isNotBlank()) "video" else "text"
        // This is reached only if no exception was thrown above, so an aborted video never
        // produces a post.
        Social.postMoment(content, mediaKeys, topicState.value, type, videoRef)
    }
}
