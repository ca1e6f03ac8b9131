/*
 * Picks one of six label/value composables by kind: 0 Mini, 1 InfoChip, 2 StatCell, 3 MiniStat, 4
 * InfoRow, and any other value Detail, each given the same modifier.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable internal fun LabeledItem(kind: Int, label: String, value: String, modifier: Modifier) {
    when (kind) { 0 -> Mini(label, value, modifier); 1 -> InfoChip(label, value, modifier); 2 -> StatCell(label, value, modifier); 3 -> MiniStat(label, value, modifier); 4 -> InfoRow(label, value, modifier = modifier); else -> Detail(label, value, modifier) }
}
