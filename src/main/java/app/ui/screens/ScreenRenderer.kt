package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * kind 0–4 picks a layout. Any other value falls back to DetailItem.
 */
@Composable internal fun LabeledItem(kind: Int, label: String, value: String, modifier: Modifier) {
    when (kind) { 0 -> DecibelScreen(label, value, modifier); 1 -> InfoChipScreen(label, value, modifier); 2 -> StatCell(label, value, modifier); 3 -> MiniStat(label, value, modifier); 4 -> LabelValueRow(label, value, modifier); else -> DetailItem(label, value, modifier) }
}
