/*
 * Packages one of two screens as composable content, chosen by `mode`. The first secondary
 * constructor fixes mode 0 for `CalcScreen` and the second fixes mode 1 for `TotpPane`. `invoke`
 * casts the stored `target` and `callback` back to that screen's types.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.ui.actions.ClearDataAction
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppData

/**
 * `target` and `callback` are typed `Any` so one class can hold either screen's arguments.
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

    /**
     * Calls the content with the stored `changed` value ORed with 1, not with the `changedFlags`
     * it receives. The casts assume the fields were set through the matching constructor.
     */
    override fun invoke(composer: Composer, changedFlags: Int) {
        when (mode) {
            0 -> {
                (@Composable { CalcScreen(bParam, callback as StoreUpdateAction, target as ClearDataAction) } as (Composer, Int) -> Unit)(composer, changed or 1)
            }
            else -> {
                (@Composable { TotpPane(bParam, target as () -> Unit, callback as (com.dalvanix.wanxiang.data.TotpEntry) -> Unit) } as (Composer, Int) -> Unit)(composer, changed or 1)
            }
        }
    }
}
