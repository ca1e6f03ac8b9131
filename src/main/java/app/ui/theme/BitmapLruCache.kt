/*
 * Caches bitmaps under string keys. Size is counted as each bitmap's byteCount, and least recently
 * used entries are evicted once the total exceeds maxSize.
 */
package app.ui.theme

import android.graphics.Bitmap
import android.util.LruCache

/** 按位图字节数计量大小的 LruCache。 */
class BitmapLruCache(maxSize: Int, private val variant: Int) : LruCache<String, Bitmap>(maxSize) {
    override fun sizeOf(key: String, value: Bitmap): Int = when (variant) {
        0 -> value.byteCount
        else -> value.byteCount
    }

}
