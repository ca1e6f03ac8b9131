package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.avatar.Pill
import app.ui.avatar.pressable
import app.ui.theme.blueAccent
import app.ui.theme.lightBlueAccent
import app.ui.theme.lightRoseAccent

import com.dalvanix.wanxiang.data.TODO_CATS
import com.dalvanix.wanxiang.data.Todo
import com.dalvanix.wanxiang.data.today

/**
 * 单条待办卡片内容。
 *
 * <p>左:48dp 点击区内嵌 22dp 完成圆(完成态 blueAccent 实心 + Check;未完成态 onSurface 9% 底),点击切换;
 * 中:标题(最多 2 行,完成态删除线 + onSurfaceVariant)及 chip 行:分类(按 cat 查 TODO_CATS,缺省"生活")、
 * 可选重复 chip(blueAccent ⟳ label)、重要性 chip(仅 priority=2)、到期 chip(逾期 rose,其它 lightBlue);
 * 右:编辑 19dp Edit(onSurfaceVariant 0.7),删除 19dp Delete(error 0.75)。
 */
class TodoItemContent(
        private val onToggle: () -> Unit,
        private val onEdit: () -> Unit,
        private val onDelete: () -> Unit,
        private val todo: Todo,
) {

    @Composable
    fun ColumnScope.invoke() {
        // The Row sets no width of its own. The fixed pieces take 48 + 4 + 44 + 44 = 140dp, and
        // the weighted text column gets whatever width the parent leaves.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // 完成复选框——48dp scope 圆,内嵌 22dp 视觉圆
            Box(
                    modifier = Modifier.size(48.dp).clip(CircleShape).pressable(onClick = onToggle),
                    contentAlignment = Alignment.Center,
            ) {
                val ringBg =
                        if (todo.done) blueAccent
                        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.09f)
                Box(
                        modifier = Modifier.size(22.dp).clip(CircleShape).background(ringBg),
                        contentAlignment = Alignment.Center,
                ) {
                    if (todo.done) {
                        // A null content description leaves the icon unannounced. The mark is
                        // drawn white against the blueAccent fill, the only fill it ever appears
                        // on.
                        Icon(Icons.Filled.Check, null, Modifier.size(14.dp), Color.White)
                    }
                }
            }
            Spacer(Modifier.width(4.dp))
            // weight(1f) resolves against the enclosing Row, so a long title ellipsizes instead of
            // pushing the icon targets out of the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                val titleColor =
                        if (todo.done) MaterialTheme.colorScheme.onSurfaceVariant
                        else MaterialTheme.colorScheme.onSurface
                Text(
                        text = todo.title,
                        color = titleColor,
                        fontSize = 13.sp,
                        fontWeight = if (todo.done) FontWeight.Normal else FontWeight.Medium,
                        textDecoration =
                                if (todo.done) TextDecoration.LineThrough else TextDecoration.None,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                )
                // 分类/重复/重要/到期 chip 行 —— 同风格的 mini Pill
                Row(
                        modifier = Modifier.padding(top = 5.dp),
                        horizontalArrangement = Arrangement.spacedBy(5.dp),
                ) {
                    val cat = TODO_CATS.firstOrNull { it.first == todo.cat }
                    val catLabel = cat?.second ?: "生活"
                    Pill(catLabel, Color(0xFF7C8CFF))
                    if (todo.repeat != "none") {
                        Pill("⟳" + Todo.repeatLabel(todo.repeat), blueAccent)
                    }
                    // Only priority 2 gets a chip; every other priority value shows nothing.
                    if (todo.priority == 2) Pill("重要", lightRoseAccent)
                    // A blank due string suppresses the due chip entirely.
                    if (!todo.due.isBlank()) {
                        val st =
                                when {
                                    // due and today() are compared as strings, so this test
                                    // follows date order only while both use the same fixed-width
                                    // format with the most significant field first. A done item is
                                    // never labelled overdue.
                                    todo.due < today() && !todo.done -> "逾期"
                                    todo.due == today() -> "今天"
                                    else -> todo.due.drop(5)
                                }
                        // The colour repeats the overdue test. A done item with a past due date
                        // therefore falls to the else branch: it shows its due value minus the
                        // first five characters and is tinted lightBlue.
                        Pill(st, if (todo.due < today() && !todo.done) lightRoseAccent else lightBlueAccent)
                    }
                }
            }
            // 编辑
            Box(
                    modifier = Modifier.size(44.dp).clip(CircleShape).pressable(onClick = onEdit),
                    contentAlignment = Alignment.Center,
            ) {
                Icon(
                        Icons.Filled.Edit,
                        null,
                        Modifier.size(19.dp),
                        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                )
            }
            // 删除
            Box(
                    modifier = Modifier.size(44.dp).clip(CircleShape).pressable(onClick = onDelete),
                    contentAlignment = Alignment.Center,
            ) {
                // The tap calls onDelete directly; this row has no confirmation step.
                Icon(
                        Icons.Filled.Delete,
                        null,
                        Modifier.size(19.dp),
                        MaterialTheme.colorScheme.error.copy(alpha = 0.75f),
                )
            }
        }
    }
}
