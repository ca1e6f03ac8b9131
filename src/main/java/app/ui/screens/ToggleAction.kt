/*
 * Click handler that moves a tool one step in the shared order by its dest: id1 0 shifts it by -1,
 * and any other value shifts it by +1.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState

class ToggleAction(
    private val entry: ToolEntryItem,
    private val order: MutableState<List<String>>,
    private val showToast: MutableState<String?>,
    private val id1: Int
) : () -> Unit {
    override fun invoke() {
        val id2 = entry.tool.dest
        when (id1) {
            0 -> { shiftTool(-1, order, showToast, id2) }
            else -> { shiftTool(1, order, showToast, id2) }
        }
    }
}
