/*
 * Passes a route string unchanged to openRoute with the held navigator and store; caseIndex has no
 * effect on the result.
 */
package app.ui.actions

import com.dalvanix.wanxiang.data.AppStore
import app.nav.NavigationState

class RouteNavigationAction(
    val navigator: NavigationState,
    val store: AppStore,
    val caseIndex: Int,
) : (String) -> Unit {
    override fun invoke(route: String) {
        when (caseIndex) {
            else -> {
                openRoute(navigator, store, route)
            }
        }
    }
}
