/*
 * Renders a paged book reader in Compose. The book's text is loaded off the main thread, the
 * current chapter's slice is split into character-range pages sized to the screen, and a
 * HorizontalPager shows one range per page. pageIdx is the shared page number: pagination, chapter
 * jumps and bookmark jumps set it, an effect moves the pager to it, and the pager's own scrolling
 * writes it back and saves the reading offset through the store. Font size, line spacing and
 * background are saved through the store, while page-turn mode and the last spoken chunk go to a
 * private SharedPreferences file.
 */
package app.ui.screens

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import app.ui.avatar.pressable
import app.ui.theme.LocalDarkMode
import com.dalvanix.wanxiang.core.BookIo
import com.dalvanix.wanxiang.core.Tts
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Bookmark
import com.dalvanix.wanxiang.data.Chapter
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// 阅读背景：名称 + 底色，下标即 readBg
val backgroundThemes: List<Pair<String, Color>> = listOf(
    "纸白" to Color(0xFFF7F3EA),
    "护眼" to Color(0xFFE7EFE2),
    "夜间" to Color(0xFF15171B),
    "纯黑" to Color(0xFF000000),
)

/**
 * Reads the book, settings and bookmarks from data and writes every change through store. onBack
 * is wired only to the top bar's back icon.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReaderScreen(
    bookId: String,
    data: AppData,
    store: AppStore,
    onBack: () -> Unit,
) {
    // A missing id shows a message and returns before any remember call, so none of the state or
    // effects below exist for it.
    val book = data.books.firstOrNull { it.id == bookId }
    if (book == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("这本书已经不在了", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        return
    }
    val scope = rememberCoroutineScope()
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val cfg = LocalConfiguration.current
    // Screen width and height in pixels, from the configuration's dp size times density. For
    // example, 360dp at density 3 gives 1080px. Pagination measures against these values.
    val areaW = with(density) { cfg.screenWidthDp.dp.toPx() }
    val areaH = with(density) { cfg.screenHeightDp.dp.toPx() }
    // Keyed on bookId, so the text, the loading flag and the chapter reset when another book is
    // shown. The unkeyed state below, such as pages, pageIdx, chrome and sheet, survives a book
    // change.
    var text by remember(bookId) { mutableStateOf("") }
    var opening by remember(bookId) { mutableStateOf(true) }
    // Starts at the book's saved chapter, with a negative value raised to 0. An index past the end
    // is reset once the text has loaded.
    var chapterIdx by remember(bookId) { mutableStateOf(book.chapterIndex.coerceAtLeast(0)) }
    // 每页是本章正文里的字符区间
    var pages by remember { mutableStateOf<List<IntRange>>(emptyList()) }
    // Index into pages. The pager sync effects, the tap handlers, chapter jumps and bookmark jumps
    // all read or write it.
    var pageIdx by remember { mutableStateOf(0) }
    var chrome by remember { mutableStateOf(true) }
    var sheet by remember { mutableStateOf(0) } // 0 none, 1 settings, 2 chapters, 3 bookmarks
    // 待跳转的全书字符位置，分页完成后换算成页号
    var restoreProgress by remember(bookId) { mutableStateOf<Int?>(null) }
    // A stored size outside 14..28 falls back to 18. The A- and A+ buttons keep it within that
    // same range.
    var fontSize by remember { mutableStateOf(if (data.readSize in 14..28) data.readSize else 18) }
    // Line-height multiplier. A stored value of 1 or less falls back to 1.75, and the minus button
    // never takes it to 1 or below.
    var lineH by remember { mutableStateOf(if (data.readLine > 1f) data.readLine else 1.75f) }
    // Clamped into the four backgroundThemes. Indices 2 and 3 are the dark ones, which switch the
    // ink colours and the status-bar icons.
    var bgIdx by remember { mutableStateOf(data.readBg.coerceIn(0, 3)) }
    val ctx = LocalContext.current
    // Reader-only preferences kept apart from AppStore. They hold the page-turn mode and the
    // per-book spoken positions.
    val readerPrefs = remember { ctx.applicationContext.getSharedPreferences("wanxiang_reader", Context.MODE_PRIVATE) }
    // Mode 0 animates page turns made by tapping. Any other value, 1 to 3, jumps to the page
    // without animation.
    var pageTurn by remember { mutableStateOf(readerPrefs.getInt("wx_reader_page_mode", 0).coerceIn(0, 3)) }
    var ttsReady by remember { mutableStateOf(false) }
    // 朗读进度：(当前第几段, 共几段)
    var ttsSpan by remember { mutableStateOf(0 to 0) }
    var ttsPaused by remember { mutableStateOf(false) }
    var ttsChunks by remember { mutableStateOf<List<String>>(emptyList()) }
    // 1 shows the reading-progress row under the top bar and 0 hides it. The play button and the
    // collapse button set it.
    var ttsPanel by remember { mutableStateOf(0) }
    // 上次朗读到的段落下标，-1 = 没有记录
    var ttsPos by remember(bookId) { mutableStateOf(readerPrefs.getInt(ttsPositionKey(bookId), -1)) }
    // The chapter that ttsPos was spoken in; a saved position is taken to belong to the chapter
    // the book opens at.
    var ttsChapter by remember(bookId) { mutableStateOf(chapterIdx) }

    // When the reader leaves composition, the last spoken chunk index is written back. This
    // includes -1 when nothing was ever spoken or saved.
    DisposableEffect(Unit) {
        onDispose {
            readerPrefs.edit().putInt(ttsPositionKey(bookId), ttsPos).apply()
        }
    }
    // Starts the speech engine as soon as the screen opens. The callback only sets ttsReady.
    LaunchedEffect(Unit) {
        Tts.ensure(ctx) { ttsReady = true }
    }
    val view = LocalView.current
    val isDark = LocalDarkMode.current
    // 状态栏图标随阅读背景切换深浅，离开时恢复应用主题的设置
    SideEffect {
        // Runs after every successful recomposition, so a background change applies at once. A
        // context that is not an Activity skips it. Backgrounds 0 and 1 are light, so they get
        // dark status-bar icons.
        val window = (view.context as? Activity)?.window ?: return@SideEffect
        WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = bgIdx < 2
    }
    // Keyed on Unit, so isDark is captured from the first composition. The app theme's icon
    // setting is restored from that captured value.
    DisposableEffect(Unit) {
        onDispose {
            val window = (view.context as? Activity)?.window ?: return@onDispose
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !isDark
        }
    }
    val backdrop = backgroundThemes[bgIdx].second
    // Text colour for page text and buttons: light on the two dark backgrounds, dark otherwise.
    // topInk is the dimmer colour used for captions and counters.
    val ink = if (bgIdx >= 2) Color(0xFFE6E2D8) else Color(0xFF232220)
    val topInk = if (bgIdx >= 2) Color(0xFF8E8A80) else Color(0xFF7A756B)

    // Reruns only when bookId changes. The file read happens on the IO dispatcher.
    LaunchedEffect(bookId) {
        opening = true
        // A failed read becomes empty text instead of an exception, and a toast says the book
        // could not be read. The reader then paginates an empty body.
        text = withContext(Dispatchers.IO) { runCatching { BookIo.loadText(book) } }.getOrElse {
            Toast.makeText(ctx, "无法读取这本书", Toast.LENGTH_SHORT).show()
            ""
        }
        // An out-of-range saved chapter goes back to the first. With no chapter list the index is
        // left alone and later clamped by safeIdx.
        if (chapterIdx >= book.chapters.size && book.chapters.isNotEmpty()) chapterIdx = 0
        // The saved reading offset becomes the jump for the loaded text's first pagination.
        restoreProgress = book.progress
        opening = false
    }

    // 没有章节目录时把整本当作一章
    val chapters = book.chapters.ifEmpty { listOf(Chapter("正文", 0, text.length)) }
    // With the single fallback chapter, lastIndex is 0 and safeIdx is 0. For example, chapterIdx 7
    // with 5 chapters gives 4.
    val safeIdx = chapterIdx.coerceIn(0, chapters.lastIndex)
    val chapter = chapters.getOrNull(safeIdx)

    // The jump pending when a pagination is launched. One launched while the text was still
    // loading carries none, even if it runs after the load has set the saved offset.
    val launchJump = restoreProgress
    // Repaginates when the text, chapter, font size or line spacing changes. Page ranges come back
    // relative to s, the chapter's start in the full text.
    LaunchedEffect(text, chapterIdx, fontSize, lineH) {
        // Both bounds are clamped so e never falls below s. For example, a chapter spanning
        // 100..50 in an 80-character text gives s 80, e 80 and an empty body.
        val s = (chapter?.start ?: 0).coerceIn(0, text.length)
        val e = (chapter?.end ?: text.length).coerceIn(s, text.length)
        val body = text.substring(s, e)
        val style = TextStyle(color = ink, fontSize = fontSize.sp, lineHeight = (fontSize * lineH).sp)
        // Text measurement runs on the Default dispatcher, and the result is applied back in the
        // effect's context.
        val result = withContext(Dispatchers.Default) {
            paginateMeasured(body, measurer, style, areaW, areaH, density)
        }
        pages = result
        val target = launchJump
        // A taken jump is cleared before it is used, so it applies to one pagination only. Later
        // re-pagination from a font or line-spacing change starts at page 0.
        if (target != null) restoreProgress = null
        // The target is a whole-book offset, so s is subtracted before finding the last page that
        // starts at or before it. For example, s 1000, target 1450 and pages starting at 0, 300
        // and 600 give 450, which picks page 1. With no match, or no jump, the result is page 0.
        pageIdx = if (target != null) result.indexOfLast { it.first <= target - s }.coerceAtLeast(0) else 0
    }

    // initialPage is read only when the state is first created. Later moves come from the effect
    // below.
    val pagerState = rememberPagerState(initialPage = pageIdx, pageCount = { pages.size })
    // The pager's count follows pages. When a pagination lands or pageIdx is set elsewhere, the
    // pager is moved to pageIdx, clamped into range.
    LaunchedEffect(pages, pageIdx) {
        // The currentPage check stops pageIdx, after it has been written back by the pager's own
        // scroll, from triggering a second scroll to the same page.
        if (pages.isNotEmpty() && pagerState.currentPage != pageIdx) pagerState.scrollToPage(pageIdx.coerceIn(0, pages.lastIndex))
    }
    // Keyed on pagerState, so one collector lives for the whole screen. It reads pages and
    // chapterIdx through their state at each emission, not as they were at launch.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { p ->
            val pg = pages.getOrNull(p) ?: return@collect
            pageIdx = p
            // Saved progress is a whole-book offset: the chapter start plus the page's first
            // character. For example, a chapter at 5000 and a page starting at 1200 save 6200.
            store.setReadingProgress(book.id, (book.chapters.getOrNull(chapterIdx)?.start ?: 0) + pg.first)
        }
    }

    // Moves by delta chapters, clamped to the list, and does nothing at either end. scrollToPage
    // suspends, so it runs in the scope. The chapter change then triggers repagination. Unlike the
    // chapters sheet, this does not call store.setChapterIndex.
    fun jumpChapter(delta: Int) {
        val target = (chapterIdx + delta).coerceIn(0, chapters.lastIndex)
        if (target != chapterIdx) {
            chapterIdx = target
            pageIdx = 0
            scope.launch { pagerState.scrollToPage(0) }
        }
    }

    // 从当前页对应的段落（或上次记录的段落）开始朗读本章
    fun speakChapter() {
        // If the engine is not ready, speakChapter itself is passed to Tts.ensure as the callback
        // so it runs again later, and a toast asks the user to wait.
        if (!Tts.ready) {
            Tts.ensure(ctx) { speakChapter() }
            Toast.makeText(ctx, "语音引擎正在准备，请稍候", Toast.LENGTH_SHORT).show()
            return
        }
        if (chapter == null) return
        // Cuts the chapter body from the full text again. Tts.split turns it into the chunks that
        // are spoken and counted in ttsSpan.
        val body = text.substring(chapter.start.coerceIn(0, text.length), chapter.end.coerceIn(0, text.length))
        val chunks = Tts.split(body)
        if (chunks.isEmpty()) {
            Toast.makeText(ctx, "这一章没有可朗读的文字", Toast.LENGTH_SHORT).show()
            return
        }
        ttsChunks = chunks
        ttsPaused = false
        val page = pages.getOrNull(pageIdx)
        // Estimates the start chunk from how far the page's first character lies through the body,
        // scaled to the chunk count. For example, a page starting at 3000 in a 10000-character
        // body with 40 chunks gives 0.3 × 40 = 12.
        var start = ((if (body.isEmpty() || page == null) 0f else page.first.toFloat() / body.length) * chunks.size)
            .toInt().coerceIn(0, chunks.lastIndex)
        // A saved reading position wins over the page estimate, but only if it was spoken in this
        // chapter and is a valid chunk index for this chapter's split.
        if (ttsChapter == safeIdx && ttsPos in 0 until chunks.size) start = ttsPos
        // Each reported chunk updates the position, its chapter, the progress counter and the
        // saved preference, so a later speakChapter or reopening resumes from there. The callback
        // captures this call's chunks and safeIdx.
        Tts.onChunk = { i ->
            ttsPos = i
            ttsChapter = safeIdx
            ttsSpan = (i + 1) to chunks.size
            readerPrefs.edit().putInt(ttsPositionKey(bookId), i).apply()
        }
        Tts.speak(chunks, start)
        // Progress is shown 1-based: starting at chunk 12 of 40 displays 13/40.
        ttsSpan = (start + 1) to chunks.size
    }

    // Stacks the page content, a top bar and a bottom bar over the background. The bars overlay
    // the pages rather than shrinking them.
    Box(Modifier.fillMaxSize().background(backdrop)) {
        // Until loading finishes, only the title line is shown. The pager is not composed, so no
        // tap or scroll can act on the empty page list.
        if (opening) {
            Text("正在打开《${book.title}》…", color = topInk, fontSize = 12.sp,
                modifier = Modifier.align(Alignment.Center))
        } else {
            // One extra page is composed on each side of the visible one.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                beyondViewportPageCount = 1,
            ) { p ->
                val base = (chapter?.start ?: 0).coerceIn(0, text.length)
                val range = pages.getOrNull(p)
                val pageText = if (range == null) "" else {
                    // Page ranges are relative to the chapter start and inclusive, so last + 1 is
                    // the exclusive end. Both ends are clamped, and the end never comes before
                    // from.
                    val from = (base + range.first).coerceIn(0, text.length)
                    text.substring(from, (base + range.last + 1).coerceIn(from, text.length))
                }
                Box(
                    Modifier.fillMaxSize()
                        // 左三分之一上一页、右三分之一下一页，中间切换工具栏
                        .pointerInput(p) {
                            // Each tap is placed in a third of the page width. A left tap on page
                            // 0 or a right tap on the last page moves to the previous or next
                            // chapter instead, which opens at its page 0.
                            detectTapGestures { pos ->
                                val third = size.width / 3f
                                when {
                                    pos.x < third -> if (p > 0) scope.launch {
                                        // Mode 0 animates the turn. Other modes jump straight to
                                        // the page.
                                        if (pageTurn == 0) pagerState.animateScrollToPage(p - 1) else pagerState.scrollToPage(p - 1)
                                    } else jumpChapter(-1)
                                    pos.x > third * 2 -> if (p < pages.lastIndex) scope.launch {
                                        if (pageTurn == 0) pagerState.animateScrollToPage(p + 1) else pagerState.scrollToPage(p + 1)
                                    } else jumpChapter(1)
                                    else -> chrome = !chrome
                                }
                            }
                        }
                        .windowInsetsPadding(WindowInsets.statusBars)
                        .windowInsetsPadding(WindowInsets.navigationBars)
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                ) {
                    // Uses the same font size and line height that pagination measured with, so
                    // each page shows exactly its measured range.
                    Text(pageText, color = ink, fontSize = fontSize.sp, lineHeight = (fontSize * lineH).sp)
                    // Page counter, 1-based within the current chapter.
                    Text("${p + 1}/${pages.size}", color = topInk, fontSize = 11.sp,
                        modifier = Modifier.align(Alignment.BottomEnd))
                }
            }
        }

        // The top bar slides down from above by its own height while chrome is true. A tap in the
        // middle third toggles it.
        AnimatedVisibility(
            visible = chrome,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = fadeIn() + slideInVertically { -it },
            exit = fadeOut() + slideOutVertically { -it },
        ) {
            Column(
                Modifier.fillMaxWidth()
                    .background(backdrop.copy(alpha = 0.95f))
                    .windowInsetsPadding(WindowInsets.statusBars),
            ) {
                Row(
                    Modifier.fillMaxWidth().height(52.dp).padding(horizontal = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconBtn(Icons.Default.ArrowBack, "返回", ink, onBack)
                    Column(Modifier.weight(1f).padding(start = 2.dp)) {
                        Text(book.title, color = ink, fontSize = 14.sp,
                            maxLines = 1, overflow = TextOverflow.Ellipsis)
                        if (chapter != null) {
                            Text(chapter.title, color = topInk, fontSize = 11.sp,
                                maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                    // Shows the progress row and starts reading the current chapter.
                    IconBtn(Icons.Default.PlayArrow, "朗读", ink) {
                        ttsPanel = 1
                        speakChapter()
                    }
                    IconBtn(Icons.Default.List, "目录", ink) { sheet = 2 }
                    IconBtn(Icons.Default.Star, "书签", ink) { sheet = 3 }
                    IconBtn(Icons.Default.Settings, "设置", ink) { sheet = 1 }
                }
                // The row needs both the panel flag and a started chunk list. The collapse button
                // only clears the flag and makes no Tts call.
                if (ttsPanel == 1 && ttsChunks.isNotEmpty()) {
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("朗读中 ${ttsSpan.first}/${ttsSpan.second}", color = topInk, fontSize = 12.sp,
                            modifier = Modifier.weight(1f))
                        IconBtn(Icons.Default.Close, "收起", topInk) { ttsPanel = 0 }
                    }
                }
            }
        }

        // The bottom bar slides up from below. Its speech counter appears whenever a reading has
        // started, regardless of ttsPanel.
        AnimatedVisibility(
            visible = chrome,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn() + slideInVertically { it },
            exit = fadeOut() + slideOutVertically { it },
        ) {
            Column(
                Modifier.fillMaxWidth()
                    .background(backdrop.copy(alpha = 0.95f))
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .padding(horizontal = 14.dp, vertical = 14.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                if (ttsSpan.second > 0) {
                    Text("朗读 ${ttsSpan.first}/${ttsSpan.second}", color = topInk, fontSize = 12.sp)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconBtn(Icons.Default.KeyboardArrowLeft, "上一章", ink) { jumpChapter(-1) }
                    // Chapter and page numbers are shown 1-based.
                    Text("第 ${chapterIdx + 1}/${chapters.size} 章 · ${pageIdx + 1}/${pages.size} 页",
                        color = topInk, fontSize = 12.sp, textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f))
                    IconBtn(Icons.Default.KeyboardArrowRight, "下一章", ink) { jumpChapter(1) }
                }
                // The slider appears only with two or more pages, so its range 0..lastIndex is
                // never empty. Dragging scrolls the pager, and the pager collector then updates
                // pageIdx and the saved progress.
                if (pages.size > 1) {
                    Slider(
                        value = pageIdx.coerceIn(0, pages.lastIndex).toFloat(),
                        onValueChange = { v -> scope.launch { pagerState.scrollToPage(v.roundToInt()) } },
                        valueRange = 0f..pages.lastIndex.toFloat(),
                    )
                }
            }
        }
    }

    // Settings sheet (ModalBottomSheet) — 阅读设置（字号/行距/背景/翻页方式）
    if (sheet == 1) {
        ModalBottomSheet(
            onDismissRequest = { sheet = 0 },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("字号", Modifier.weight(1f))
                    // Each press changes the size by one within 14..28 and saves it. Size is a
                    // pagination key, so the chapter repaginates and returns to page 0.
                    TextButton(onClick = { if (fontSize > 14) { fontSize -= 1; store.setReadSize(fontSize) } }) { Text("A-") }
                    Text("$fontSize")
                    TextButton(onClick = { if (fontSize < 28) { fontSize += 1; store.setReadSize(fontSize) } }) { Text("A+") }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("行距", Modifier.weight(1f))
                    // Spacing moves in steps of 0.25. Decreasing is refused when the result would
                    // be 1 or less; for example, 1.25 cannot go down. Each change also repaginates
                    // to page 0.
                    TextButton(onClick = { if (lineH - 0.25f > 1f) { lineH -= 0.25f; store.setReadLine(lineH) } }) { Text("-") }
                    Text("%.2f".format(lineH))
                    TextButton(onClick = { lineH += 0.25f; store.setReadLine(lineH) }) { Text("+") }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Choosing a background saves its index. The backdrop, ink colours and
                    // status-bar icons follow on the next recomposition.
                    backgroundThemes.forEachIndexed { i, (name, color) ->
                        FilterChip(
                            selected = bgIdx == i,
                            onClick = { bgIdx = i; store.setReadBg(i) },
                            label = { Text(name) },
                            leadingIcon = { Box(Modifier.size(14.dp).background(color, CircleShape)) },
                        )
                    }
                }
                // Page-turn modes 0..3 are shown as 1..4 and stored only in the reader
                // preferences.
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("翻页", Modifier.weight(1f))
                    (0..3).forEach { mode ->
                        FilterChip(
                            selected = pageTurn == mode,
                            onClick = {
                                pageTurn = mode
                                readerPrefs.edit().putInt("wx_reader_page_mode", mode).apply()
                            },
                            label = { Text("${mode + 1}") },
                        )
                    }
                }
            }
        }
    }

    // Chapters sheet (ModalBottomSheet) — 目录
    if (sheet == 2) {
        ModalBottomSheet(
            onDismissRequest = { sheet = 0 },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            LazyColumn(Modifier.fillMaxWidth()) {
                // The current chapter is highlighted. Choosing a chapter resets to page 0, closes
                // the sheet and saves the chapter index through the store.
                itemsIndexed(chapters) { i, ch ->
                    Text(
                        ch.title,
                        color = if (i == chapterIdx) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier.fillMaxWidth()
                            .pressable(onClick = {
                                chapterIdx = i
                                pageIdx = 0
                                sheet = 0
                                scope.launch {
                                    pagerState.scrollToPage(0)
                                    store.setChapterIndex(book.id, i)
                                }
                            })
                            .padding(horizontal = 20.dp, vertical = 12.dp),
                    )
                }
            }
        }
    }

    // Bookmarks — 本书书签：跳回 / 加当前页
    if (sheet == 3) {
        ModalBottomSheet(
            onDismissRequest = { sheet = 0 },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            // Start of the current chapter in the book's own chapter list, or 0 when it has none.
            // Page ranges are added to this to get whole-book offsets.
            val chStart = book.chapters.getOrNull(chapterIdx)?.start ?: 0
            Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
                // Adds a bookmark at the whole-book offset of the current page's first character,
                // labelled with the chapter title.
                TextButton(
                    onClick = {
                        val offset = chStart + (pages.getOrNull(pageIdx)?.first ?: 0)
                        scope.launch { store.addBookmark(Bookmark(book.id, offset, chapter?.title.orEmpty())) }
                    },
                    modifier = Modifier.padding(horizontal = 12.dp),
                ) { Text("加当前页") }
                LazyColumn(Modifier.fillMaxWidth()) {
                    // Lists only this book's bookmarks.
                    items(data.bookmarks.filter { it.bookId == book.id }) { mark ->
                        val from = mark.offset.coerceIn(0, text.length)
                        // Each entry shows the text from its offset to the next newline or the end
                        // of the text. A blank result shows the raw position instead.
                        val lineEnd = text.indexOf('\n', from).let { if (it < 0) text.length else it }
                        Text(
                            text.substring(from, lineEnd).ifBlank { "位置 ${mark.offset}" },
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.fillMaxWidth()
                                .pressable(onClick = {
                                    val target = book.chapters.indexOfLast { it.start <= mark.offset }.coerceAtLeast(0)
                                    if (target != chapterIdx) {
                                        // For a bookmark in another chapter, the offset becomes a
                                        // pending jump. It is set in the same step as the chapter,
                                        // so the repagination launched for that chapter carries it
                                        // and lands on the bookmark's page.
                                        restoreProgress = mark.offset
                                        chapterIdx = target
                                    } else {
                                        // In the current chapter the page is found directly: the
                                        // last page starting at or before the offset minus the
                                        // chapter start. For example, chStart 2000, offset 2650
                                        // and pages at 0, 400 and 800 give 650, which picks page
                                        // 1.
                                        val p = pages.indexOfLast { it.first <= mark.offset - chStart }.coerceAtLeast(0)
                                        pageIdx = p
                                        scope.launch { pagerState.scrollToPage(p) }
                                    }
                                    sheet = 0
                                })
                                .padding(horizontal = 20.dp, vertical = 12.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Icon button used by both reader bars: a 19dp icon tinted with tint and centred in a small square
 * box. desc is the icon's content description.
 */
@Composable
fun IconBtn(icon: ImageVector, desc: String, tint: Color, onClick: () -> Unit) {
    Box(
        Modifier.size(38.dp)
            .sizeIn(minWidth = 44.dp, minHeight = 44.dp)
            .pressable(onClick = { onClick() }),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, desc, Modifier.size(19.dp), tint = tint)
    }
}

/**
 * Per-book preference key for the last spoken chunk. It is written on every chunk and again when
 * the reader is left.
 */
fun ttsPositionKey(bookId: String): String = "wx_reader_tts_pos_$bookId"

/** 书签记的全书字符位置。 */
private val Bookmark.offset: Int get() = pos
