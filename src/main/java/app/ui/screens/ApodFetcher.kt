package app.ui.screens

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import com.dalvanix.wanxiang.data.social.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File

// NASA 每日一图：从应用服务器取数据。
//   1) GET <base>/api/nasa/apod → { ok, error, data: { title, copyright, url, hdurl, media_type } }
//   2) 拿到 hdurl（高清图地址，缺失时用 url）→ 再下一次图片，存到私有目录
internal object ApodFetcher {

    // 拼在 Api.base 后面的接口路径。
    private const val APOD_PATH = "/api/nasa/apod"

    /** 单张图上限（12MB）。 */
    private const val MAX_IMAGE_BYTES = 12L shl 20

    /** 读出字符串字段；字段缺失、为 null 或不是基本值时返回空串。 */
    private fun stringField(obj: JsonObject, key: String): String =
        obj[key]?.let { runCatching { it.jsonPrimitive.contentOrNull }.getOrNull() } ?: ""

    /** 主流程，返回（标题, 版权, 本地图片路径）。异常由调用方处理。 */
    suspend fun CoroutineScope.fetch(context: Context): Triple<String, String, String> {
        val http = OkHttpClient()
        val req = Request.Builder()
        req.url(Api.base + APOD_PATH)
        val apiResp = http.newCall(req.build()).execute()
        // use closes the response once the whole body has been read into a string. A missing body
        // becomes an empty string, which then fails to parse and throws.
        val envBody = apiResp.use { it.body?.string().orEmpty() }
        val env = Json.parseToJsonElement(envBody).jsonObject
        // ok 的内容必须是 "true"（布尔 true 与字符串 "true" 都算），缺失按失败处理
        val okFlag = env["ok"]?.jsonPrimitive?.content == "true"
        // When "error" is missing or JSON null, the fixed fallback message is used.
        if (!okFlag) throw IllegalStateException(env["error"]?.jsonPrimitive?.contentOrNull ?: "取不到今日图片")
        // runCatching turns a "data" that is not an object into null, so it takes the same error
        // path as a missing field.
        val data = runCatching { env["data"]?.jsonObject }.getOrNull()
            ?: throw IllegalStateException("接口返回缺少 data 字段，稍后再试")

        if (stringField(data, "media_type") != "image") {
            throw IllegalStateException("今天是一段视频，明天再来")
        }

        // A missing or empty hdurl falls back to url. If both are absent the result is "", which
        // the next line rejects.
        val hiResUrl = stringField(data, "hdurl").ifBlank { stringField(data, "url") }
        if (hiResUrl.isBlank()) throw IllegalStateException("图片地址为空")
        // 只接受 HTTPS 图片地址
        if (!hiResUrl.startsWith("https://", ignoreCase = true)) {
            throw IllegalStateException("图片地址不是安全的 HTTPS 链接")
        }

        val dir = context.filesDir
        val target = File(dir, "nasa_apod.jpg")
        val imgReq = Request.Builder()
        imgReq.url(hiResUrl)
        val imgResp = http.newCall(imgReq.build()).execute()
        imgResp.use { resp ->
            val body = resp.body ?: throw IllegalStateException("下载失败")
            // A missing or non-numeric Content-Length gives -1, which never exceeds the limit, so
            // only the streaming count below guards the size.
            val declared = resp.header("content-length")?.toLongOrNull() ?: -1L
            if (declared > MAX_IMAGE_BYTES) {
                throw IllegalStateException("图片过大，已跳过下载")
            }
            var written = 0L
            val tmp = File(dir, "nasa_apod.jpg.part")
            try {
                body.source().inputStream().use { input ->
                    tmp.outputStream().use { output ->
                        val buf = ByteArray(8 shl 10)
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            written += n
                            // The count is checked before each write, so at most 12 shl 20 =
                            // 12,582,912 bytes ever reach the temp file.
                            if (written > MAX_IMAGE_BYTES) {
                                throw IllegalStateException("图片过大，已中止下载")
                            }
                            output.write(buf, 0, n)
                        }
                    }
                }
                // Writing to ".part" and then renaming means an interrupted download never
                // replaces the previous image. renameTo reports failure by returning false, not by
                // throwing.
                if (!tmp.renameTo(target)) throw IllegalStateException("下载失败")
            } catch (e: Throwable) {
                // Any failure, including the size abort or a failed rename, deletes the partial
                // file before rethrowing.
                tmp.delete()
                throw e
            }
        }

        return Triple(
            stringField(data, "title"),
            stringField(data, "copyright"),
            target.absolutePath,
        )
    }
}
