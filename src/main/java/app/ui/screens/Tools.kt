/*
 * Builds a tools screen that lists navigation destinations under named groups, with recent and
 * favourite sections above them and an edit mode for reordering. While editing, group order, tool
 * order and per-tool group overrides live in local Compose state seeded from AppData. Pressing
 * done writes them back through AppStore as "id@group" strings. Arrow presses swap a tool with its
 * neighbour in the flat tool order, and the grouped display list is rebuilt from that order on
 * each recomposition.
 */
package app.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.nav.NavDestination
import app.nav.NavRegistry
import app.ui.avatar.ConfirmDialog
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor
import app.ui.theme.cardSpacing
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

/**
 * The built-in group order; any stored group order is checked against this list, and reset
 * restores it.
 */
private val groupNames = listOf("内容", "安排", "记录", "查看", "静心", "保管", "通信", "设置")

/**
 * A null store leaves the screen working, but saving, favouriting and reset calls are skipped
 * through the safe calls.
 */
@Composable
fun ToolsScreen(data: AppData, store: AppStore?, onNav: (String) -> Unit) {
    val accent = LocalAccentColor.current
    var editMode by remember { mutableStateOf(false) }
    var showResetConfirm by remember { mutableStateOf(false) }
    var showWipeConfirm by remember { mutableStateOf(false) }

    // Keyed on editMode, so toggling edit mode re-reads saved data and drops unsaved local edits.
    // Unknown stored names are dropped and missing built-in groups are appended in default order.
    // For example, a stored list holding only the third group yields that group first, then the
    // other seven in built-in order.
    var groupOrder by remember(editMode, data.groupOrder) {
        mutableStateOf(
            (data.groupOrder.filter { it in groupNames } + groupNames.filter { it !in data.groupOrder })
        )
    }
    // Only entries of the form "id@group" with a known group become overrides; plain ids carry no
    // override.
    var toolOverrides by remember(editMode, data.toolOrder) {
        mutableStateOf(
            data.toolOrder
                .mapNotNull { line ->
                    if ('@' !in line) return@mapNotNull null
                    // With limit 2, "a@b@c" splits into "a" and "b@c", and that fails the group
                    // check below.
                    val parts = line.split('@', limit = 2)
                    if (parts.size != 2 || parts[0].isBlank() || parts[1] !in groupNames) null
                    else parts[0] to parts[1]
                }.toMap()
        )
    }
    // Stored ids lose any "@group" suffix. Ids the registry no longer has are dropped, and
    // registry ids never stored are appended, so every destination has a position.
    var toolOrder by remember(editMode, data.toolOrder) {
        val names = data.toolOrder.map { it.substringBefore('@') }
        val known = names.filter { name -> NavRegistry.destinations.any { it.id == name } }
        mutableStateOf(known + NavRegistry.destinations.map { it.id }.filter { it !in names })
    }

    // Moving a tool onto a neighbour adopts the neighbour's group; the override is dropped
    // when that group is the tool's built-in one.
    fun moveTool(delta: Int, id: String) {
        // Example: with order [a, b, c], moveTool(-1, "b") gives i = 1, j = 0 and neighbour a, so
        // b takes a's group and the order becomes [b, a, c].
        val i = toolOrder.indexOf(id)
        val j = i + delta
        if (i < 0 || j < 0 || j >= toolOrder.size) return
        val neighbour = toolOrder[j]
        // The neighbour's effective group, meaning its override or else its built-in category. If
        // the neighbour has neither, nothing moves.
        val targetGroup = toolOverrides[neighbour]
            ?: NavRegistry.destinations.firstOrNull { it.id == neighbour }?.category
            ?: return
        val defaultGroup = NavRegistry.destinations.firstOrNull { it.id == id }?.category
        // Storing an override only when it differs from the built-in category keeps saved strings
        // as plain ids wherever possible.
        toolOverrides = if (targetGroup == defaultGroup) toolOverrides - id else toolOverrides + (id to targetGroup)
        toolOrder = moveItem(delta, toolOrder, id)
    }

    // Ids with no registry entry are skipped, so the recent and saved sections show only existing
    // destinations.
    val recent = remember(data.recentTools) {
        data.recentTools.mapNotNull { id -> NavRegistry.destinations.firstOrNull { it.id == id } }
    }
    val saved = remember(data.favTools) {
        data.favTools.mapNotNull { id -> NavRegistry.destinations.firstOrNull { it.id == id } }
    }
    // Flattens groups into header and entry rows, following groupOrder. A tool belongs to its
    // override group if it has one, otherwise to its category. Empty groups produce no header.
    val tools = groupOrder.flatMap { group ->
        val items = NavRegistry.destinations
            .filter { (toolOverrides[it.id] ?: it.category) == group }
            .sortedWith(compareBy { toolOrder.indexOf(it.id) })
        if (items.isEmpty()) emptyList()
        else listOf(DisplayRow.Head(group)) + items.map { DisplayRow.NavEntry(it) }
    }

    // The 58dp cap for the header shift, converted to pixels once per density.
    val headerExtra = with(LocalDensity.current) { 58.dp.toPx() }
    var headerOffset by remember { mutableFloatStateOf(0f) }
    val listState = rememberLazyListState()
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(start = cardSpacing, top = 0.dp, end = cardSpacing, bottom = 36.dp),
    ) {
        // 顶部说明与排序开关；点「完成」时把顺序与分组归属（"id@group"）一并存下
        item {
            Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(if (editMode) "用箭头调整顺序，可跨组迁移；点「完成」保存" else "点一行直接用；长按可收藏/取消收藏",
                    Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
                if (editMode) Text("恢复默认", Modifier.pressable(onClick = { showResetConfirm = true }).padding(6.dp), color = accent, fontSize = 11.5.sp)
                if (editMode) Text("彻底重置", Modifier.pressable(onClick = { showWipeConfirm = true }).padding(6.dp), color = MaterialTheme.colorScheme.error, fontSize = 11.5.sp)
                // In edit mode, the done button saves toolOrder, appending "@group" only to
                // overridden tools. Flipping editMode then re-keys the remembered state above, so
                // it reloads from data.
                Text(if (editMode) "完成" else "排序", Modifier.pressable(onClick = {
                    if (editMode) store?.applyTools(toolOrder.map { id -> toolOverrides[id]?.let { "$id@$it" } ?: id }, groupOrder)
                    editMode = !editMode
                }).padding(6.dp), color = accent, fontSize = 11.5.sp, fontWeight = FontWeight.Medium)
            }
        }
        if (recent.isNotEmpty()) {
            item { GroupHead("最近使用") }
            // The prefixes keep keys unique even though one destination can appear in recent,
            // saved and the main list at once. The same key in two items would break LazyColumn.
            items(recent, key = { "recent_${it.route}" }) { dest ->
                ToolRow(dest, accent, dest.id in data.favTools, false, { onNav(dest.id) }, {})
            }
        }
        if (saved.isNotEmpty()) {
            item { GroupHead("已收藏") }
            items(saved, key = { "fav_${it.route}" }) { dest ->
                ToolRow(dest, accent, true, false, { onNav(dest.id) }, {})
            }
        }
        // Header and entry rows need distinct prefixes, because a group name and a route share one
        // key space.
        items(tools, key = { row ->
            when (row) {
                is DisplayRow.NavEntry -> "nav_${row.dest.route}"
                is DisplayRow.Head -> "head_${row.name}"
            }
        }) { row ->
            when (row) {
                is DisplayRow.NavEntry -> {
                    val dest = row.dest
                    val id = dest.id
                    val isSaved = id in data.favTools
                    // Entries and headers share the same shift, so a group and its header move
                    // together.
                    Box(
                        modifier = Modifier.animateScrolledItem(
                            listState = listState,
                            headerOffsetPx = headerOffset,
                            fixedExtraPx = headerExtra
                        )
                    ) {
                        // Only main-list rows get real favourite and move callbacks. Recent and
                        // saved rows pass an empty long-press action and never show arrows.
                        ToolRow(
                            dest = dest,
                            accent = accent,
                            saved = isSaved,
                            editMode = editMode,
                            onClick = { onNav(dest.id) },
                            onToggleFav = { store?.toggleFavTool(dest.id) },
                            onMoveUp = { moveTool(-1, id) },
                            onMoveDown = { moveTool(1, id) }
                        )
                    }
                }
                is DisplayRow.Head -> Box(
                    modifier = Modifier.animateScrolledItem(
                        listState = listState,
                        headerOffsetPx = headerOffset,
                        fixedExtraPx = headerExtra
                    )
                ) {
                    GroupHead(row.name)
                }
            }
        }
    }

    // Confirming clears stored orders and also resets local state directly, so the screen shows
    // the default layout without waiting for new data.
    if (showResetConfirm) {
        ConfirmDialog(
            title = "恢复默认顺序",
            text = "将清除你自定义的工具排序与分组归属，恢复为内置顺序。此操作不可撤销。",
            confirmText = "恢复默认",
            dangerous = true,
            onConfirm = {
                store?.setToolOrder(emptyList())
                store?.setGroupOrder(emptyList())
                toolOverrides = emptyMap()
                toolOrder = NavRegistry.destinations.map { it.id }
                groupOrder = groupNames
                editMode = false
                showResetConfirm = false
            },
            onDismiss = { showResetConfirm = false }
        )
    }
    // Does the same as the reset above and also clears recent and favourite records through the
    // store.
    if (showWipeConfirm) {
        ConfirmDialog(
            title = "彻底重置",
            text = "将同时清除工具排序、分组归属、收藏与最近使用记录，恢复为出厂状态。此操作不可撤销。",
            confirmText = "彻底重置",
            dangerous = true,
            onConfirm = {
                store?.setToolOrder(emptyList())
                store?.setGroupOrder(emptyList())
                store?.resetRecentAndFavs()
                toolOverrides = emptyMap()
                toolOrder = NavRegistry.destinations.map { it.id }
                groupOrder = groupNames
                editMode = false
                showWipeConfirm = false
            },
            onDismiss = { showWipeConfirm = false }
        )
    }
}

/**
 * onMoveUp and onMoveDown default to no-ops and are reached only when editMode shows the arrows.
 */
@Composable
fun ToolRow(
    dest: NavDestination,
    accent: Color,
    saved: Boolean,
    editMode: Boolean,
    onClick: () -> Unit,
    onToggleFav: () -> Unit,
    onMoveUp: () -> Unit = {},
    onMoveDown: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Padding comes before clip, so the gap lies outside the rounded card, and background after
    // clip is drawn rounded. In edit mode the row loses its click and long-press, leaving only the
    // arrows active.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.72f))
            .then(if (editMode) Modifier else Modifier.pressable(onClick = onClick, onLongClick = onToggleFav))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(RoundedCornerShape(11.dp))
                .background(accent.copy(alpha = 0.07f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                dest.icon,
                contentDescription = null,
                modifier = Modifier.size(17.dp),
                tint = accent
            )
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = dest.title, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Text(
                text = dest.description,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.sp,
                maxLines = 1
            )
        }
        // Edit mode shows arrows instead of the star, so favourite state is hidden while
        // reordering.
        if (editMode) {
            ArrowButton(Icons.Outlined.KeyboardArrowUp, onMoveUp)
            ArrowButton(Icons.Outlined.KeyboardArrowDown, onMoveDown)
        } else if (saved) {
            Icon(
                imageVector = Icons.Outlined.Star,
                contentDescription = "已收藏",
                modifier = Modifier.size(15.dp),
                tint = accent
            )
        }
    }
}

/**
 * A 26dp rounded tap target wrapping a 16dp icon. It has no content description.
 */
@Composable
private fun ArrowButton(icon: ImageVector, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(26.dp)
            .clip(RoundedCornerShape(8.dp))
            .pressable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * A sealed type, so the when blocks over it stay exhaustive without an else branch.
 */
private sealed class DisplayRow {
    data class NavEntry(val dest: NavDestination) : DisplayRow()
    data class Head(val name: String) : DisplayRow()
}

/**
 * Swaps id with the item delta places away. Example: moveItem(-1, [a, b, c], "c") returns [a, c,
 * b].
 */
fun moveItem(delta: Int, order: List<String>, id: String): List<String> {
    val i = order.indexOf(id)
    val j = i + delta
    // An unknown id or an out-of-range target returns the input list itself; for example, moving
    // "c" down in [a, b, c] gives j = 3.
    if (i < 0 || j < 0 || j >= order.size) return order
    // Works on a copy, so the caller's list is never changed.
    val newOrder = order.toMutableList()
    newOrder[i] = order[j]
    newOrder[j] = id
    return newOrder
}

@Composable
private fun GroupHead(name: String) {
    // 上方 18dp 与前面的行隔开，下方 4dp 贴近所领的列表
    Column {
        Spacer(Modifier.height(18.dp))
        Text(name, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
        Spacer(Modifier.height(4.dp))
    }
}

/**
 * Shifts a row up with the collapsing header: by [headerOffsetPx], at most [fixedExtraPx], and only
 * once the list has scrolled past its first item.
 */
private fun Modifier.animateScrolledItem(listState: LazyListState, headerOffsetPx: Float, fixedExtraPx: Float): Modifier =
    graphicsLayer { if (listState.firstVisibleItemIndex > 0) translationY = -headerOffsetPx.coerceIn(0f, fixedExtraPx) }
