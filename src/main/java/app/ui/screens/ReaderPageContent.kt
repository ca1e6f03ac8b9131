/*
 * Renders one page of a paged chapter reader. It cuts the chapter's span out of the full text and
 * passes every line through TextFormatter.INDENT_TEXT. It then slices the page's own character
 * range from that indented text and shows it under the chapter title. A PagerEffectLambda graphics
 * layer supplies the page transition visuals. Taps go to a PagerTapGestureHandler that shares the
 * pager, the page breaks and the drag, selection, match and highlight states.
 */
package app.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvanix.wanxiang.data.Chapter

import kotlinx.coroutines.CoroutineScope

import app.ui.theme.cardSpacing

/**
 * Usable directly as a pager's page content lambda taking the scope and page index; all text and
 * styling state is fixed at construction.
 */
@OptIn(ExperimentalFoundationApi::class)
private class ReaderPageContent(
    private val pagerState: PagerState,
    private val pageOffsetState: MutableState<Int>,
    private val chapter: Chapter?,
    private val matches: MutableState<List<IntRange>>,
    private val pageText: MutableState<String>,
    private val tapHandler: CoroutineScope,
    private val pageBreaks: List<Int>,
    private val dragState: MutableState<Boolean>,
    private val selectionEnd: MutableState<Boolean>,
    private val highlightState: MutableState<Boolean>,
    private val titleColor: Color,
    private val textColor: Color,
    private val fontSizeState: MutableState<Int>,
    private val lineSpacingState: MutableState<Int>,
) : (PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: PagerScope,
        page: Int,
    ) {
        Box(
            Modifier
                .fillMaxSize()
                .graphicsLayer(remember(pagerState, page) { PagerEffectLambda(pagerState, page, pageOffsetState) }),
        ) {
            // Character range of the chapter text shown on this page
            val bounds = matches.value.getOrNull(page)
            // Without a chapter the Box stays empty: no title, no text and no tap handling.
            val screen = chapter ?: return@Box
            val chapterText = if (pageText.value.isEmpty()) {
                ""
            } else {
                // Both ends are clamped to the text length, so a chapter end past the text, say
                // 620 for a 500 character text, reads only to the end.
                pageText.value.substring(screen.start.coerceIn(0, pageText.value.length), screen.end.coerceIn(0, pageText.value.length))
            }
            val paragraphText = chapterText.split("\n").joinToString("\n", transform = TextFormatter.INDENT_TEXT)
            Column(
                Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .padding(horizontal = cardSpacing, vertical = 26.dp)
                    .pointerInput(Unit, PagerTapGestureHandler(tapHandler, pagerState, pageBreaks, dragState, selectionEnd, matches, highlightState)),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    screen.title,
                    Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp),
                    color = titleColor,
                    fontSize = 10.5.sp,
                    maxLines = 1,
                )
                val textStart = (bounds?.first ?: 0).coerceIn(0, paragraphText.length)
                // The page range is inclusive, so one is added for an exclusive end: 0..299 gives
                // substring(0, 300). With no range, the whole indented text is shown.
                val textEnd = (bounds?.last ?: (paragraphText.length - 1)) + 1
                val pageContent = paragraphText.substring(textStart, textEnd.coerceIn(0, paragraphText.length))
                Text(
                    pageContent,
                    color = textColor,
                    fontSize = getFontSize(fontSizeState).sp,
                    textAlign = TextAlign.Justify,
                    lineHeight = (fontSizeState.value.toFloat() * getLineSpacing(lineSpacingState)).sp,
                )
                // The weighted spacer takes whatever column height is left below the text.
                Spacer(Modifier.weight(1f))
            }
        }
    }
}
