/*
 * Callable that empties the decibel chart's sample list, which recomposes any chart reading it.
 */
package app.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList

/** Clears the decibel chart's samples. */
class ChartClearAction(private val entries: SnapshotStateList<Float>, private val kind: Int) : () -> Unit {
    override fun invoke() = entries.clear()
}
