/*
 * Stores a fixed set of arguments and replays them into homeScreen each time it is invoked with a
 * Composer. The object itself holds no state beyond what its constructor receives.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.ui.actions.ClearDataAction
import app.ui.actions.ConfirmActionHandler
import app.ui.actions.RouteNavigationAction
import app.ui.actions.SnackbarDismissAction
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppData

/**
 * 重组时以同一组参数重新调用 [homeScreen]。
 */
class DomainConfigContent(
    private val data: AppData,
    private val content: ConfirmActionHandler,
    private val onBack: SnackbarDismissAction,
    private val onSettings: ClearDataAction,
    private val onChange: RouteNavigationAction,
    private val onReset: () -> Unit,
    private val domainField: StoreUpdateAction,
    private val domainConfig: StoreUpdateAction,
    private val domainKey: String,
    private val onValueChange: (String) -> Unit,
    private val flags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The stored flags get their lowest bit set before being adjusted, so for example flags 6
        // becomes 7. The same stored value is used on every call, whatever changed holds.
        val s = updateChangedFlags(flags or 1)
        // The arguments keep their constructor order, and composer and the adjusted flags come
        // last.
        homeScreen(
            data,
            content,
            onBack,
            onSettings,
            onChange,
            onReset,
            domainField,
            domainConfig,
            domainKey,
            onValueChange,
            composer,
            s
        )
    }
}
