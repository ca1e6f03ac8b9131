/*
 * Renders a calendar screen as one vertically scrolling column. A month grid drives the selected
 * day, and that day feeds the almanac lookup, the day's events and the history list below it.
 * Countdowns are listed by days remaining. Their edit and delete buttons only set state, and the
 * matching dialog or confirmation is drawn after the column whenever that state is non-null.
 * Edited events and countdowns are written through the store's update, while adding events or
 * countdowns and deleting events or countdowns go out through the caller's callbacks. The two
 * dialogs keep draft state seeded from the item being edited and hand back a built object only on
 * a valid save.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.ui.screens.ToolConfirm
import app.ui.screens.ToolCard
import app.ui.avatar.pressable
import app.ui.avatar.SectionTitle
import app.ui.theme.LocalAccentColor
import com.dalvanix.wanxiang.core.Almanac
import com.dalvanix.wanxiang.core.ToolLinks
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Countdown
import com.dalvanix.wanxiang.data.DayEvent
import com.dalvanix.wanxiang.data.weekLabel
import java.time.LocalDate
import java.time.YearMonth

/** 日历：月历网格 + 农历/今日联动 + 备忘事件 + 倒数日 */
@Composable
fun CalendarScreen(
    data: AppData, onEvent: (String, String) -> Any?, onDeleteEvent: (String) -> Unit,
    onCountdownSave: (Countdown?) -> Unit, onCountdownDelete: (String) -> Unit,
) {
    val accent = LocalAccentColor.current
    // The shown month and the selected day are separate states, each handed to MonthGrid with its
    // own setter.
    var month by remember { mutableStateOf(YearMonth.now()) }
    var selected by remember { mutableStateOf(LocalDate.now()) }
    // Each nullable state below both decides whether its dialog is shown and carries the item it
    // acts on; setting it back to null closes that dialog.
    var showAdd by remember { mutableStateOf(false) }
    var editEvent by remember { mutableStateOf<DayEvent?>(null) }
    var editCountdown by remember { mutableStateOf<Countdown?>(null) }
    var deleteEvent by remember { mutableStateOf<DayEvent?>(null) }
    var deleteCountdown by remember { mutableStateOf<Countdown?>(null) }
    val context = LocalContext.current
    // The store is remembered once per composition, so update calls below all go through the same
    // instance.
    val store = remember { AppStore.of(context) }
    // 月历可切换范围：前后各 24 个月
    val minMonth = remember { YearMonth.now().minusMonths(24) }
    // Both bounds are remembered at first composition, so the window of 24 months either way stays
    // anchored to the month the screen opened in, even if it stays open into the next month.
    val maxMonth = remember { YearMonth.now().plusMonths(24) }

    // Only this column scrolls; the dialogs further down are composed outside it and overlay the
    // whole screen.
    Column(
        Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
    ) {
        Spacer(Modifier.height(6.dp))

        ToolCard(contentPadding = PaddingValues(16.dp)) {
            MonthGrid(month, minMonth, maxMonth, { month = it }, selected, { selected = it }, data, accent)
        }

        // 选中日的农历/节气/节日
        val info = remember(selected) { Almanac.of(selected) }
        // Empty festivals become null so listOfNotNull drops them instead of adding an empty
        // segment. For example, lunar text "X", no term and festivals ["A","B"] give "X · A · B".
        // If every part is missing, the joined string is blank and the fallback depends on whether
        // the selected day is today.
        val sub = listOfNotNull(info.lunar?.text, info.term, info.festivals.ifEmpty { null }?.joinToString(" · ")).joinToString(" · ")
            .ifBlank { if (selected == LocalDate.now()) "今天" else "点击上方日期切换" }
        // weekLabel gets the ISO form from LocalDate.toString, such as "2026-03-20".
        SectionTitle("${selected.monthValue} 月 ${selected.dayOfMonth} 日 · ${weekLabel(selected.toString())}", sub)
        // Events are looked up by the same ISO date string on each recomposition without remember,
        // so a change in data shows up at once.
        val evs = ToolLinks.eventsForDate(data, selected.toString())
        ToolCard(contentPadding = PaddingValues(15.dp)) {
            // The save lambda drops blank text and trims the rest before passing the date and text
            // to onEvent.
            CalendarEventsContent(evs, stateView(editEvent) { editEvent = it }, stateView(deleteEvent) { deleteEvent = it }, stateView(selected) { selected = it }, accent) { d, t -> if (t.isNotBlank()) onEvent(d, t.trim()) }.run { invoke() }
        }
        // 历史上的今天
        if (info.history.isNotEmpty()) {
            SectionTitle("历史上的今天", "${selected.monthValue} 月 ${selected.dayOfMonth} 日")
            ToolCard(contentPadding = PaddingValues(15.dp)) {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each history entry is destructured into a year and a text; the fixed 50dp
                    // year column keeps the texts aligned.
                    info.history.forEach { (y, t) ->
                        Row { Text("$y 年", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = accent, modifier = Modifier.width(50.dp)); Text(t, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.weight(1f)) }
                    }
                }
            }
        }

        // 倒数日
        SectionTitle("倒数日") { AddChip { showAdd = true } }
        // With no countdowns, a hint card is shown in place of the list.
        if (data.countdowns.isEmpty()) ToolCard(contentPadding = PaddingValues(15.dp)) {
            Column {
                Text("暂无倒数日", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text("点击右上角添加", fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f))
            }
        }
        else Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Sorting ascending puts past dates (negative counts) first, then today, then upcoming
            // ones; for example, values -5, 12 and 0 list as -5, 0, 12.
            data.countdowns.sortedBy { ToolLinks.daysUntil(it) }.forEach { c ->
                val d = ToolLinks.daysUntil(c); val next = ToolLinks.fmt(ToolLinks.nextOccurrence(c))
                ToolCard(contentPadding = PaddingValues(14.dp)) {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            Modifier.size(44.dp).clip(MaterialTheme.shapes.medium).background(accent.copy(alpha = 0.10f)),
                            contentAlignment = Alignment.Center,
                        ) { Text(ToolLinks.countdownEmoji(c.emoji), fontSize = 22.sp) }
                        Spacer(Modifier.width(12.dp))
                        Column(Modifier.weight(1f)) {
                            Text(c.title, fontSize = 13.5.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            Text("$next${if (c.repeat) " · 每年循环" else ""}", fontSize = 10.5.sp, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f))
                        }
                        // The label cases trace as 0 → "就在今天", 7 → "7天", -4 → "过去4天". The error
                        // colour applies only to 0 through 3 inclusive, so past countdowns keep
                        // the accent colour.
                        Text(if (d == 0L) "就在今天" else if (d > 0) "${d}天" else "过去${-d}天", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = if (d in 0..3) MaterialTheme.colorScheme.error else accent)
                        // Neither button changes data directly; each only sets the state that
                        // opens its dialog below.
                        PressableBox(enabled = true, onClick = { editCountdown = c }, modifier = Modifier.padding(horizontal = 4.dp)) { Text("✏️", fontSize = 12.sp) }
                        PressableBox(enabled = true, onClick = { deleteCountdown = c }) { Text("🗑️", fontSize = 12.sp) }
                    }
                }
            }
        }
        Spacer(Modifier.height(28.dp))
    }

    // Saving from the add dialog passes the new countdown to onCountdownSave and then closes the
    // dialog.
    if (showAdd) CountdownDialog(onDismiss = { showAdd = false }, onSave = { c -> onCountdownSave(c); showAdd = false })
    // The edited event replaces the entry with the same id. If no id matches, map leaves the list
    // unchanged.
    editEvent?.let { e ->
        EventEditDialog(e, { updated ->
            store.update { d -> d.copy(events = d.events.map { if (it.id == updated.id) updated else it }) }
            editEvent = null
        }, { editEvent = null })
    }
    // Arguments here are positional: the existing countdown, then dismiss, then save. The save
    // replaces the entry with the matching id in the store.
    editCountdown?.let { c ->
        CountdownDialog(c, { editCountdown = null }, { updated ->
            store.update { d -> d.copy(countdowns = d.countdowns.map { if (it.id == updated.id) updated else it }) }
            editCountdown = null
        })
    }

    deleteEvent?.let { e ->
        val isTodo = e.id.startsWith("todo:")
        val msg = if (isTodo) "这是待办「${e.text.removePrefix("待办：")}」的截止提醒，删除会同时删除对应待办，无法恢复。确定继续吗？"
        else "删除备忘「${e.text}」？此操作无法撤销。"
        ToolConfirm(
            "删除日程", msg, confirmText = "删除", destructive = true,
            onConfirm = {
                if (isTodo) store.update { it.copy(todos = it.todos.filterNot { t -> t.id == e.id.removePrefix("todo:") }) }
                else onDeleteEvent(e.id)
                deleteEvent = null
            },
            onDismiss = { deleteEvent = null },
        )
    }
    // Countdown deletion goes only through the caller's callback, by id.
    deleteCountdown?.let { c ->
        ToolConfirm(
            "删除倒数日", "删除「${c.title}」？此操作无法撤销。", confirmText = "删除", destructive = true,
            onConfirm = { onCountdownDelete(c.id); deleteCountdown = null },
            onDismiss = { deleteCountdown = null },
        )
    }
}

/** 倒数日简易管理对话框（标题 + 日期 YYYY-MM-DD + 表情 + 每年循环），添加/编辑共用 */
@Composable
fun CountdownDialog(existing: Countdown? = null, onDismiss: () -> Unit, onSave: (Countdown) -> Unit) {
    // Drafts are seeded from the existing countdown or from defaults. Because remember has no
    // keys, they belong to this dialog instance.
    var title by remember { mutableStateOf(existing?.title ?: "") }
    // A new countdown defaults to 30 days from today in ISO form.
    var date by remember { mutableStateOf(existing?.date ?: LocalDate.now().plusDays(30).toString()) }
    // The stored emoji, or an empty string for a new countdown, is passed through countdownEmoji
    // before it is shown as the current pick.
    var emoji by remember { mutableStateOf(ToolLinks.countdownEmoji(existing?.emoji ?: "")) }
    var repeat by remember { mutableStateOf(existing?.repeat ?: false) }
    val emojis = ToolLinks.COUNTDOWN_EMOJIS
    Dialog(onDismissRequest = onDismiss) {
        val colors = MaterialTheme.colorScheme
        Column(
            Modifier.fillMaxWidth().clip(MaterialTheme.shapes.large)
                .background(colors.surfaceVariant).padding(18.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(if (existing != null) "✏️ 编辑重要日" else "🗓️ 添加重要日", fontSize = 14.sp, fontWeight = FontWeight.Bold)
            OutlinedTextField(value = title, onValueChange = { title = it }, label = { Text("重要日名称（如：妈妈的生日）") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = date, onValueChange = { date = it }, label = { Text("日期 yyyy-MM-dd") }, singleLine = true, modifier = Modifier.fillMaxWidth(), supportingText = { Text("格式如 2026-03-20") })
            // 表情
            Text("表情", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = colors.onSurfaceVariant)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Every choice gets equal weight, so the row is split evenly by the number of
                // emojis.
                emojis.forEach { e ->
                    val sel = emoji == e
                    Box(
                        Modifier.weight(1f).clip(MaterialTheme.shapes.medium)
                            .clickable { emoji = e }
                            .background(if (sel) colors.primary.copy(alpha = 0.18f) else colors.surfaceVariant.copy(alpha = 0.5f))
                            .padding(vertical = 10.dp),
                        contentAlignment = Alignment.Center,
                    ) { Text(e, fontSize = 20.sp) }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Checkbox(repeat, { repeat = it })
                Text("每年循环", fontSize = 12.sp, color = colors.onSurfaceVariant)
            }
            Text("已选：$emoji ｜ 赋予色彩心理学功能（可随时更换）", fontSize = 11.sp, color = colors.onSurfaceVariant)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End)) {
                TextButton({ onDismiss() }) { Text("取消") }
                TextButton({
                    // The date field must parse as an ISO date and the title must not be blank.
                    // The saved date is re-serialised from the parsed value, and the id is kept
                    // when editing or made from "c" plus the current milliseconds when adding.
                    val parsed = runCatching { LocalDate.parse(date) }.getOrNull()
                    if (title.isNotBlank() && parsed != null)
                        onSave(Countdown(existing?.id ?: "c" + System.currentTimeMillis(), title.trim(), parsed.toString(), emoji, repeat))
                }, enabled = title.isNotBlank() && runCatching { LocalDate.parse(date) }.isSuccess) { Text("保存") }
            }
        }
    }
}

/** 编辑日程：标题 + 日期 + 时间（时间可清空）+ 快捷日期 */
@Composable
fun EventEditDialog(ev: DayEvent, onSave: (DayEvent) -> Unit, onDismiss: () -> Unit) {
    // Drafts start from the event's own text, date and time.
    var title by remember { mutableStateOf(ev.text) }
    var date by remember { mutableStateOf(ev.date) }
    var time by remember { mutableStateOf(ev.time) }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.fillMaxWidth().clip(MaterialTheme.shapes.large)
                .background(MaterialTheme.colorScheme.surfaceVariant).padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("✏️ 编辑日程", fontSize = 14.sp, fontWeight = FontWeight.Bold)
            OutlinedTextField(value = title, onValueChange = { title = it }, singleLine = true, modifier = Modifier.fillMaxWidth(), label = { Text("内容") })
            // 左右等分：左日期快捷键 + 使用说明；右上时间选择器 + 下方「不设定时间」清除
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Each chip overwrites the date with an ISO string counted from today.
                        // "下个月" uses plusMonths, so January 31 becomes the last day of February.
                        QuickDateChip("今天") { date = LocalDate.now().toString() }
                        QuickDateChip("明天") { date = LocalDate.now().plusDays(1).toString() }
                        QuickDateChip("下周") { date = LocalDate.now().plusDays(7).toString() }
                        QuickDateChip("下个月") { date = LocalDate.now().plusMonths(1).toString() }
                    }
                    Text("修改后保存即更新", fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant, lineHeight = 15.sp)
                }
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    TimeField(time, { time = it }, modifier = Modifier.fillMaxWidth())
                    // The clear link appears only while a time is set, and it empties the time
                    // string.
                    if (time.isNotEmpty()) Text("不设定时间", fontSize = 10.5.sp, color = MaterialTheme.colorScheme.primary, modifier = Modifier.pressable(true) { time = "" })
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End)) {
                TextButton({ onDismiss() }) { Text("取消") }
                TextButton({
                    // copy keeps the event's id and every other field, and replaces only text,
                    // date and time.
                    if (title.isNotBlank()) onSave(ev.copy(text = title, date = date, time = time))
                }, enabled = title.isNotBlank()) { Text("保存") }
            }
        }
    }
}

/**
 * Draws a 32dp round arrow button. When disabled it is drawn at 35% alpha, and the same flag is
 * passed to pressable.
 */
@Composable
fun NavArrow(text: String, enabled: Boolean, onClick: () -> Unit) {
    Box(
        Modifier.size(32.dp).clip(CircleShape).alpha(if (enabled) 1f else 0.35f)
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f))
            .pressable(enabled, onClick = onClick), contentAlignment = Alignment.Center,
    ) { Text(text, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
}
