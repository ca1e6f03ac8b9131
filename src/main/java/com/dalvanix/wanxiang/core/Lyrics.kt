/*
 * Parses LRC text into time-sorted LyricLine lists, finds the line showing at a playback position,
 * and lists the .lrc files in a document tree keyed by lowercased name without the suffix. The
 * last scan's tree and map are stored together under this object's lock so that countIn can reuse
 * them.
 */
package com.dalvanix.wanxiang.core

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 歌词解析与匹配。
 *
 * 解析规格：
 * - 时间标识 `[mm:ss.xxx]`
 * - 多时间标识共用（`[00:01.00][00:05.00]词`）
 * - `[offset:N]` 全局偏移
 * - 忽略仅含元标签的行（`[ar:..]` `[al:..]` 等）
 *
 * 匹配策略：歌曲 title → lrc 文件名，先精确匹配，再**子串互含**匹配。
 */
object Lyrics {
    // --- Source tree signature cache ----------------------------
    @Volatile private var cachedTree: String? = null
    /**
     * Written only together with cachedTree inside synchronized(this), so a reader holding the
     * same lock never pairs one tree with another tree's map.
     */
    @Volatile private var cachedMap: Map<String, String> = emptyMap()

    /**
     * Minutes take 1 to 3 digits and seconds 1 to 2, with an optional 1 to 3 digit fraction after
     * a dot or colon. Metadata tags such as [ar:..] or [offset:..] never match, because a digit
     * must follow the bracket.
     */
    private val TAG = Regex("""\[(\d{1,3}):(\d{1,2})(?:[.:](\d{1,3}))?]""")

    /** 解析一大段 LRC 文本 → 排序后的 LyricLine 列表。 */
    fun parse(raw: String): List<LyricLine> {
        // 以最后一个 [offset:] 行为准；无法解析时为 0
        val offset = raw.lines()
            .map { it.trim() }
            .lastOrNull { it.startsWith("[offset:", ignoreCase = true) }
            ?.substringAfter(':')?.substringBefore(']')?.trim()
            ?.toLongOrNull()?.coerceIn(-30_000, 30_000) ?: 0L

        val out = ArrayList<LyricLine>()
        for (line in raw.lines()) {
            val idx = line.trim()
            // Lines with no timestamp tag are skipped, metadata lines included. The text is
            // whatever follows the last matched tag, so every leading tag on a line gets the same
            // text.
            val tags = TAG.findAll(idx).toList()
            if (tags.isEmpty()) continue
            // 去掉所有时间标签，剩余的是歌词文本
            val text = idx.substring(tags.last().range.last + 1).trim()
            // Each time has the offset subtracted, so a positive offset moves lines earlier:
            // [00:05.00] with [offset:500] becomes 4500 ms.
            val times = tags.map { m ->
                val m1 = m.groupValues[1].toLongOrNull() ?: 0L
                val m2 = m.groupValues[2].toLongOrNull() ?: 0L
                val frac = m.groupValues[3]
                // The fraction is scaled by its digit count: [01:02.5] gives 60000 + 2000 + 500 =
                // 62500 ms, and [01:02.05] gives 62050.
                val msFrac = when (frac.length) {
                    0 -> 0L
                    1 -> frac.toLong() * 100
                    2 -> frac.toLong() * 10
                    else -> frac.take(3).toLong()
                }
                (m1 * 60_000 + m2 * 1000 + msFrac) - offset
            }
            for (t in times) out.add(LyricLine(t, text))
        }
        // The offset can push times below zero, and those lines are dropped; indexAt depends on
        // this ascending order.
        return out
            .filter { it.timeMs >= 0 }
            .sortedBy { it.timeMs }
    }

    fun fromFile(file: File): List<LyricLine> = try {
        parse(BookIo.decode(file.readBytes()))
    } catch (_: Throwable) {
        emptyList()
    }

    /** 扫描目录下的 .lrc 文件 → 文件名（小写）到歌词文本的映射，并缓存结果。 */
    fun scanTree(ctx: Context, treeUri: String): Map<String, String> {
        if (treeUri.isBlank()) return emptyMap()
        val uri = runCatching { Uri.parse(treeUri) }.getOrNull() ?: return emptyMap()
        val result = mutableMapOf<String, String>()
        // 按文档 ID 去重
        val seenDocs = HashSet<String>()
        // Only direct children of the tree root are listed, and subdirectories are skipped rather
        // than entered. A failing query leaves the partial result, which is still cached below.
        runCatching {
            ctx.contentResolver.query(
                DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)),
                arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_MIME_TYPE),
                null, null, null
            )?.use { c ->
                while (c.moveToNext()) {
                    val id = c.getString(0) ?: continue
                    if (!seenDocs.add(id)) continue
                    val name = c.getString(1) ?: continue
                    val isDir = c.getString(2) == "vnd.android.document/directory"
                    if (isDir) continue
                    if (!name.endsWith(".lrc", ignoreCase = true)) continue
                    val stream = runCatching {
                        ctx.contentResolver.openInputStream(DocumentsContract.buildDocumentUriUsingTree(uri, id))
                    }.getOrNull() ?: continue
                    val decoded = runCatching { stream.use { BookIo.decode(it.readBytes()) } }.getOrNull()
                    // Drops the four-character .lrc suffix checked above, so "Song.LRC" becomes
                    // key "song". When two files share a key, the first one that decodes to
                    // non-blank text is kept.
                    val key = name.dropLast(4).trim().lowercase()
                    if (!decoded.isNullOrBlank() && key !in result) result[key] = decoded
                }
            }
        }
        val snapshot = result.toMap()
        synchronized(this) { cachedTree = treeUri; cachedMap = snapshot }
        return snapshot
    }

    /** 在后台调度器上执行 scanTree。 */
    suspend fun scanTreeAsync(ctx: Context, treeUri: String): Map<String, String> =
        withContext(Dispatchers.IO) { scanTree(ctx, treeUri) }

    /** 按歌名在 keys 中找匹配的键：先精确，再子串互含；未找到返回 null。 */
    fun matchKey(title: String, keys: Collection<String>): String? {
        val needle = title.trim().lowercase()
        if (needle.isBlank()) return null
        keys.firstOrNull { it == needle }?.let { return it }
        // The fallback takes the first key, in the collection's iteration order, that contains the
        // title or is contained in it, so the title "hello" matches the key "hello (live)".
        for (k in keys) if (needle.contains(k) || k.contains(needle)) return k
        return null
    }

    fun countIn(treeUri: String, ctx: Context): Int {
        if (treeUri.isBlank()) return 0
        // A hit needs the same tree string as the last scan. The count then reflects that scan,
        // even if the files have changed since.
        val cached = synchronized(this) { if (treeUri == cachedTree) cachedMap else null }
        if (cached != null) return cached.size
        return scanTree(ctx, treeUri).size
    }

    /** 根据播放位置找当前显示的那一行；全部 ≤ position 时取最后一行。 */
    fun indexAt(lines: List<LyricLine>, positionMs: Long): Int {
        // Finds the last index whose time is at most positionMs, which needs lines sorted
        // ascending as parse returns them. With times 0, 5000, 9000 and position 6000 the result
        // is 1, and a position before the first line gives -1.
        if (lines.isEmpty()) return -1
        var lo = 0; var hi = lines.lastIndex; var best = -1
        while (lo <= hi) {
            val mid = (lo + hi) / 2
            if (lines[mid].timeMs <= positionMs) { best = mid; lo = mid + 1 } else hi = mid - 1
        }
        return best
    }
}
