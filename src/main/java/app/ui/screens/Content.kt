/*
 * Builds the scrollable content hub from an AppData snapshot. From top to bottom it shows a header
 * with a search button, a card for the most recently read book, a now-playing card when the player
 * holds a track, a horizontal book shelf, source tiles and the three newest notes. Almost every
 * tap becomes a route string passed through the onNavigate extension to RouteNavigationAction.
 * Opening a book instead goes to the onOpenBook callback. Player.state is read directly from
 * Player during composition rather than passed in by the caller.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Headphones
import androidx.compose.material.icons.outlined.LiveTv
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.actions.RouteNavigationAction
import app.ui.avatar.GlassCard
import app.ui.avatar.pressable
import app.ui.avatar.SectionTitle
import app.ui.avatar.Stagger
import app.ui.theme.LocalAccentColor
import app.ui.theme.cardSpacing
import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Book
import com.dalvanix.wanxiang.data.noteTime

@Composable
fun ContentScreen(data: AppData, store: AppStore, actions: RouteNavigationAction, onOpenBook: (Book) -> Unit) {
  // Read once and reused for the cards, tiles and the first note dot, so they all follow the
  // current accent.
  val accent = LocalAccentColor.current
  // Only track is checked here, as null or not, to decide whether the now-playing card appears.
  val playerState = Player.state

  // The whole screen scrolls as one column. The shelf's LazyRow can sit inside it because it
  // scrolls on the other axis.
  Column(
    Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
      .padding(horizontal = cardSpacing).padding(bottom = 30.dp),
    verticalArrangement = Arrangement.Top,
  ) {
    Spacer(Modifier.height(6.dp))
    // 头部：标题 + 右上搜索图标
    Row(verticalAlignment = Alignment.CenterVertically) {
      Column(Modifier.weight(1f)) {
        Text("内容", fontSize = 30.sp, fontWeight = FontWeight.SemiBold, letterSpacing = (-0.6).sp)
        Text("读的、听的、随手记的", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
      }
      Box(
        Modifier
          .size(38.dp)
          .clip(RoundedCornerShape(12.dp))
          .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
          .pressable(onClick = { actions.onNavigate("search") }),
        contentAlignment = Alignment.Center,
      ) {
        Icon(Icons.Outlined.Search, "搜索", tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(18.dp))
      }
    }
    Spacer(Modifier.height(18.dp))

    // 1) 最近在读：lastReadId 对应；无则用 lastReadAt 最新
    val lastReadBook = data.books.find { it.id == data.lastReadId }
      ?: data.books.maxByOrNull { it.lastReadAt }

    // Recently read
    Stagger(0, false) {
      // onClick is built only when a book exists, so it is null exactly when the card shows its
      // empty prompt. For example, if lastReadId matches no book, the book with the greatest
      // lastReadAt is used. If the list is empty, book is null and a tap on the prompt navigates
      // to "library".
      RecentlyReadCard(book = lastReadBook, onClick = lastReadBook?.let { b -> { onOpenBook(b) } }, accent = accent, onBrowse = { actions.onNavigate("library") })
    }
    // Now playing
    if (playerState.track != null) {
      Spacer(Modifier.height(10.dp))
      Stagger(1, false) { NowPlayingCard(actions = actions, state = playerState) }
    }

    // 2) 书架
    SectionTitle("书架", trailing = {
      Text(
        "全部 ${data.books.size}",
        fontSize = 11.sp,
        color = LocalAccentColor.current,
        modifier = Modifier.pressable(onClick = { actions.onNavigate("library") }),
      )
    })
    // With no books, the shelf becomes a single row that routes to "importFileBook" instead of an
    // empty LazyRow.
    if (data.books.isEmpty()) {
      // 无书：空态引导
      Row(
        Modifier
          .fillMaxWidth()
          .clip(RoundedCornerShape(14.dp))
          .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.035f))
          .pressable(onClick = { actions.onNavigate("importFileBook") })
          .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Text("点这里导入第一本书", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.weight(1f))
        Text("导入", fontSize = 12.sp, color = accent)
      }
    } else {
      LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Keying by id keeps each item's state tied to its book when the list changes. Ids must be
        // unique, because lazy lists reject duplicate keys.
        items(data.books, key = { it.id }) { book ->
          Row(
            Modifier
              .width(210.dp)
              .clip(RoundedCornerShape(14.dp))
              .background(MaterialTheme.colorScheme.surface)
              .pressable(onClick = { onOpenBook(book) })  // 点击打开该书阅读器
              .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
          ) {
            Cover(book, 40.dp, 58.dp)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
              Text(book.title, fontSize = 12.5.sp, maxLines = 2, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis)
              // isNullOrBlank lets the compiler treat author as non-null inside the branch, so
              // null, empty and whitespace-only authors all hide the line.
              if (!book.author.isNullOrBlank()) Text(book.author, fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis)
            }
          }
        }
      }
    }

    // 3) 听
    SectionTitle("听", "按来源分开，点哪个进哪个")
    // Index 2 follows the recently-read card (0) and the now-playing card (1).
    Stagger(2, false) {
      Column {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
          ContentTile("音乐", "网易云", Icons.Outlined.MusicNote, Modifier.weight(1f), { actions.onNavigate("music") })
          ContentTile("影视", "B 站视频", Icons.Outlined.Movie, Modifier.weight(1f), { actions.onNavigate("video") })
          ContentTile("追番", "B 站番剧", Icons.Outlined.LiveTv, Modifier.weight(1f), { actions.onNavigate("anime") })
        }
        Spacer(Modifier.height(10.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
          ContentTile("听小说", "番茄有声", Icons.Outlined.Headphones, Modifier.weight(1f), { actions.onNavigate("novel") })
          ContentTile("全部来源", "其它平台", Icons.Outlined.AutoAwesome, Modifier.weight(1f), { actions.onNavigate("sources") })
          // The empty weighted box fills the third slot, so the two tiles in this row have the
          // same width as the three above.
          Box(Modifier.weight(1f))
        }
      }
    }

    // 4) 最近便签（最新3条）+ 右上“全部便签”
    SectionTitle("最近便签", trailing = {
      Text(
        "全部便签",
        fontSize = 11.sp,
        color = LocalAccentColor.current,
        modifier = Modifier.pressable(onClick = { actions.onNavigate("notesList") }),
      )
    })
    // Sorts a copy by updatedAt, newest first, and keeps at most three. Five notes give the three
    // latest, two notes give both, and zero notes lead to the prompt below.
    val recent = data.notes.sortedByDescending { it.updatedAt }.take(3)
    // The empty-state prompt opens "noteEditor" with no id.
    if (recent.isEmpty()) {
      Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.035f)).pressable(onClick = { actions.onNavigate("noteEditor") }).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Text("还没有便签，随手记一条", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.weight(1f))
        Text("新建", fontSize = 12.sp, color = accent)
      }
    } else {
      // i is 0 to 2 because recent holds at most three notes, so i % 3 gives each row its own dot
      // color: accent, then the two fixed colors.
      recent.forEachIndexed { i, note ->
        Row(
          Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).pressable(onClick = { actions.onNavigate("noteEditor/${note.id}") }).padding(vertical = 9.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // 圆点颜色按序号轮换
          Box(Modifier.size(6.dp).clip(RoundedCornerShape(99.dp)).background(listOf(accent, Color(0xFFB08A3E), Color(0xFF4C7A5E))[i % 3]))
          Spacer(Modifier.width(12.dp))
          Column(Modifier.weight(1f)) {
            // A blank title falls back to a placeholder, so the row never renders empty.
            Text(note.title.ifBlank { "无标题" }, fontSize = 12.5.sp, maxLines = 1, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis)
            // The body preview is clipped to one line and is skipped when it is blank.
            if (note.body.isNotBlank()) Text(note.body, fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis)
          }
          // Shows the same updatedAt that ordered the list, so the times read newest first.
          Text("${noteTime(note.updatedAt)}", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
      }
    }
    Spacer(Modifier.height(10.dp))
  }
}

/**
 * The caller's modifier comes first in the chain, so a weight from the parent Row sizes the tile
 * before the clip, background and padding are applied.
 */
@Composable
fun ContentTile(title: String, subtitle: String, icon: ImageVector, modifier: Modifier, onClick: () -> Unit) {
  val accent = LocalAccentColor.current
  Column(
    modifier
      .clip(RoundedCornerShape(16.dp))
      .background(MaterialTheme.colorScheme.surface)
      .pressable(onClick = { onClick() })
      .padding(13.dp),
  ) {
    Icon(icon, null, tint = accent, modifier = Modifier.size(20.dp))
    Spacer(Modifier.height(9.dp))
    Text(title, fontSize = 12.sp, fontWeight = FontWeight.Medium)
    Text(subtitle, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis)
  }
}

/**
 * Forwards the route string unchanged to the action's invoke. Parameterized routes such as
 * "noteEditor/" plus a note id are interpreted by whatever implements RouteNavigationAction.
 */
fun RouteNavigationAction.onNavigate(route: String) = invoke(route)

/**
 * The book read last, as a "continue reading" row; with no book a prompt that opens the shelf.
 */
@Composable
fun RecentlyReadCard(book: Book?, onClick: (() -> Unit)?, accent: Color, onBrowse: () -> Unit) {
  GlassCard(padding = PaddingValues(14.dp)) {
    // The ContentBookCard value becomes the receiver and its invoke() draws the row. Its click
    // lambda calls onClick only when it is not null, so a null onClick makes the row ignore taps.
    if (book != null) with(ContentBookCard({ onClick?.invoke() }, book, accent)) { invoke() }
    else Row(Modifier.fillMaxWidth().pressable(onClick = onBrowse), verticalAlignment = Alignment.CenterVertically) {
      // Tapping anywhere on this full-width row calls onBrowse. ContentScreen wires that to the
      // "library" route.
      Text("还没有在读的书", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.weight(1f))
      Text("去书架", fontSize = 12.sp, color = accent)
    }
  }
}
