/*
 * Measures the app's disk use in named buckets, deletes the contents of the clearable ones, and
 * reports whole-device usage from StatFs. scan walks each directory recursively through sizeOf.
 * appBytes and clearableBytes are totals over scan's result. clearBucket maps a bucket key to the
 * same directories that scan measured and leaves the record and apk buckets untouched.
 */
package com.dalvanix.wanxiang.core

import android.content.Context
import android.os.StatFs

import java.io.File

//---- 存储空间 ----
//分桶统计本应用私有目录（filesDir 图片/封面/书籍/音频/备份/日志，dataDir 数据库与偏好）的占用，全盘用 StatFs。
//清理不碰账本与数据库。
object Storage {
    //返回 已用, 可用
    fun disk(ctx: Context): Pair<Long, Long> {
        // If StatFs cannot be created for the files directory, both figures are reported as zero.
        val st = runCatching { StatFs(ctx.filesDir.absolutePath) }.getOrNull()
            ?: return 0L to 0L
        val free = st.availableBytes
        // Used is total minus available, so space not available to the app also counts as used.
        return st.totalBytes - free to free
    }

    private fun dataDirs(ctx: Context): List<File> = listOf(
        File(ctx.filesDir, "avatar"), File(ctx.filesDir, "walls"),
        File(ctx.filesDir, "books"), File(ctx.filesDir, "audio"),
        File(ctx.filesDir, "covers"), File(ctx.filesDir, "backup"),
        File(ctx.filesDir, "logs"),
    )

    /**
     * Exposes the seven filesDir subdirectories; cacheDir and the dataDir folders are not
     * included.
     */
    fun dirsOf(ctx: Context): List<File> = dataDirs(ctx)

    private fun sizeOf(f: File): Long {
        if (!f.exists()) return 0
        if (f.isFile) return f.length()
        // An unreadable directory, where listFiles returns null, counts as zero.
        return f.listFiles()?.sumOf { sizeOf(it) } ?: 0
    }

    fun scan(ctx: Context): List<StorageBucket> {
        // Prefs and databases live under dataDir, outside filesDir, so they need their own paths.
        val record = sizeOf(File(ctx.applicationInfo.dataDir, "shared_prefs")) +
            sizeOf(File(ctx.applicationInfo.dataDir, "databases"))
        val image = sizeOf(File(ctx.filesDir, "avatar")) + sizeOf(File(ctx.filesDir, "walls")) +
            sizeOf(File(ctx.filesDir, "covers"))
        val book = sizeOf(File(ctx.filesDir, "books"))
        val audio = sizeOf(File(ctx.filesDir, "audio"))
        val backup = sizeOf(File(ctx.filesDir, "backup"))
        val log = sizeOf(File(ctx.filesDir, "logs"))
        val cache = sizeOf(ctx.cacheDir)
        val apk = runCatching {
            val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            pi.applicationInfo?.let { File(it.sourceDir).length() } ?: 0L
        }.getOrDefault(0L)
        // These keys are the ones clearBucket matches on; record and apk are marked as not
        // clearable.
        return listOf(
            StorageBucket("record", "账本与记录", "待办、便签、账单、密码箱（不含图片）", record, false),
            StorageBucket("image", "图片", "头像、壁纸、书封", image, true),
            StorageBucket("book", "阅读内容", "导入的 TXT / EPUB 与章节缓存", book, true),
            StorageBucket("audio", "音频缓存", "播放过的电台与试听片段", audio, true),
            StorageBucket("backup", "备份文件", "导出的 .omnibak 与 JSON", backup, true),
            StorageBucket("log", "运行日志", "错误记录，排查问题用", log, true),
            StorageBucket("cache", "临时缓存", "图片缩略图、网页缓存等", cache, true),
            StorageBucket("apk", "应用本体", "安装包占用", apk, false),
        )
    }

    fun appBytes(ctx: Context): Long {
        // The apk bucket is filtered out and its size is read again, so the result equals the sum
        // of all scan buckets.
        val data = scan(ctx).filter { it.key != "apk" }.sumOf { it.bytes }
        val apk = runCatching {
            val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            pi.applicationInfo?.let { File(it.sourceDir).length() } ?: 0L
        }.getOrDefault(0L)
        return apk + data
    }

    /** 删整个目录的内容（目录保留，统计到的字节数返回） */
    private fun clearDir(dir: File): Long {
        if (!dir.exists()) return 0
        // The size is taken before deleting and is returned even if some entries fail to delete.
        val n = sizeOf(dir)
        val files = dir.listFiles() ?: return 0
        files.forEach { runCatching { it.deleteRecursively() } }
        return n
    }

    fun clearCache(ctx: Context): Long {
        // Returns only the internal cache size; the external cache is emptied but not counted.
        val n = sizeOf(ctx.cacheDir)
        clearDir(ctx.cacheDir)
        ctx.externalCacheDir?.let { clearDir(it) }
        return n
    }

    /**
     * record, apk and unknown keys clear nothing and return 0.
     */
    fun clearBucket(ctx: Context, key: String): Long = when (key) {
        "cache" -> clearCache(ctx)
        "image" ->
            clearDir(File(ctx.filesDir, "avatar")) + clearDir(File(ctx.filesDir, "walls")) +
                clearDir(File(ctx.filesDir, "covers"))
        "book" -> clearDir(File(ctx.filesDir, "books"))
        "audio" -> clearDir(File(ctx.filesDir, "audio"))
        "backup" -> clearDir(File(ctx.filesDir, "backup"))
        "log" -> clearDir(File(ctx.filesDir, "logs"))
        else -> 0L
    }

    fun clearableBytes(ctx: Context): Long =
        scan(ctx).filter { it.clearable }.sumOf { it.bytes }
}
