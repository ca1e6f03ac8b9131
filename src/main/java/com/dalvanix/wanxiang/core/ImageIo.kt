/*
 * Decodes an image from a content Uri at reduced size, corrects it by its JPEG EXIF orientation,
 * and writes it as a JPEG under the app's files directory, returning the absolute path or null on
 * any failure. decode picks the sample size, then oriented gets the orientation from
 * readExifOrientation, parseOrientation and parseTiffOrientation, which scan the first bytes of
 * the stream. saveAvatar then crops to a centred square, while saveWallpaper keeps the whole
 * frame. Each intermediate bitmap goes into a per-call pool that releaseAll recycles in a finally
 * block after the JPEG is written. The Uri is opened again for each read.
 */
package com.dalvanix.wanxiang.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * 图片读取 + 压缩 + 存本地。
 *
 * 要点：
 * - 解码前先只读尺寸，按 2 的幂采样到不超过目标边长；
 * - 按 JPEG EXIF 方向旋转/翻转；
 * - 过程中产生的位图都记在 pool 里，结束时统一回收；任何异常都返回 null。
 */
object ImageIo {
    private const val AVATAR_MAX_SIDE = 512

    private fun decode(ctx: Context, uri: Uri, maxSide: Int): Bitmap? = runCatching {
        var sample = 1
        // This first pass only fills outWidth and outHeight without allocating pixels; its stream
        // is consumed, so the real decode opens a new one.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { o ->
            ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, o) }
        }
        val opts = BitmapFactory.Options()
        val w = bounds.outWidth; val h = bounds.outHeight
        // Doubles the sample until both sides fit, e.g. 4000×3000 with maxSide 512 goes 1→2→4→8
        // and decodes about 500×375.
        while (w / sample > maxSide || h / sample > maxSide) sample *= 2
        opts.inSampleSize = sample
        ctx.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
    }.getOrNull()

    /**
     * Returns raw unchanged for normal or unlisted orientations and for recycled input; otherwise
     * returns a transformed copy added to the pool, and raw stays with the caller.
     */
    private fun oriented(ctx: Context, uri: Uri, raw: Bitmap, pool: MutableList<Bitmap>): Bitmap {
        val o = readExifOrientation(ctx, uri)
        if (o == ExifInterface.ORIENTATION_NORMAL) return raw
        val m = Matrix()
        when (o) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> m.postScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> m.postRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> m.postScale(1f, -1f)
            // Transpose and transverse combine a ±90° rotation with a horizontal mirror; postScale
            // applies after the rotation.
            ExifInterface.ORIENTATION_TRANSPOSE -> { m.postRotate(90f); m.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_ROTATE_90 -> m.postRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> { m.postRotate(-90f); m.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_ROTATE_270 -> m.postRotate(-90f)
            else -> return raw
        }
        if (raw.isRecycled) return raw
        val rotated = Bitmap.createBitmap(raw, 0, 0, raw.width, raw.height, m, true)
        pool.add(rotated)     // 记下，由 releaseAll 统一回收
        return rotated
    }

    // ---------- JPEG EXIF 方向轻量解析（纯内存）----------
    private fun parseOrientation(b: ByteArray): Int {
        // Needs the FF D8 start marker; any other input, including non-JPEG data, counts as normal
        // orientation.
        if (b.size < 4 || (b[0].toInt() and 0xFF) != 0xFF || (b[1].toInt() and 0xFF) != 0xD8) return ExifInterface.ORIENTATION_NORMAL
        var i = 2
        while (i + 4 < b.size) {
            // 跳过段之间的非标记字节
            if ((b[i].toInt() and 0xFF) != 0xFF) { i++; continue }
            val m = b[i + 1].toInt() and 0xFF
            // End-of-image or start-of-scan means no header segments follow, so the search ends
            // there.
            if (m == 0xD9 || m == 0xDA) return ExifInterface.ORIENTATION_NORMAL
            // The big-endian segment length counts its own two bytes, so a value below 2 is
            // malformed.
            val seg = ((b[i + 2].toInt() and 0xFF) shl 8) or (b[i + 3].toInt() and 0xFF)
            if (seg < 2) return ExifInterface.ORIENTATION_NORMAL
            if (m == 0xE1) {
                val exifStart = i + 4
                val segEnd = minOf(i + seg, b.size)
                // Only an APP1 segment whose payload starts with the 6-byte Exif header is parsed;
                // the TIFF header follows right after it.
                if (segEnd - exifStart >= 6 && String(b, exifStart, 6) == "Exif\u0000\u0000") {
                    return parseTiffOrientation(b, exifStart + 6, segEnd)
                }
            }
            // Skips the two marker bytes plus the segment length to reach the next marker.
            i += seg + 2
        }
        return ExifInterface.ORIENTATION_NORMAL
    }

    private fun parseTiffOrientation(b: ByteArray, tiff: Int, end: Int): Int {
        if (end - tiff < 8) return ExifInterface.ORIENTATION_NORMAL
        // "II" selects little-endian; any other byte-order mark is read as big-endian.
        val little = b[tiff] == 0x49.toByte() && b[tiff + 1] == 0x49.toByte()
        // u16 and u32 return 0 when a read would pass end, so a truncated entry count yields 0 and
        // the loop does nothing.
        fun u16(o: Int) = if (o + 1 >= end) 0 else (if (little) (b[o].toInt() and 0xFF) or ((b[o + 1].toInt() and 0xFF) shl 8)
            else (((b[o].toInt() and 0xFF) shl 8) or (b[o + 1].toInt() and 0xFF)))
        fun u32(o: Int) = if (o + 3 >= end) 0 else (if (little) (b[o].toInt() and 0xFF) or ((b[o + 1].toInt() and 0xFF) shl 8) or ((b[o + 2].toInt() and 0xFF) shl 16) or ((b[o + 3].toInt() and 0xFF) shl 24)
            else ((b[o].toInt() and 0xFF) shl 24) or ((b[o + 1].toInt() and 0xFF) shl 16) or ((b[o + 2].toInt() and 0xFF) shl 8) or (b[o + 3].toInt() and 0xFF))
        if (u16(tiff + 2) != 42) return ExifInterface.ORIENTATION_NORMAL
        // The IFD0 offset is relative to the start of the TIFF header.
        val ifd0 = tiff + u32(tiff + 4)
        if (ifd0 < tiff || ifd0 + 2 > end) return ExifInterface.ORIENTATION_NORMAL
        val count = u16(ifd0)
        for (n in 0 until count) {
            // Each entry has 12 bytes: tag, type, count and value; entry n=2 starts at ifd0 + 26.
            val e = ifd0 + 2 + n * 12
            if (e + 12 > end) return ExifInterface.ORIENTATION_NORMAL
            // Orientation tag 0x0112 of type SHORT keeps its value in the first two bytes of the
            // value field at e+8; values outside 1..8 fall back to normal.
            if (u16(e) == 0x0112 && u16(e + 2) == 3) return (u16(e + 8)).takeIf { it in 1..8 } ?: ExifInterface.ORIENTATION_NORMAL
        }
        return ExifInterface.ORIENTATION_NORMAL
    }

    /**
     * 只读 EXIF 方向：读约 256KB 的文件头后解析。
     * 任何失败都按正常方向处理。
     */
    private fun readExifOrientation(ctx: Context, uri: Uri): Int = runCatching {
        val bytes = ctx.contentResolver.openInputStream(uri)?.use { stream ->
            val buf = ByteArrayOutputStream()
            val tmp = ByteArray(8192); var read = 0
            // Reads 8 KB chunks until 262144 bytes or end of stream; the final chunk can push the
            // total slightly past that limit.
            while (read < 262144) {
                val n = stream.read(tmp); if (n <= 0) break
                buf.write(tmp, 0, n); read += n
            }
            buf.toByteArray()
        }
        if (bytes == null) ExifInterface.ORIENTATION_NORMAL else parseOrientation(bytes)
    }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)

    // ---------- 头像：方图 512，JPEG 88 ----------

    private fun releaseAll(pool: MutableList<Bitmap>) {
        // 先取快照再逐个回收
        for (b in pool.toList()) if (!b.isRecycled) b.recycle()
    }

    /** 删除以前写下的头像文件，失败（文件不存在等）一律吞掉。 */
    fun deleteAvatar(path: String) {
        // A blank path does nothing, and the result of delete is ignored.
        if (path.isBlank()) return
        runCatching { File(path).delete() }
    }

    fun saveAvatar(ctx: Context, uri: Uri): String? {
        // OOM/解码异常 → null，不抛
        return runCatching {
            val dir = File(ctx.filesDir, "avatar").apply { mkdirs() }
            val out = File(dir, "avatar_${System.currentTimeMillis()}.jpg")
            // This return null leaves saveAvatar directly through the inline runCatching; it
            // happens before try, so there is nothing to release.
            val pool = mutableListOf(decode(ctx, uri, AVATAR_MAX_SIDE) ?: return null)
            try {
                // pool[0] is the raw decode; oriented may append a rotated copy.
                var b = oriented(ctx, uri, pool[0], pool)
                val w = b.width; val h = b.height
                val side = minOf(w, h); if (side <= 0) return null
                if (side < w || side < h) {
                    // Centre crop, e.g. 500×375 gives side 375 at x offset 62 and y offset 0.
                    b = Bitmap.createBitmap(b, (w - side) / 2, (h - side) / 2, side, side)
                    pool += b
                }
                if (side > AVATAR_MAX_SIDE) {
                    b = Bitmap.createScaledBitmap(b, AVATAR_MAX_SIDE, AVATAR_MAX_SIDE, true)
                    pool += b
                }
                // The new file is written before the other files in the directory are deleted, so
                // a failed compress leaves the previous avatar in place.
                out.outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 88, it) }
                // 清旧头像文件，避免累积
                dir.listFiles()?.filterNot { it.name == out.name }?.forEach { it.delete() }
                out.absolutePath
            } finally {
                // Also runs on the early return at the side check and on exceptions, recycling
                // every pooled bitmap, including the one just compressed.
                releaseAll(pool)
            }
        }.getOrNull()
    }

    // ---------- 壁纸：缩到长边 1440，JPEG 86 ----------

    fun saveWallpaper(ctx: Context, uri: Uri): String? {
        return runCatching {
            val dir = File(ctx.filesDir, "walls").apply { mkdirs() }
            val out = File(dir, "wall_${System.currentTimeMillis()}.jpg")
            // The sampling loop caps each side, e.g. 4000×3000 decodes at sample 4 to 1000×750;
            // there is no crop or further scaling.
            val pool = mutableListOf(decode(ctx, uri, 1440) ?: return null)
            try {
                val b = oriented(ctx, uri, pool[0], pool)
                out.outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 86, it) }
                // Removes every earlier wallpaper file once the new one is written.
                dir.listFiles()?.filterNot { it.name == out.name }?.forEach { it.delete() }
                out.absolutePath
            } finally {
                releaseAll(pool)
            }
        }.getOrNull()
    }
}
