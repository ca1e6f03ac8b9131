/*
 * Click handler that stores a fixed parse log into a shared state. The mode picks a branch, and
 * each branch makes that same assignment.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.ParseLog

internal class SetLogStateAction(
    private val log: ParseLog,
    private val logState: MutableState<ParseLog>,
    private val mode: Int,
) : Function0<Unit> {
    override operator fun invoke() {
        when (mode) {
            0 -> {
                logState.value = log
            }

            else -> {
                logState.value = log
            }
        }
    }
}
