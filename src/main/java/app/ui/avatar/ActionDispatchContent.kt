@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.avatar

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.social.ui.hLine
import app.ui.screens.DecibelScreen
import app.ui.screens.FxPanel
import app.ui.screens.RelaxPanels
import app.ui.screens.StopwatchPanel

/**
 * 无参数的重组壳：按 mode 分发到各面板函数
 */
class ActionDispatchContent(
    val changedFlags: Int,
    val mode: Int
) : Function2<Composer, Int, Unit> {

    /**
     * No arguments are captured. Mode alone picks the panel, and only changedFlags is replayed
     * with bit 0 set.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Any mode outside 0 to 7, including negative values, falls through to hLine.
        when (mode) {
            0 -> skeletonRow(composer, updateChangedFlags(changedFlags or 1))
            1 -> FxPanel(composer, updateChangedFlags(changedFlags or 1))

            2 -> DecibelScreen(composer, updateChangedFlags(changedFlags or 1))

            3 -> StopwatchPanel(composer, updateChangedFlags(changedFlags or 1))

            4 -> RelaxPanels.breathPanel(composer, updateChangedFlags(changedFlags or 1))

            5 -> RelaxPanels.muyuPanel(composer, updateChangedFlags(changedFlags or 1))

            6 -> RelaxPanels.noisePanel(composer, updateChangedFlags(changedFlags or 1))

            7 -> RelaxPanels.relaxScreen(composer, updateChangedFlags(changedFlags or 1))

            else -> hLine(composer, updateChangedFlags(changedFlags or 1))
        }
    }
}
