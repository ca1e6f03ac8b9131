/*
 * Each loop step binary-searches the end offset of one page with TextMeasurer and may pull the
 * break back to a newline; the next page starts exactly there, so pages are contiguous and cover
 * the whole body unless the page cap stops the loop.
 */
package app.ui.screens

import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

/**
 * 按实测排版把一章正文切成页：每页是 body 里的字符区间（含尾）。
 * 页面左右各留 20dp、上下留给边距、状态栏和页码，每页用二分找出放得下的最长一段，
 * 末五分之一里有换行时在换行后断开。
 */
fun paginateMeasured(
    body: String,
    measurer: TextMeasurer,
    style: TextStyle,
    areaW: Float,
    areaH: Float,
    density: Density,
): List<IntRange> {
    if (body.isEmpty()) return listOf(IntRange.EMPTY)
    // Both sides are floored at 200px; for example, an areaW of 1080px at density 3 gives 1080 −
    // 120 = 960px.
    val w = (areaW - with(density) { 40.dp.toPx() }).toInt().coerceAtLeast(200)
    val h = (areaH - with(density) { 96.dp.toPx() }).toInt().coerceAtLeast(200)
    val pages = mutableListOf<IntRange>()
    var start = 0
    while (start < body.length && pages.size < 4000) {
        var lo = start + 1
        // Each search spans at most 6000 characters, and best starts one past start, so every page
        // advances by at least one character even when a single character overflows.
        var hi = (start + 6000).coerceAtMost(body.length)
        var best = start + 1
        while (lo <= hi) {
            val mid = (lo + hi) / 2
            val height = measurer.measure(body.substring(start, mid), style, constraints = Constraints(maxWidth = w)).size.height
            if (height <= h) { best = mid; lo = mid + 1 } else hi = mid - 1
        }
        if (best < body.length) {
            val nl = body.lastIndexOf('\n', best - 1)
            // The break moves only when the newline lies in the last fifth: with start 0 and best
            // 1000, a newline at 850 moves the break to 851, one at 700 is ignored.
            if (nl > start + (best - start) * 4 / 5) best = nl + 1
        }
        pages += start until best
        start = best
    }
    return pages
}
