/*
 * Draws a reader's bottom bar: a thin progress strip above a row holding two pressable chapter
 * labels and a status text between them. The class holds the shared reader state holders, and
 * invoke reads them on each composition, so changes to pages, page index or chapter index are
 * reflected in the bar. Presses on either label call scrollToChapter with the same state objects,
 * passing -1 on the left and 1 on the right. The centre text shows the pair from readProgressState
 * while Tts.speaking is true; otherwise it shows chapter, page and percent figures.
 */
package app.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.core.Tts

private class ReaderNavBarContent(
    private val containerColor: androidx.compose.ui.graphics.Color,
    private val accentColor: androidx.compose.ui.graphics.Color,
    private val pagesState: MutableState<List<ReaderPage>>,
    private val pageIndexState: MutableState<Int>,
    private val textColor: androidx.compose.ui.graphics.Color,
    private val chapters: List<ReaderChapter>,
    private val chapterIndexState: MutableState<Int>,
    private val actions: ScrollActions,
    private val pagerState: PagerState,
    private val readProgressState: State<Pair<Int, Int>>,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Column(
            modifier = Modifier.fillMaxWidth().background(containerColor.copy(alpha = 0.96f)).navigationBarsPadding()
                .padding(horizontal = 16.dp, vertical = 10.dp),
        ) {
            // Coerced to at least 1 so the division below never divides by zero; with an empty
            // page list and currentPage 0, progress is 1.0 and the bar shows 100%.
            val totalPages = pagesState.value.size.coerceAtLeast(1)
            val currentPage = currentPageIndex(pageIndexState)
            // Progress is one-based, so the first of 3 pages gives 1/3 ≈ 0.333 rather than 0.
            val progress = (currentPage + 1).toFloat() / totalPages
            Box(
                modifier = Modifier.fillMaxWidth().height(2.dp).clip(RoundedCornerShape(99.dp)).background(accentColor.copy(alpha = 0.12f)),
            ) {
                // The inner box's width is that fraction of the track. fillMaxSize then stretches
                // it to the track's 2.dp height.
                Box(modifier = Modifier.fillMaxWidth(progress).fillMaxSize().background(accentColor.copy(alpha = 0.50f)))
            }
            Spacer(Modifier.height(8.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
                // The label's colour and its pressable state use the same test. On the first
                // chapter (index 0) it is dimmed and does not respond to presses.
                Text(
                    text = "\u4E0A\u4E00\u7AE0",
                    color = if (currentChapterIndex(chapterIndexState) > 0) accentColor else textColor.copy(alpha = 0.4f),
                    fontSize = 11.sp,
                    modifier = Modifier.pressable(
                        enabled = currentChapterIndex(chapterIndexState) > 0,
                    ) { scrollToChapter(chapters, actions, chapterIndexState, pageIndexState, pagerState, -1) },
                )
                // Only one of the two centre texts is shown; which one depends on Tts.speaking at
                // composition time.
                if (Tts.speaking) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(imageVector = Icons.Filled.GraphicEq, contentDescription = null,
                            modifier = Modifier.size(11.dp), tint = accentColor.copy(alpha = 0.70f))
                        Spacer(Modifier.width(4.dp))
                        // Shows the first and second values of readProgressState as
                        // "first/second", exactly as they are held.
                        Text(text = "\u6717\u8BFB ${readProgressState.value.first}/${readProgressState.value.second}",
                            color = accentColor.copy(alpha = 0.75f), fontSize = 11.sp)
                    }
                } else {
                    // Chapter and page are shown one-based. The percent is truncated, so page 2 of
                    // 3 gives 0.666… and shows 66%.
                    Text(
                        text = "${currentChapterIndex(chapterIndexState) + 1}/${chapters.size} \u7AE0 \u00B7 ${currentPage + 1}/$totalPages \u9875 \u00B7 ${(progress * 100).toInt()}%",
                        color = textColor, fontSize = 11.sp,
                    )
                }
                // Enabled only while the chapter index is below chapters.lastIndex; with an empty
                // chapter list lastIndex is -1, so this label stays dimmed.
                Text(
                    text = "\u4E0B\u4E00\u7AE0",
                    color = if (currentChapterIndex(chapterIndexState) < chapters.lastIndex) accentColor else textColor.copy(alpha = 0.4f),
                    fontSize = 11.sp,
                    modifier = Modifier.pressable(
                        enabled = currentChapterIndex(chapterIndexState) < chapters.lastIndex,
                    ) { scrollToChapter(chapters, actions, chapterIndexState, pageIndexState, pagerState, 1) },
                )
            }
        }
    }
}
