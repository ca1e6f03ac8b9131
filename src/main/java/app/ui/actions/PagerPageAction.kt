/*
 * Handles a pager or tab callback. With caseIndex 0 or 1 the value is cast to a String and opened
 * as a reader route; with any other index it is read as a tab number.
 */
package app.ui.actions

import app.nav.NavigationState
import app.nav.ReaderRoute

class PagerPageAction(
    val navigator: NavigationState,
    val caseIndex: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0, 1 -> navigator.navigateTo(ReaderRoute(value as String))
            else -> {
                // Any Number is accepted and truncated, so 2.7 selects tab 2.
                val index = (value as Number).toInt()
                // Selecting the current tab again refreshes it and pops its stack.
                if (index == navigator.selectedTab) {
                    navigator.refreshCounter.longValue++
                    if (navigator.tabStacks[navigator.selectedTab].isNotEmpty()) {
                        navigator.tabStacks[navigator.selectedTab].clear()
                    }
                } else {
                    // Out-of-range indexes are clamped to the four tabs, so 7 becomes 3 and -1
                    // becomes 0.
                    navigator.selectedTab = index.coerceIn(0, 3)
                }
            }
        }
    }
}
