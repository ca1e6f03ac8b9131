/*
 * Holds a mode number and, when invoked as a composable, renders exactly one screen or panel for
 * it. The eight known modes each map to a fixed panel from the screens package or to SkeletonRow.
 */
package app.ui.avatar

import androidx.compose.runtime.Composable
import app.social.ui.hLine
import app.ui.screens.DecibelScreen
import app.ui.screens.FxPanel
import app.ui.screens.BreathPanel
import app.ui.screens.MuyuPanel
import app.ui.screens.NoisePanel
import app.ui.screens.RelaxScreen
import app.ui.screens.StopwatchPanel

/**
 * 无参数的重组壳：按 mode 分发到各面板函数
 */
class ActionDispatchContent(
    val changedFlags: Int,
    val mode: Int
) {

    /**
     * No arguments are captured. Mode alone picks the panel.
     */
    @Composable
    operator fun invoke() {
        // Modes 0 to 7 each map to one panel. Any other value, negatives included, falls to hLine,
        // so mode 8 and mode -1 both render hLine.
        when (mode) {
            0 -> SkeletonRow()
            1 -> FxPanel()

            2 -> DecibelScreen()

            3 -> StopwatchPanel()

            4 -> BreathPanel()

            5 -> MuyuPanel()

            6 -> NoisePanel()

            7 -> RelaxScreen()

            else -> hLine()
        }
    }
}
