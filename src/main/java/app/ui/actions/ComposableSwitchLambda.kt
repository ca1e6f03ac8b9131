/*
 * Defers a composable call chosen by caseIndex, holding its three arguments untyped and casting
 * them back when invoked. The secondary constructors decide which slot each argument lands in, so
 * caseIndex and argument order must match the when branches. A mismatch surfaces as a
 * ClassCastException during composition, not at construction.
 */
package app.ui.actions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import app.compose.EffectCallbacks
import app.social.ui.ConvRowLambda
import app.social.ui.convRow
import app.social.ui.GroupInfoScreen
import app.social.ui.InviteDialog
import app.social.ui.itemRow
import app.social.ui.phoneDialog
import app.ui.screens.BotConfig
import app.ui.screens.EditActionHandler
import app.ui.screens.EventEditDialog
import app.ui.screens.ListGridBuilder
import app.ui.screens.ManualBillDialog
import app.ui.screens.SettingsSetterLambda
import app.ui.screens.homeHeader
import app.ui.screens.manualSheet
import app.ui.screens.showBotEditDialog
import app.ui.screens.todoEditDialog
import app.ui.screens.tuneRow
import app.ui.screens.vaultCard
import app.ui.screens.vaultEditor
import com.dalvanix.wanxiang.data.Account
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.DayEvent
import com.dalvanix.wanxiang.data.Todo
import com.dalvanix.wanxiang.data.VaultEntry
import com.dalvanix.wanxiang.data.social.ConvEntity

class ComposableSwitchLambda(
    private val caseIndex: Int,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
    private val changed: Int,
) {

    /**
     * Fixes caseIndex to 14, which matches no numbered branch and so reaches the else branch that
     * shows InviteDialog with callback, items and builder.
     */
    constructor(callback: () -> Unit, items: Set<*>, builder: ListGridBuilder, changed: Int) : this(14, callback, items, builder, changed)

    /**
     * Stores the callback in firstArg and the value in secondArg. This fits branches such as 2 or
     * 11, which read the callback from firstArg and a handler from thirdArg.
     */
    constructor(value: Any?, callback: () -> Unit, function: Function<*>, changed: Int, caseIndex: Int) : this(caseIndex, callback, value, function, changed)

    /**
     * Puts the function first, which branch 5 needs because it reads its ComposableLambda from
     * firstArg while both strings sit in secondArg and thirdArg.
     */
    constructor(value: Any?, other: Any?, function: Function<*>, changed: Int, caseIndex: Int) : this(caseIndex, function, value, other, changed)

    @Composable
    operator fun invoke() {
        // Every branch except 5 casts firstArg to () -> Unit, so for those branches the callback
        // must be the constructor argument that lands in firstArg.
        when (caseIndex) {
            0 -> AppRoot(secondArg as AppStore, thirdArg as MutableState<*>, firstArg as () -> Unit)
            1 -> showBotEditDialog(secondArg as BotConfig, firstArg as () -> Unit, thirdArg as EffectCallbacks)
            2 -> ManualBillDialog(secondArg as String, firstArg as () -> Unit, thirdArg as Function2<*, *, *>)
            3 -> EventEditDialog(secondArg as DayEvent, thirdArg as EditActionHandler, firstArg as () -> Unit)
            4 -> homeHeader(secondArg as AppData, firstArg as () -> Unit, thirdArg as () -> Unit)
            5 -> tuneRow(secondArg as String, thirdArg as String, firstArg as ComposableLambda)
            6 -> manualSheet(secondArg as Account, firstArg as () -> Unit, thirdArg as Function1<*, *>)
            7 -> todoEditDialog(secondArg as Todo, thirdArg as SettingsSetterLambda, firstArg as () -> Unit)
            8 -> vaultCard(secondArg as VaultEntry, firstArg as () -> Unit, thirdArg as () -> Unit)
            9 -> vaultEditor(secondArg as VaultEntry, firstArg as () -> Unit, thirdArg as Function1<*, *>)
            10 -> itemRow(secondArg as String, thirdArg as String, firstArg as () -> Unit)
            11 -> phoneDialog(secondArg as String, firstArg as () -> Unit, thirdArg as ConvRowLambda)
            12 -> convRow(secondArg as ConvEntity, firstArg as () -> Unit, thirdArg as () -> Unit)
            13 -> GroupInfoScreen(secondArg as String, firstArg as () -> Unit, thirdArg as () -> Unit)
            else -> InviteDialog(firstArg as () -> Unit, secondArg as Set<*>, thirdArg as ListGridBuilder)
        }
    }
}
