/*
 * Shows a search screen where a single text field filters navigation destinations, notes, bills
 * and books as the user types. The query lives only in local Compose state. Each result group is
 * recomputed through `remember` whenever the query or its source list changes. A blank query shows
 * recent-search chips and the first registry entries instead of results. A non-blank query shows
 * grouped results in a lazy list that always ends with a web-search row. Search history is written
 * through `store` and read back from `data.searchHistory`, and the helper composables below render
 * the individual rows.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.nav.NavDestination
import app.nav.NavRegistry
import app.ui.actions.ScreenActionLambda2
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import app.ui.theme.cardSpacing

import com.dalvanix.wanxiang.core.WebSearch
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Note

@Composable
fun SearchScreen(
    data: AppData,
    store: AppStore,
    onGo: (String) -> Unit,
    onOpenBook: (String) -> Unit,
    onAction: ((Note, String) -> Unit)?,
) {
    val accent = LocalAccentColor.current
    var query by remember { mutableStateOf("") }
    val focus = remember { FocusRequester() }
    val controller = LocalSoftwareKeyboardController.current
    // Runs once when the screen enters composition, so the keyboard can open straight away;
    // `runCatching` swallows any exception from `requestFocus` instead of crashing the screen.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }

    // 各分组实时匹配
    val destinations = remember(query) {
        // Keyed only on `query`, so the registry list is treated as fixed for the life of this
        // screen. A whitespace-only query counts as blank here, and the screen shows history
        // rather than results. The query is not trimmed, so "note " with a trailing space does not
        // match "note".
        if (query.isBlank()) emptyList()
        else NavRegistry.destinations
            .filter { it.title.contains(query, ignoreCase = true) || it.description.contains(query, ignoreCase = true) || it.searchTokens.contains(query, ignoreCase = true) }
    }
    // Also keyed on `data.notes`, so editing or adding notes refilters without retyping. Matches
    // are case-insensitive and capped at six, kept in stored order.
    val notes = remember(query, data.notes) {
        if (query.isBlank()) emptyList() else data.notes
            .filter { it.title.contains(query, true) || it.body.contains(query, true) }.take(6)
    }
    val books = remember(query, data.books) {
        if (query.isBlank()) emptyList() else data.books
            .filter { it.title.contains(query, true) || it.author.contains(query, true) }.take(6)
    }
    // Unlike the other groups, this match is case-sensitive and runs on the total's string form. A
    // query of "12" therefore matches totals such as 12.5 or 112 as well as a month text
    // containing "12". The group is capped at four.
    val bills = remember(query, data.bills) {
        if (query.isBlank()) emptyList() else data.bills
            .filter { it.month.contains(query) || it.total.toString().contains(query) }.take(4)
    }

    Column(Modifier.fillMaxSize().padding(horizontal = cardSpacing)) {
        // 顶部搜索栏
        Spacer(Modifier.height(8.dp))
        Row(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 12.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Outlined.Search, null, Modifier.size(17.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.width(9.dp))
            Box(Modifier.weight(1f)) {
                // The placeholder is drawn under the text field inside the same Box. It uses
                // `isEmpty`, not `isBlank`, so typing spaces hides the placeholder even though the
                // screen still shows the blank-query layout.
                if (query.isEmpty()) {
                    Text("搜功能、便签、账单、书名", fontSize = 12.5.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f))
                }
                // History is recorded only here, on the IME search action, and when a destination
                // result is tapped. Typing alone never adds entries. `controller` can be null,
                // hence the safe call.
                BasicTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth().focusRequester(focus),
                    textStyle = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = {
                        store.addSearchHistory(query)
                        controller?.hide()
                    }),
                    singleLine = true,
                    cursorBrush = SolidColor(accent),
                )
            }
            if (query.isNotEmpty()) {
                // Clearing the query sends the screen back to the history and suggestions layout
                // on the next recomposition.
                Box(Modifier.size(24.dp).pressable { query = "" }, contentAlignment = Alignment.Center) {
                    Icon(Icons.Filled.Close, "清空", Modifier.size(15.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }

        if (query.isBlank()) {
            // 历史
            if (data.searchHistory.isNotEmpty()) {
                Row(Modifier.fillMaxWidth().padding(top = 18.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("最近搜索", modifier = Modifier.weight(1f), fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text("清空", fontSize = 10.5.sp, color = accent, modifier = Modifier.pressable { store.clearSearchHistory() })
                }
                Row(Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Only the first four history entries are shown, in the order
                    // `data.searchHistory` holds them.
                    data.searchHistory.take(4).forEach { h ->
                        Text(h, fontSize = 11.sp,
                            modifier = Modifier
                                .clip(RoundedCornerShape(99.dp))
                                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
                                .pressable { query = h }
                                .padding(horizontal = 11.dp, vertical = 6.dp))
                    }
                }
            }
            // 推荐
            Text("常用", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(start = 0.dp, top = 22.dp, bottom = 8.dp))
            // Suggestions are simply the first eight registry entries in registry order. Tapping
            // one navigates at once and records no history.
            NavRegistry.destinations.take(8).forEach { item ->
                Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).pressable { onGo(item.id) }.padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(item.icon, null, Modifier.size(17.dp), tint = accent.copy(alpha = .8f))
                    Spacer(Modifier.width(12.dp))
                    Text(item.title, fontSize = 12.5.sp, modifier = Modifier.weight(1f))
                    Text(item.category, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // Leaves the Column lambda early, so the results list below is never composed while
            // the query is blank.
            return@Column
        }

        // 结果
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 30.dp)) {
            // Groups appear in a fixed order: functions, notes, bills, books. Each header item is
            // emitted only when its group has matches, so empty groups leave no title behind.
            if (destinations.isNotEmpty()) {
                item { GroupTitle("功能") }
                items(destinations) { d ->
                    DestRow(d, accent) {
                        // The query is saved before navigating, so it is already in history when
                        // the user comes back.
                        store.addSearchHistory(query)
                        onGo(d.id)
                    }
                }
            }
            if (notes.isNotEmpty()) {
                item { GroupTitle("便签") }
                // When `onAction` is null, tapping a note does nothing. Otherwise the note is
                // passed along with the current query text.
                items(notes) { r -> NoteRow(r) { onAction?.invoke(r, query) } }
            }
            if (bills.isNotEmpty()) {
                item { GroupTitle("账单") }
                // Bill rows only display month and total; they have no click handler.
                items(bills) { r ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(r.month, fontSize = 12.5.sp, modifier = Modifier.weight(1f))
                        Text(r.total.toString(), fontSize = 11.sp, color = accent)
                    }
                }
            }
            if (books.isNotEmpty()) {
                item { GroupTitle("书名") }
                items(books) { r ->
                    Column(Modifier.fillMaxWidth().pressable { onOpenBook(r.id) }.padding(vertical = 10.dp)) {
                        Text(r.title, fontSize = 12.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(r.author, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
            // 网页搜索：按「我的」里选的引擎拼成 web: 链接，交给站内链接打开（应用内浏览器）
            item {
                // `getOrElse` keeps the label valid when `data.webEngine` is out of range: index 5
                // with three engines shows `engines[0]`. The press handler still passes the raw
                // `data.webEngine` index together with the query, not the engine shown in the
                // label.
                Text("用 ${WebSearch.engines.getOrElse(data.webEngine) { WebSearch.engines[0] }} 搜索「$query」", fontSize = 12.5.sp, color = accent,
                    modifier = Modifier.fillMaxWidth().pressable { ScreenActionLambda2(onGo, 3)(query, data.webEngine) }.padding(vertical = 10.dp))
            }
        }
    }
}

/**
 * Renders one destination result as a tinted icon tile, a title and a one-line description. The
 * whole row triggers `onClick`, so the caller decides what a tap does, such as saving history
 * before navigating.
 */
@Composable
fun DestRow(item: NavDestination, accent: Color, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().pressable { onClick() }.padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // The tile background uses the accent at 8% alpha, with the full-accent icon on top.
        Box(Modifier.size(32.dp).clip(RoundedCornerShape(10.dp)).background(accent.copy(alpha = .08f)),
            contentAlignment = Alignment.Center) { Icon(item.icon, null, Modifier.size(16.dp), tint = accent) }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(item.title, fontSize = 12.5.sp)
            Text(item.description, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * Renders a small section header above each non-empty result group, with extra top padding to
 * separate it from the previous group.
 */
@Composable
fun GroupTitle(t: String) {
    Text(t, fontSize = 10.5.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(start = 0.dp, top = 18.dp, bottom = 4.dp))
}

/**
 * Renders a note result as its title plus an optional one-line body preview. The whole row
 * forwards taps to `onClick`.
 */
@Composable
fun NoteRow(note: Note, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().pressable { onClick() }.padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // Blank titles fall back to a fixed label, so the row never renders an empty first
            // line.
            Text(note.title.ifBlank { "无标题" }, fontSize = 12.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The body line is omitted entirely for blank bodies, which makes title-only notes
            // render as shorter rows.
            if (note.body.isNotBlank()) {
                Text(note.body, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
