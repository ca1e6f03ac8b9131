/*
 * Clears one part of the store chosen by caseIndex. Indexes 0, 1 and 5 all clear pending data, and
 * any index above 6 or below 0 clears the search history.
 */
package app.ui.actions

import com.dalvanix.wanxiang.data.AppStore

class ClearDataAction(
    val store: AppStore,
    // Selects which part of the store this instance clears.
    val caseIndex: Int,
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            0 -> store.clearPending()
            1 -> store.clearPending()
            2 -> store.clearDoneTodos()
            3 -> store.clearCalcLogs()
            4 -> store.clearChat()
            5 -> store.clearPending()
            6 -> store.setWallpaperUri("")
            else -> store.clearSearchHistory()
        }
    }
}
