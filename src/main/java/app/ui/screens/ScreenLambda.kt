package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.ui.actions.ClearDataAction
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppData

/**
 * The first secondary constructor sets mode 0 and the second sets mode 1. Each fixes the argument
 * types that the casts in invoke rely on.
 */
class ScreenLambda(
    private val mode: Int, private val bParam: AppData, private val target: Any, private val callback: Any,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {

    constructor(
        bParam: AppData,
        onSelect: StoreUpdateAction,
        node: ClearDataAction,
        changed: Int
    ) : this(0, bParam, node, onSelect, changed = changed)

    constructor(
        bParam: AppData,
        target: () -> Unit,
        callback: (data: Any?) -> Any?,
        changed: Int
    ) : this(1, bParam, target, callback, changed = changed)

    @Composable
    override fun invoke(composer: Composer, changedFlags: Int) {
        when (mode) {
            0 -> {
                CalcScreen(bParam, callback as StoreUpdateAction, target as ClearDataAction)
            }
            else -> {
                totpPane(bParam, target as () -> Unit, callback as Function1<Any?, Any?>)
            }
        }
    }
}
