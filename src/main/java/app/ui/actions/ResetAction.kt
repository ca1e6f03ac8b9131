/*
 * Navigates home when caseIndex is 0, and goes back one step for any other index.
 */
package app.ui.actions

import app.nav.HomeRoute
import app.nav.NavigationState

class ResetAction(
    val navigator: NavigationState,
    val caseIndex: Int,
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            0 -> navigator.navigateTo(HomeRoute)
            else -> navigator.goBack()
        }
    }
}
