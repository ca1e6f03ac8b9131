/*
 * Discover page: a header, a segmented switch over four sections, and the body of one section. The
 * section comes from the route, not local state: the switch navigates to "today?section=<id>", and
 * the new section argument picks the body, which AnimatedContent then animates. Every jump is a
 * route string passed to onOpenRoute, and store changes go through the passed StoreUpdateAction
 * instances. homeHeader draws the title with the date, the nickname and the search and all-tools
 * icons.
 */
package app.ui.screens

import android.widget.Toast
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Widgets
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.nav.NavRegistry
import app.ui.actions.ClearDataAction
import app.ui.actions.CodeSelectAction
import app.ui.actions.ConfirmActionHandler
import app.ui.actions.RouteNavigationAction
import app.ui.actions.SnackbarDismissAction
import app.ui.actions.StoreUpdateAction
import app.ui.avatar.GlassCard
import app.ui.avatar.LinkText
import app.ui.avatar.SectionTitle
import app.ui.avatar.Segmented
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import app.ui.theme.LocalBackgroundStyle
import app.ui.theme.lightBlueAccent
import app.ui.theme.sectionPadding
import com.dalvanix.wanxiang.core.WeatherApi
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.fmtMoney
import com.dalvanix.wanxiang.data.today
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** 发现页的四个分区：NavigationState.todoSection 的取值与标题。 */
private val homeSections = listOf("today" to "今日", "telecom" to "通信", "bills" to "账单", "content" to "内容")

/**
 * 发现页（底栏第三项）。[section] 选分区：今日是天气条、待确认结果、倒数日与今日概览、今日待办、
 * 最近使用；通信与账单两区都带短信解析出的待确认结果；内容区是阅读与音乐入口。
 * [onOpenSearch] opens the recharge dialog; every other jump goes through [onOpenRoute] as a link.
 */
@Composable
fun homeScreen(
    data: AppData,
    onRun: ConfirmActionHandler,
    onDismissActionResult: SnackbarDismissAction,
    onClearPending: ClearDataAction,
    onOpenRoute: RouteNavigationAction,
    onOpenSearch: () -> Unit,
    onToggleTodo: StoreUpdateAction,
    onAddWater: StoreUpdateAction,
    section: String,
    onWeatherUpdate: StoreUpdateAction,
) {
    // This scope is tied to the composition, so a weather fetch still running is cancelled when
    // the page leaves.
    val scope = rememberCoroutineScope()
    // Context is used only for the weather failure toast.
    val context = LocalContext.current
    val accent = LocalAccentColor.current
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = sectionPadding)) {
        homeHeader(data, { onOpenRoute("search") }, { onOpenRoute("tools") })
        Spacer(Modifier.height(12.dp))
        // Unknown section ids give -1, which is coerced to 0. For example, section "xyz" shows the
        // 今日 body.
        val index = homeSections.indexOfFirst { it.first == section }.coerceAtLeast(0)
        // Tapping a segment navigates instead of setting local state. For example, tapping 账单
        // opens "today?section=bills".
        Segmented(homeSections.map { it.second }, index, Modifier.fillMaxWidth()) { onOpenRoute("today?section=" + homeSections[it].first) }
        // Keyed by the section id, so switching runs the content transition; s is the id being
        // shown.
        AnimatedContent(homeSections[index].first, label = "section") { s ->
            Column(Modifier.fillMaxWidth()) {
                when (s) {
                    "telecom" -> {
                        // The reply card appears only when a pending result exists.
                        data.pending?.let { p ->
                            Spacer(Modifier.height(14.dp))
                            GlassCard(padding = PaddingValues(15.dp)) { TelecomReplyContent(p, onClearPending, accent, onDismissActionResult)(this) }
                        }
                        // The subtitle shows the balance through fmtMoney and the remaining data
                        // in MB, both from data.account.
                        SectionTitle(data.carrier.label, "余额 ¥${fmtMoney(data.account.balance)} · 剩余流量 ${data.account.dataLeftMb} MB") {
                            LinkText("详情") { onOpenRoute("telecom") }
                        }
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Each triple's first value is the code that CodeSelectAction sends to
                            // onRun with data: 话费 is 1, 流量 2, 账单 0 and 积分 8.
                            listOf(Triple(1, "话费", Icons.Filled.Refresh), Triple(2, "流量", Icons.Filled.Refresh), Triple(0, "账单", Icons.Filled.DateRange), Triple(8, "积分", Icons.Filled.Star)).forEach { (k, label, icon) ->
                                Column(Modifier.weight(1f).pressable(onClick = CodeSelectAction(onRun, data, k)).padding(vertical = 8.dp)) {
                                    QuickActionItem(accent, icon, label)(this)
                                }
                            }
                            // The fifth cell runs no code. It calls onOpenSearch, which opens the
                            // recharge dialog.
                            Column(Modifier.weight(1f).pressable(onClick = onOpenSearch).padding(vertical = 8.dp)) {
                                QuickActionItem(lightBlueAccent, Icons.Filled.Call, "充值")(this)
                            }
                        }
                    }
                    "bills" -> {
                        // Same pending-result block as the today section.
                        PendingResultContent(data, onClearPending, onDismissActionResult)
                        SectionTitle("账单", data.carrier.label + " · 按月") { LinkText("全部") { onOpenRoute("bill") } }
                        // The empty hint shows when there are no bills, and the list below then
                        // draws nothing.
                        if (data.bills.isEmpty()) {
                            Text("还没有账单。发送账单查询指令，回信会自动解析到这里。", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                        }
                        // Bills are sorted by month in descending order and cut to six. Tapping
                        // any row opens the bill page.
                        data.bills.sortedByDescending { it.month }.take(6).forEach { b ->
                            SettingRow(b.month, "¥" + fmtMoney(b.total) + (if (b.source.isNotBlank()) " · " + b.source else "")) { onOpenRoute("bill") }
                        }
                    }
                    "content" -> {
                        SectionTitle("内容", "阅读、音乐、电台与随手记")
                        SettingRow("内容首页", "继续阅读、最近播放") { onOpenRoute("content") }
                        // Each row jumps by route id, and the counts come straight from data.books
                        // and data.notes.
                        SettingRow("书架", "${data.books.size} 本在架") { onOpenRoute("books") }
                        SettingRow("音乐 · 电台", "网络电台与本地音乐") { onOpenRoute("music") }
                        SettingRow("网络书库", "OPDS 目录") { onOpenRoute("opds") }
                        SettingRow("便签", "${data.notes.size} 条") { onOpenRoute("notes") }
                    }
                    else -> {
                        Spacer(Modifier.height(14.dp))
                        // The refresh lambda launches in the composition scope; the strip also
                        // receives data.city to show.
                        WeatherStrip(data.weather, {
                            scope.launch {
                                // mapCatching passes the found city to fetch, and getOrThrow
                                // rethrows a fetch failure inside it, so one onFailure covers both
                                // steps. Only a success updates the store through onWeatherUpdate,
                                // and a cancellation is not toasted.
                                WeatherApi.searchCity(data.city).mapCatching { WeatherApi.fetch(it).getOrThrow() }.onSuccess { onWeatherUpdate(it) }
                                    .onFailure { if (it !is CancellationException) Toast.makeText(context, "天气更新失败", Toast.LENGTH_SHORT).show() }
                            }
                        }, data.city)
                        PendingResultContent(data, onClearPending, onDismissActionResult)
                        Spacer(Modifier.height(14.dp))
                        // HomeContent receives the add-water action for its drink card.
                        HomeContent(data, onOpenRoute, onAddWater)
                        val todos = data.todos.filter { !it.done && (it.due.isBlank() || it.due <= today()) }
                        if (todos.isNotEmpty()) {
                            SectionTitle("今日待办", "${todos.size} 项") { LinkText("全部") { onOpenRoute("todo") } }
                            todos.take(5).forEach { t -> SettingRow((if (t.done) "✓ " else "○ ") + t.title, t.due.ifBlank { "无截止日" }) { onToggleTodo(t.id) } }
                        }
                        // Recent ids that NavRegistry cannot resolve are dropped, so the section
                        // hides when none remain.
                        val recent = data.recentTools.mapNotNull { NavRegistry.findDestination(it) }
                        if (recent.isNotEmpty()) {
                            Spacer(Modifier.height(14.dp))
                            // RecentToolsSection returns a composable that is invoked at once;
                            // tapping a tool opens it by its id.
                            RecentToolsSection(recent, accent) { onOpenRoute(it.id) }()
                        }
                    }
                }
                // Bottom space after every section body.
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/** 发现页顶部：标题、日期与称呼，右侧搜索和全部功能。 */
@Composable
fun homeHeader(data: AppData, onSearch: () -> Unit, onTools: () -> Unit) {
    // Title size, weight and tracking come from LocalBackgroundStyle.
    val t = LocalBackgroundStyle.current
    Row(Modifier.fillMaxWidth().padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text("发现", fontSize = t.titleSize, fontWeight = t.titleWeight, letterSpacing = t.titleTracking)
            // The date line appends the nickname only when it is not blank.
            Text(today() + (if (data.nickname.isNotBlank()) " · " + data.nickname else ""), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
        // These icons call the lambdas homeScreen passes, which open the "search" and "tools"
        // routes.
        Icon(Icons.Outlined.Search, "搜索", Modifier.pressable(onClick = onSearch).padding(8.dp))
        Icon(Icons.Outlined.Widgets, "全部功能", Modifier.pressable(onClick = onTools).padding(8.dp))
    }
}
