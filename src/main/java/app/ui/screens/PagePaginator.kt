/*
 * Splits one chapter of a book's text into page-sized character ranges by measuring the text,
 * stores them in pages and picks the page that holds the reading position. indentedOffset maps a
 * raw offset into the indented text that those ranges index.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.Chapter
import app.ui.theme.cardSpacing

fun PagePaginator(
    chapter: Chapter?,
    resolvedTextColor: Color,
    contentWidthPx: Float,
    density: Density,
    pageHeightPx: Float,
    measurer: TextMeasurer,
    book: Book,
    fullText: MutableState<String>,
    fontSize: MutableState<Int>,
    lineSpacing: MutableState<Float>,
    pages: MutableState<List<IntRange>>,
    pendingJumpProgress: MutableState<Int?>,
    pageIndex: MutableState<Int>
) {
    // With no chapter, or with empty text below, pages, pageIndex and pendingJumpProgress stay
    // untouched, so a pending jump survives.
    val currentChapter = chapter ?: return

    val content = fullText.value
    if (content.isEmpty()) return

    val safeStart = currentChapter.start.coerceIn(0, content.length)
    val safeEnd   = currentChapter.end.coerceIn(0, content.length)

    // Each line is trimmed and prefixed with two full-width spaces; every range in pages indexes
    // this indented string, not the raw text.
    val paragraphs = content
        .substring(safeStart, safeEnd)
        .split("\n")
        .joinToString("\n") { "　　" + it.trim() }

    val textStyle = TextStyle(
        color      = resolvedTextColor,
        fontSize   = fontSize.value.sp,
        lineHeight = (lineSpacing.value * fontSize.value).sp
    )

    val horizontalPaddingPx = with(density) { (2 * cardSpacing).dp.toPx() }
    val measureWidth        = (contentWidthPx - horizontalPaddingPx).toInt().coerceAtLeast(200)
    val titleAreaPx         = with(density) { 132.dp.toPx() }
    // Width drops the card's horizontal padding and height drops a 132dp title area; both stay at
    // least 200 px.
    val measureHeight       = (pageHeightPx - titleAreaPx).toInt().coerceAtLeast(200)

    // ── 分页核心算法 ──────────────────────────────
    val pageList = run {
        if (paragraphs.isEmpty()) return@run listOf(0 until 1)

        val breakpoints = mutableListOf<IntRange>()
        var paragraphStart = 0

        while (paragraphStart < paragraphs.length) {
            var lo             = paragraphStart + 1
            // Binary search over the end index finds the longest prefix, at most 6000 characters,
            // whose measured height fits. bestEnd starts one past paragraphStart, so each page
            // holds at least one character and the loop advances.
            var hi             = (paragraphStart + 6000).coerceAtMost(paragraphs.length)
            var bestEnd        = paragraphStart + 1
            val safeBreakpoint = measureHeight

            while (lo <= hi) {
                val mid        = (lo + hi) / 2
                val candidate  = paragraphs.substring(paragraphStart, mid)
                val result     = measurer.measure(
                    text          = androidx.compose.ui.text.AnnotatedString(candidate),
                    style         = textStyle,
                    constraints   = androidx.compose.ui.unit.Constraints(maxWidth = measureWidth)
                )

                if (result.size.height <= safeBreakpoint) {
                    bestEnd = mid
                    lo = mid + 1
                } else {
                    hi = mid - 1
                }
            }

            // Prefer breaking after a newline in the last fifth of the page
            val finalEnd = if (bestEnd < paragraphs.length) {
                // Example: a 1000-character fit gives minBreak start+800; a newline at start+900
                // ends the page at start+901, while one at start+700 keeps bestEnd.
                val minBreak = (bestEnd - paragraphStart) * 80 / 100 + paragraphStart
                val breakIdx = paragraphs.lastIndexOf('\n', bestEnd - 1)
                if (breakIdx > minBreak) breakIdx + 1 else bestEnd
            } else {
                bestEnd
            }

            breakpoints.add(paragraphStart until finalEnd)
            paragraphStart = finalEnd
            // Pagination stops once more than 4000 ranges exist; text after the last range gets no
            // page.
            if (breakpoints.size > 4000) break
        }

        breakpoints.ifEmpty { listOf(0 until paragraphs.length.coerceAtLeast(1)) }
    }

    // ── 写入分页结果 ───────────────────────────────
    pages.value = pageList

    // ── 根据阅读进度更新当前页码 ───────────────────
    val targetProgress = (pendingJumpProgress.value ?: book.progress)
        .takeIf { it < currentChapter.end && it >= currentChapter.start }
    // A pending jump takes precedence over saved book progress, and either one is used only when
    // it lies in the chapter's [start, end).
    if (targetProgress != null) {
        val relative  = indentedOffset(content.substring(safeStart, safeEnd), targetProgress - safeStart)
        // Offset is mapped into the indented chapter text. Page 0 is used when no range contains it.
        val newIndex  = pages.value.indexOfFirst { relative in it }
        setPageIndex(pageIndex, if (newIndex >= 0) newIndex else 0)
    } else {
        setPageIndex(pageIndex, 0)
    }

    // Clearing here makes a jump apply to one pagination pass; later passes use book.progress.
    pendingJumpProgress.value = null
}

/**
 * Walks raw line by line, tracking matching positions in raw and in the indented text. Each
 * earlier line adds two indent characters, its trimmed length and a newline.
 */
internal fun indentedOffset(raw: String, offset: Int): Int {
    var rawPos = 0
    var outPos = 0
    for (line in raw.split("\n")) {
        val lineEnd = rawPos + line.length
        val trimmed = line.trim()
        if (offset <= lineEnd) {
            val lead = line.length - line.trimStart().length
            // Example: raw "ab\n  cd" with offset 5 moves outPos to 5 after the first line, then
            // lead 2 gives 5 + 2 + 0 = 7, the 'c'. Offsets in stripped whitespace clamp to the
            // trimmed line.
            return outPos + 2 + (offset - rawPos - lead).coerceIn(0, trimmed.length)
        }
        rawPos = lineEnd + 1
        outPos += 2 + trimmed.length + 1
    }
    return outPos
}
