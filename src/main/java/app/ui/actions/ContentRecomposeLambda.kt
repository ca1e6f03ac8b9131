/*
 * Wraps the SubRoute screen in a composable lambda and runs it directly with the Composer it
 * receives, so it can be used wherever a (Composer, Int) function is expected. The route, the
 * store and the six callbacks are captured when the object is built and passed to SubRoute
 * unchanged on each call.
 */
package app.ui.actions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.nav.Route
import com.dalvanix.wanxiang.data.AppStore

class ContentRecomposeLambda(
    private val navState: Route,
    private val store: AppStore,
    private val onClear: Function0<Unit>,
    private val onQuery: Function1<Route, Unit>,
    private val onFilter: Function2<String, String, Unit>,
    private val onDismiss: Function0<Unit>,
    private val onOpen: Function1<String, Unit>,
    private val onDelete: Function1<String, Unit>,
    private val changed: Int,
    private val caseIndex: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, p2: Int) {
        val content: @Composable () -> Unit = {
            SubRoute(this.navState, this.store, this.onClear, this.onQuery, this.onFilter, this.onDismiss, this.onOpen, this.onDelete)
        }
        // A composable lambda runs as a (Composer, Int) function; bit 1 forces recomposition.
        @Suppress("UNCHECKED_CAST")
        val render = content as Function2<Composer, Int, Unit>
        // The incoming p2 is ignored; the changed flags come from the value fixed when the object
        // was built.
        render(composer, changed or 1)
    }
}
