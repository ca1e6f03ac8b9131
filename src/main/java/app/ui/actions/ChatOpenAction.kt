/*
 * Opens a chat route built from a chat id and a second string, so cid "42" with t "Ann" opens
 * "chat:42|Ann"; every caseIndex takes that path.
 */
package app.ui.actions

import com.dalvanix.wanxiang.data.AppStore
import app.nav.NavigationState

class ChatOpenAction(
    val navigator: NavigationState,
    val store: AppStore,
    val caseIndex: Int,
) : (String, String) -> Unit {
    override fun invoke(cid: String, t: String) {
        when (caseIndex) {
            else -> {
                openRoute(navigator, store, "chat:" + cid + "|" + t)
            }
        }
    }
}
