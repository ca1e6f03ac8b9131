/*
 * Opens a fixed route, chosen by caseIndex, through openRoute. Indexes 3 and 6 both open
 * "addfriend", and any index above 6 or below 0 opens "freq".
 */
package app.ui.actions

import com.dalvanix.wanxiang.data.AppStore
import app.nav.NavigationState

class ShortcutNavigationAction(
    val navigator: NavigationState,
    val store: AppStore,
    // Selects which shortcut this instance opens.
    val caseIndex: Int,
) : () -> Unit {

    /**
     * Takes the store first and fixes caseIndex to 2, the avatar shortcut.
     */
    constructor(store: AppStore, navigator: NavigationState) : this(navigator, store, 2)

    override fun invoke() {
        when (caseIndex) {
            0 -> openRoute(navigator, store, "moments")
            1 -> openRoute(navigator, store, "bill")
            2 -> {
                // The flag is set before navigating, so the store already holds it when openRoute
                // runs.
                store.setWantAvatar(true)
                openRoute(navigator, store, "look")
            }
            3 -> openRoute(navigator, store, "addfriend")
            4 -> openRoute(navigator, store, "contacts")
            5 -> openRoute(navigator, store, "newgroup")
            6 -> openRoute(navigator, store, "addfriend")
            else -> openRoute(navigator, store, "freq")
        }
    }
}
