/*
 * Draws a card that lists bot configurations and reports every tap through the callbacks passed
 * in, keeping no state of its own. The caller owns both the list and selectedId, so tapping a row
 * only calls onUse. The highlight moves only when the caller recomposes with a new selectedId. The
 * add link at the top and the close link at the bottom call onAdd and onClose, while each row's
 * edit and delete links pass that row's config to onEdit or onDelete.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.LinkText
import app.ui.theme.LocalAccentColor
import com.dalvanix.wanxiang.core.AiClient

/** 机器人管理内容：列出全部机器人，可切换使用、编辑、删除、新建，底部关闭。*/
@Composable
fun BotManagerContent(onAdd: () -> Unit, bots: List<BotConfig>,
    onClose: () -> Unit, selectedId: String,
    onUse: (BotConfig) -> Unit, onEdit: (BotConfig) -> Unit, onDelete: (BotConfig) -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp))
            .background(MaterialTheme.colorScheme.surface).padding(18.dp),
        verticalArrangement = Arrangement.Top) {

        Text("机器人", style = MaterialTheme.typography.titleMedium)
        Text("不内置任何第三方机器人；接口、Key、提示词全部自填，Key 加密存本机。",
            fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = 3.dp))

        Spacer(Modifier.height(12.dp))
        LinkText("+ 新建机器人", LocalAccentColor.current, onAdd)
        Spacer(Modifier.height(12.dp))

        // With an empty list this hint is the only content between the add link and the close
        // link, since the forEach below then draws no rows.
        if (bots.isEmpty()) {
            Text("还没有机器人，点上面新建一个。",
                fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        bots.forEach { b ->
            val sel = b.id == selectedId
            // sel picks the row background: the accent colour at 10% alpha for the selected bot,
            // otherwise onSurface at 4%.
            Column(
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (sel) LocalAccentColor.current.copy(alpha = 0.10f)
                        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.04f))
                    .clickable { onUse(b) }
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.Top
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A blank name (empty or whitespace only) falls back to a fixed label.
                    // weight(1f) gives the title the remaining width, so a long name is ellipsized
                    // while the in-use tag stays visible at the right.
                    Text(if (b.name.isBlank()) "YAI" else b.name,
                        fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.weight(1f),
                        maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // The tag appears on every row whose id equals selectedId, so rows with
                    // duplicate ids would all be marked.
                    if (b.id == selectedId) {
                        Spacer(Modifier.width(6.dp))
                        Text("使用中", color = MaterialTheme.colorScheme.primary,
                            fontSize = 10.sp)
                    }
                }
                Spacer(Modifier.height(3.dp))
                // If the normalized base comes back blank, a placeholder is shown instead. The
                // model is printed as it is, so an empty model leaves the line ending in " · ".
                val base = AiClient.normalizeBase(b.base).let { if (it.isBlank()) "未填接口地址" else it }
                Text("$base · ${b.model}", fontSize = 10.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.height(6.dp))
                Row {
                    LinkText("编辑", MaterialTheme.colorScheme.primary) { onEdit(b) }
                    Spacer(Modifier.width(14.dp))
                    LinkText("删除", MaterialTheme.colorScheme.error) { onDelete(b) }
                }
            }
            // This spacer also follows the last row, so together with the 8dp spacer below it
            // leaves 14dp above the close link.
            Spacer(Modifier.height(6.dp))
        }

        Spacer(Modifier.height(8.dp))
        LinkText("关闭", MaterialTheme.colorScheme.onSurfaceVariant, onClose)
    }
}
