/*
 * Holds the arguments for TelecomScreen and emits that screen when called with a Composer. Each
 * invoke rebuilds the composable call from the captured fields, using the stored changedFlags in
 * place of the incoming $changed value.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.ui.actions.ClearDataAction
import app.ui.actions.ConfirmActionHandler
import app.ui.actions.SheetActionHandler
import app.ui.actions.ShortcutNavigationAction
import app.ui.actions.SnackbarDismissAction
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppData

internal class ScreenContentLambda4(
    val data: AppData,
    val stateHolder: ConfirmActionHandler,
    val onSubmit: StoreUpdateAction,
    val onSelect: SnackbarDismissAction,
    val onDismiss: ClearDataAction,
    val onRetry: ShortcutNavigationAction,
    val onRefresh: StoreUpdateAction,
    val onLoad: SheetActionHandler,
    val onClose: () -> Unit,
    val changedFlags: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * A null composer throws here. Three handlers are cast to function types, which throws if the
     * runtime objects differ. The lowest changed bit is forced on, so changedFlags 6 becomes 7.
     */
    override fun invoke(_composer: Composer?, `$changed`: Int) {
        (@Composable { TelecomScreen(data, stateHolder as (String) -> Unit, onSubmit, onSelect as (String) -> Unit, onDismiss, onRetry, onRefresh, onLoad as () -> Unit, onClose) } as (Composer, Int) -> Unit)(_composer!!, changedFlags or 1)
    }
}
