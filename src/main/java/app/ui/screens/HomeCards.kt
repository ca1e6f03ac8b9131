/*
 * Building blocks for the home page and the daily overview. The cards and cells turn taps into
 * route strings for RouteNavigationAction or amounts for StoreUpdateAction. ToolId names the route
 * ids the overview cells open, and cardRow is the GlassCard wrapper the small cards share.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.actions.RouteNavigationAction
import app.ui.actions.StoreUpdateAction
import app.ui.avatar.GlassCard
import app.ui.avatar.LinkText
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import com.dalvanix.wanxiang.core.ToolLinks
import com.dalvanix.wanxiang.data.Countdown

// 首页正文（HomeContent）与今日概览用到的小块。

// Tool ids the overview cells open.
object ToolId {
    /**
     * These are route id values, not display names: the health cell opens "water".
     */
    const val Health = "water"
    /**
     * The timer cell opens "focus", the same route the focus card uses.
     */
    const val Timer = "focus"
    const val Todo = "todo"
    const val Expense = "ledger"
}

// 区块标题右侧的「全部」：倒数日进日历。
@Composable
fun HomeSectionAction(onNav: RouteNavigationAction, index: Int) =
    LinkText("全部", LocalAccentColor.current) { onNav(if (index == 7) "calendar" else "tools") }

// 首页横排的小倒数日卡，点开日历。
@Composable
fun countdownCard(c: Countdown, onNav: RouteNavigationAction) {
    // Day difference from ToolLinks; 0 is shown as 今天 below.
    val days = ToolLinks.daysUntil(c)
    // A fixed 128 dp width keeps the cards uniform in the horizontal row; tapping opens the
    // calendar.
    cardRow(Modifier.width(128.dp), { onNav("calendar") }, contentPadding = PaddingValues(12.dp)) {
        // maxLines = 1 stops a long title from making the card taller.
        Text(ToolLinks.countdownEmoji(c.emoji) + " " + c.title, fontSize = 12.sp, maxLines = 1)
        Text(if (days == 0L) "今天" else "$days 天", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = LocalAccentColor.current,
            modifier = Modifier.padding(top = 4.dp))
    }
}

// 两张入口卡：0 饮水，2 专注。
class HomeCardClick(private val onNav: RouteNavigationAction, private val index: Int) : () -> Unit {
    /**
     * Index 0 opens water, and every other index opens focus.
     */
    override fun invoke() = onNav(if (index == 0) "water" else "focus")
}

/**
 * Thin wrapper that passes contentPadding to GlassCard as its padding.
 */
@Composable
fun cardRow(modifier: Modifier = Modifier, onClick: (() -> Unit)? = null, contentPadding: PaddingValues, content: @Composable ColumnScope.() -> Unit) =
    GlassCard(modifier, onClick, padding = contentPadding, content = content)

// 饮水卡：一键记一杯 250 ml。
@Composable
fun StoreCardContent(onChange: StoreUpdateAction) {
    Text("饮水", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    Text("喝一杯就记一笔", fontSize = 10.5.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    Spacer(Modifier.height(8.dp))
    // Each tap adds 250, the amount the label shows in ml.
    LinkText("+250 ml", LocalAccentColor.current) { onChange(250) }
}

// 专注卡：去番茄钟。
@Composable
fun NavCardContent(onNav: RouteNavigationAction) {
    Text("专注", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    Text("来一个 25 分钟", fontSize = 10.5.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    Spacer(Modifier.height(8.dp))
    // Opens the focus route; the 25 minutes appears only in the label text here.
    LinkText("开始", LocalAccentColor.current) { onNav("focus") }
}

/**
 * DailyReportCardContent returns a ColumnScope function, which is invoked with this scope so it
 * lays out in the caller's column.
 */
@Composable
fun ColumnScope.DailyReportCard(report: ToolLinks.DailyReport, onNav: RouteNavigationAction) = DailyReportCardContent(report, onNav)(this)

// 概览格：数值 + 标签，点开对应工具。
@Composable
fun RowScope.overviewCell(label: String, value: String, color: Color, onClick: () -> Unit) {
    // weight(1f) gives each cell an equal share of the row. pressable comes before padding, so the
    // padding is part of the tap target.
    Column(Modifier.weight(1f).pressable(onClick = onClick).padding(vertical = 4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // maxLines = 1 stops a long value from pushing the label down.
        Text(value, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = color, maxLines = 1)
        Text(label, fontSize = 10.5.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
