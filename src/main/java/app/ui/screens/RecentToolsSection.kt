/*
 * Draws a caption over one row of up to four equal-width tiles, one per recent destination, each
 * showing that destination's icon and short title. Tapping a tile hands its destination to
 * onItemClick. The caption, spacer and row are emitted straight into the caller's layout, so the
 * caller must stack them vertically.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.avatar.pressable
import app.nav.NavDestination

class RecentToolsSection(
    val recentItems: List<NavDestination>,
    val iconTint: Color,
    val onItemClick: (NavDestination) -> Unit
) {
    @Composable
    operator fun invoke() {
        Text("最近使用", fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(6.dp))
        Row(Modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only the first four destinations get tiles. Each click lambda is remembered, keyed
            // on both the callback and the item, so a tile keeps the same lambda until one of them
            // changes. With two items, two tiles and two weighted spacers share the width, each
            // taking a quarter.
            recentItems.take(4).forEach { item ->
                Column(
                    Modifier.weight(1f).clip(RoundedCornerShape(13.dp))
                        .background(MaterialTheme.colorScheme.surface)
                        .pressable(onClick = remember(onItemClick, item) { { onItemClick(item) } })
                        .padding(vertical = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The content description is null, so the title text below is the tile's only
                    // readable label.
                    Icon(item.icon, null, Modifier.size(19.dp), iconTint)
                    Spacer(Modifier.height(5.dp))
                    // Keeps only the text before " ·". For example, "Notes · Tools" shows as
                    // "Notes"; a title without that separator shows whole. maxLines keeps every
                    // tile one line tall.
                    Text(item.title.substringBefore(" ·"), fontSize = 11.sp, maxLines = 1)
                }
            }
            // Pad the row with empty cells so there are always four columns
            repeat(4 - recentItems.take(4).size) { Spacer(Modifier.weight(1f)) }
        }
    }
}
