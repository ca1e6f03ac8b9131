/*
 * Shows the bookshelf built from AppData: a header row of actions, a status line, a card for the
 * most recently read book, and a three-column grid of every book. Screen state lives in remembered
 * locals. The import picker hands a URI to AppStore.importBook. A long press on a grid cover sets
 * detail, the detail dialog's delete button hands the same book to deleting, and confirming calls
 * AppStore.deleteBook. Cover draws a gradient placeholder cover for any size. NetSearchDialog
 * searches the checked sources on Dispatchers.IO, and tapping a result downloads it and adds it to
 * the store.
 */
package app.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.ui.avatar.ConfirmDialog
import app.ui.avatar.SectionTitle
import app.ui.avatar.GlassCard
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import app.ui.theme.sectionPadding
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.SearchResult
import com.dalvanix.wanxiang.data.download
import com.dalvanix.wanxiang.data.name
import com.dalvanix.wanxiang.data.searchAcrossOrThrow
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Two-stop cover gradients, picked by Book.cover
val gradientColors = listOf(
  listOf(Color(0xFF3A4A5C), Color(0xFF1D242E)),
  listOf(Color(0xFF5C4A3A), Color(0xFF2A2018)),
  listOf(Color(0xFF3A5C4A), Color(0xFF1B2A22)),
  listOf(Color(0xFF5C3A4A), Color(0xFF2A1A22)),
  listOf(Color(0xFF4A3A5C), Color(0xFF211A2A)),
  listOf(Color(0xFF38505C), Color(0xFF18232A))
)

/**
 * Renders the shelf from data and store; onOpen receives the book to read, and a null onLibrary
 * turns the 书库 pill into a press that does nothing.
 */
@Composable
fun BooksScreen(
  data: AppData,
  store: AppStore,
  onOpen: (Book) -> Unit,
  onLibrary: (() -> Unit)?
) {
  val ctx = LocalContext.current
  val accent = LocalAccentColor.current
  val scope = rememberCoroutineScope()
  // Holds the failure message from the last import; while non-blank it is shown instead of notice.
  var online by remember { mutableStateOf("") }
  var notice by remember { mutableStateOf("") }
  // Book awaiting delete confirmation; the confirm dialog is shown only while this is non-null.
  var deleting by remember { mutableStateOf<Book?>(null) }
  // Book whose detail dialog is open after a long press on its grid cell.
  var detail by remember { mutableStateOf<Book?>(null) }
  var showNet by remember { mutableStateOf(false) }
  // GetContent yields a null URI when the picker is cancelled, so only a real pick starts an
  // import.
  val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
    if (uri != null) {
      scope.launch {
        // Clears the previous failure first, so an earlier error does not hide the success notice
        // from this import.
        online = ""
        // runCatching turns any exception from importBook into its message; a message-less
        // exception leaves online blank, so nothing new is shown.
        runCatching { store.importBook(ctx, uri) }
          .onSuccess { notice = it }
          .onFailure { online = it.message.orEmpty() }
      }
    }
  }
  Column(
    Modifier
      .fillMaxSize()
      .padding(horizontal = sectionPadding)
  ) {
    Spacer(Modifier.height(6.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
      Column(Modifier.weight(1f)) {
        Text(
          "${data.books.size} 本在架",
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          fontSize = 11.5.sp
        )
        Text(
          "TXT 与 EPUB 都能导入，进度自动记住",
          color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
          fontSize = 10.sp
        )
      }
      Row(
        Modifier
          .clip(RoundedCornerShape(99.dp))
          .background(accent.copy(alpha = 0.13f))
          .pressable(onClick = { onLibrary?.invoke() })
          .padding(horizontal = 11.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        Icon(
          Icons.Outlined.Public,
          contentDescription = null,
          modifier = Modifier.size(14.dp),
          tint = accent
        )
        Spacer(Modifier.width(4.dp))
        Text("书库", color = accent, fontSize = 11.5.sp, fontWeight = FontWeight.Medium)
      }
      Spacer(Modifier.width(7.dp))
      Row(
        Modifier
          .clip(RoundedCornerShape(99.dp))
          .background(accent.copy(alpha = 0.13f))
          .pressable(onClick = { showNet = true })
          .padding(horizontal = 11.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        Icon(
          Icons.Outlined.Search,
          contentDescription = null,
          modifier = Modifier.size(14.dp),
          tint = accent
        )
        Spacer(Modifier.width(4.dp))
        Text("网搜", color = accent, fontSize = 11.5.sp, fontWeight = FontWeight.Medium)
      }
      Spacer(Modifier.width(7.dp))
      Row(
        Modifier
          .clip(RoundedCornerShape(99.dp))
          .background(accent)
          .pressable(onClick = { importLauncher.launch("*/*") })
          .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        Icon(
          Icons.Filled.Add,
          contentDescription = null,
          modifier = Modifier.size(15.dp),
          tint = Color.White
        )
        Spacer(Modifier.width(5.dp))
        Text("导入", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Medium)
      }
    }
    // Exactly one status line is shown at most, and the import failure takes priority over the
    // success notice.
    if (online.isNotBlank()) Text(
      online,
      color = accent,
      fontSize = 10.5.sp,
      modifier = Modifier.padding(top = 8.dp)
    ) else if (notice.isNotBlank()) Text(
      notice,
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      fontSize = 10.5.sp,
      modifier = Modifier.padding(top = 8.dp)
    )
    if (data.books.isEmpty()) {
      Spacer(Modifier.height(20.dp))
      GlassCard(padding = PaddingValues(26.dp)) {
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
          Text("还没有书", color = accent, fontSize = 14.sp, fontWeight = FontWeight.Medium)
          Text(
            "点击导入添加你的第一本书",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            modifier = Modifier.padding(top = 6.dp)
          )
        }
      }
    } else {
      // The book matching lastReadId wins; otherwise the one with the greatest lastReadAt is used,
      // and ties keep the earliest in list order. This branch only runs with a non-empty list, so
      // the fallback always finds a book.
      val last = data.books.find { it.id == data.lastReadId } ?: data.books.maxByOrNull {
        it.lastReadAt
      }
      last?.let {
        SectionTitle("继续阅读")
        GlassCard(
          padding = PaddingValues(14.dp)
        ) { Row(
          Modifier.pressable(onClick = { onOpen(it) }),
          verticalAlignment = Alignment.CenterVertically
        ) {
          Cover(
            it,
            58.dp,
            76.dp,
            Modifier.padding(end = 12.dp)
          )
          Column(Modifier.weight(1f)) {
            Text(
              it.title,
              color = MaterialTheme.colorScheme.onSurface,
              fontSize = 13.5.sp,
              fontWeight = FontWeight.SemiBold,
              maxLines = 1,
              overflow = TextOverflow.Ellipsis
            )
            Text(
              it.author,
              color = MaterialTheme.colorScheme.onSurfaceVariant,
              fontSize = 11.sp,
              modifier = Modifier.padding(top = 5.dp)
            )
            // Taking the larger of totalChars and progress as the denominator keeps the ratio at
            // or below 1 even when progress runs past the recorded length. For example, progress
            // 1200 with totalChars 1000 gives 1200/1200 = 1.
            val maxProgress = it.totalChars.coerceAtLeast(it.progress)
            // A zero denominator gives 0 rather than dividing by zero, and negative progress is
            // clamped to 0. For example, 250 of 1000 chars gives 0.25.
            val p = if (maxProgress <= 0) 0f else it.progress.coerceIn(
              0,
              maxProgress
            ).toFloat() / maxProgress.toFloat()
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
              LinearProgressIndicator(
                progress = p,
                modifier = Modifier.weight(
                  1f
                ),
                color = accent
              )
              Spacer(
                Modifier.width(
                  8.dp
                )
              )
              // Scales to hundredths of a percent, rounds, then divides by 100.0, so the text
              // keeps at most two decimals. For example, p 0.25 gives 2500, so 25.0%, and p
              // 0.123456 gives 1235, so 12.35%.
              Text(
                "${(p * 10_000f).roundToInt() / 100.0}%",
                color = accent,
                fontSize = 10.5.sp
              )
            }
          }
        }
        }
      }
      SectionTitle("全部")
      // weight(1f) gives the lazy grid the height left under the header and card, which bounds it
      // so it scrolls by itself inside the Column.
      LazyVerticalGrid(
        GridCells.Fixed(3),
        Modifier.weight(1f),
        contentPadding = PaddingValues(bottom = 30.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
      ) {
        // Items are keyed by Book.id, so a cell keeps its state when books are reordered; Compose
        // lazy layouts throw if two books share an id.
        items(
          data.books,
          key = { it.id }) { b ->
          Column(
            Modifier
              .pointerInput(null) {
                // A tap opens the book directly, while a long press only opens the detail dialog,
                // which is the only route to deleting a book.
                detectTapGestures(
                  onTap = { onOpen(b) },
                  onLongPress = {
                    detail = b
                  }
                )
              }
          ) { Cover(
            b,
            92.dp,
            116.dp
          )
            Spacer(
              Modifier.height(
                6.dp
              )
            )
            Text(
              b.title,
              maxLines = 1,
              overflow = TextOverflow.Ellipsis,
              color = MaterialTheme.colorScheme.onSurface,
              fontSize = 10.5.sp
            )
            Text(
              b.author,
              maxLines = 1,
              overflow = TextOverflow.Ellipsis,
              color = MaterialTheme.colorScheme.onSurfaceVariant,
              fontSize = 9.sp
            )
          }
        }
      }
    }
  }
  // Confirming deletes through the store and closes the dialog; dismissing just forgets the
  // pending book.
  deleting?.let { b ->
    ConfirmDialog(
      title = "删除书籍",
      text = "删除《${b.title}》？阅读进度和本地文件都会一并删除，无法恢复。",
      confirmText = "删除",
      dangerous = true,
      onConfirm = {
        store.deleteBook(ctx, b)
        deleting = null
      },
      onDismiss = { deleting = null }
    )
  }
  // The dialog reuses the same 92×116 cover as the grid so the book looks identical.
  detail?.let { b ->
    Dialog(onDismissRequest = { detail = null }) {
      GlassCard(padding = PaddingValues(16.dp)) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
          Cover(b, 92.dp, 116.dp)
          Spacer(Modifier.height(10.dp))
          Text(
            b.title,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
          )
          Text(
            b.author,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            modifier = Modifier.padding(top = 4.dp)
          )
          Spacer(Modifier.height(12.dp))
          Row {
            // detail is cleared before deleting is set, so the detail dialog closes as the
            // confirmation opens and the two never stack.
            TextButton({
              detail = null
              deleting = b
            }) { Text("删除", color = MaterialTheme.colorScheme.error) }
            // Closes the dialog before handing the book to onOpen.
            TextButton({
              detail = null
              onOpen(b)
            }) { Text("继续阅读", color = accent) }
          }
        }
      }
    }
  }
  // Stays composed while showNet is true; the dialog's onDismiss is the only thing that resets the
  // flag.
  if (showNet) NetSearchDialog(data, store) { showNet = false }
}

/**
 * Draws a placeholder cover of size w by h from the book's cover index, title and format.
 */
@Composable
fun Cover(
  b: Book,
  w: Dp,
  h: Dp,
  modifier: Modifier = Modifier
) {
  // Clamps the index into the table, so cover 9 falls back to the last gradient and -1 to the
  // first.
  val g = gradientColors[b.cover.coerceIn(0, gradientColors.lastIndex)]
  Box(
    modifier
      .size(w, h)
      .clip(RoundedCornerShape(6.dp))
      .background(Brush.linearGradient(g)),
    contentAlignment = Alignment.Center
  ) {
    Column(Modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
      // Only the first two title characters are shown, sized from the cover width. For example, w
      // 92 gives about 17.7sp text on a 20.9sp line, and w 58 gives about 11.2sp.
      Text(
        b.title.take(2),
        color = Color.White.copy(alpha = 0.92f),
        fontSize = (w.value / 5.2f).sp,
        fontWeight = FontWeight.Medium,
        lineHeight = (w.value / 4.4f).sp
      )
    }
    Box(
      Modifier
        .align(Alignment.BottomEnd)
        .padding(5.dp)
    ) {
      // The format tag sits faint in the bottom-right corner, uppercased whatever case Book.format
      // uses.
      Text(
        b.format.uppercase(),
        color = Color.White.copy(alpha = 0.5f),
        fontSize = 7.sp
      )
    }
  }
}

/**
 * Modal search over the configured book sources; onDismiss is called from the close button or an
 * outside dismiss.
 */
@Composable
fun NetSearchDialog(data: AppData, store: AppStore, onDismiss: () -> Unit) {
  val ctx = LocalContext.current
  val accent = LocalAccentColor.current
  val scope = rememberCoroutineScope()
  var key by remember { mutableStateOf("") }
  // Holds the success message after a download; it is shown in the accent colour under any error.
  var rows by remember { mutableStateOf("") }
  // Starts with every source checked; toList() takes a snapshot list that the checkbox handlers
  // replace as a whole.
  var selected by remember { mutableStateOf(data.bookSources.toList()) }
  var results by remember { mutableStateOf(emptyList<SearchResult>()) }
  var failures by remember { mutableStateOf(emptyList<String>()) }
  var loading by remember { mutableStateOf(false) }
  var err by remember { mutableStateOf("") }
  // Shared by all result rows: while it is true, every row is unclickable and the dialog cannot be
  // dismissed.
  var downloading by remember { mutableStateOf(false) }
  // An outside tap or back press is ignored while a download runs, so a running download keeps the
  // dialog open.
  Dialog(onDismissRequest = { if (!downloading) onDismiss() }
  ) {
    GlassCard(Modifier.padding(16.dp), padding = PaddingValues(16.dp)) {
      Column {
        Text("网络搜书", fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
        Text(
          "勾选要搜索的书源；点结果可加入书架",
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          fontSize = 11.sp
        )
        Spacer(Modifier.height(10.dp))
        OutlinedTextField(
          key,
          { key = it },
          label = { Text("书名或作者") },
          singleLine = true,
          modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(8.dp))
        Row {
          Text(
            "选择书源",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.weight(1f)
          )
          // 全选 resets the selection to every configured source, and 清空 empties it, which disables
          // the search button.
          Text(
            "全选",
            color = accent,
            modifier = Modifier
              .pressable(onClick = {
                selected = data.bookSources.toList()
              })
              .padding(horizontal = 8.dp)
          )
          Text(
            "清空",
            modifier = Modifier
              .pressable(onClick = { selected = emptyList() })
              .padding(horizontal = 8.dp)
          )
        }
        data.bookSources.forEach { s ->
          Row(verticalAlignment = Alignment.CenterVertically) {
            // Membership uses equality. distinct() stops a source being added twice, and filterNot
            // removes every equal copy when unchecked.
            Checkbox(
              checked = s in selected,
              onCheckedChange = { c ->
                  selected =
                    if (c) (selected + s).distinct() else selected.filterNot { it == s }
                })
            Text(
              s.name,
              maxLines = 1,
              overflow = TextOverflow.Ellipsis,
              fontSize = 11.5.sp
            )
          }
        }
        if (err.isNotBlank()) Text(
          err,
          color = MaterialTheme.colorScheme.error,
          fontSize = 10.sp
        )
        if (rows.isNotBlank()) Text(
          rows,
          color = accent,
          fontSize = 10.sp
        )
        // The result list is capped at 360dp and scrolls beyond that, so the source checkboxes and
        // buttons stay reachable.
        if (results.isNotEmpty()) LazyColumn(
          Modifier
            .heightIn(max = 360.dp)
            .padding(vertical = 8.dp)
        ) {
          items(results) { r ->
            Row(
              Modifier
                .fillMaxWidth()
                .pressable(enabled = !downloading, onClick = {
                scope.launch {
                  downloading = true
                  runCatching {
                    // The download runs on the IO dispatcher; the returned Book is then added back
                    // on the scope's own dispatcher.
                    val b = withContext(Dispatchers.IO) {
                      r.source.download(
                        r,
                        ctx
                      )
                    }
                    store.addBook(b)
                  }.onFailure { err = "下载失败：${it.message}" }.onSuccess {
                    rows = "已加入书架"
                  }
                  // Runs after success and failure alike, because runCatching has absorbed the
                  // exception, so the rows and close button re-enable.
                  downloading = false
                }
              })
                .padding(vertical = 8.dp)
            ) { Column(Modifier.weight(
              1f
            )
            ) { Text(
              r.book.title,
              maxLines = 1,
              overflow = TextOverflow.Ellipsis
            )
              Text(
                "${r.book.author} · ${r.source.name}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.sp
              )
            }
              // Every row shows the spinner during any download, because the flag is not tied to a
              // single row.
              if (downloading) CircularProgressIndicator(
                Modifier.size(
                  18.dp
                ),
                strokeWidth = 2.dp
              ) else Icon(
                Icons.Outlined.Download,
                contentDescription = null,
                tint = accent
              )
            }
          }
        }
        // Lists the failure strings returned by the last search, capped at 140dp.
        if (failures.isNotEmpty()) LazyColumn(
          Modifier
            .heightIn(max = 140.dp)
            .padding(vertical = 5.dp)
        ) {
          items(failures) { Text(
            it,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.sp
          ) }
        }
        Row(
          horizontalArrangement = Arrangement
            .End,
          modifier = Modifier.fillMaxWidth()
        ) {
          // Disabled during a download, matching the dismiss guard on the dialog.
          TextButton(
            { onDismiss() },
            enabled = !downloading
          ) { Text("关闭") }
          TextButton(
            {
              scope.launch {
                // Resets failures and err but keeps the old results, so previous hits stay visible
                // until this search returns.
                loading = true; failures =
                emptyList(); err = ""
                runCatching {
                  // Filtering data.bookSources keeps the configured source order, not the order
                  // the boxes were checked in. The call returns the hits and the failure strings
                  // as a pair.
                  val (rr, ff) = withContext(
                    Dispatchers.IO
                  ) { data.bookSources.filter { it in selected }
                    .searchAcrossOrThrow(
                      key,
                      ctx
                    )
                  }
                  results = rr; failures = ff
                  // A search that completes with no hits still sets an error line naming the
                  // query, even though nothing was thrown.
                  if (rr.isEmpty()) err =
                    "选中的书源均未搜到《$key》"
                }.onFailure { err = it.message.orEmpty(); results = emptyList() }
                loading = false
              }
            },
            enabled = !loading && !downloading && key.isNotBlank() && selected.isNotEmpty()
          ) { if (loading) CircularProgressIndicator(Modifier.size(14.dp), strokeWidth = 2.dp)
          else Text("搜索") }
        }
      }
    }
  }
}
