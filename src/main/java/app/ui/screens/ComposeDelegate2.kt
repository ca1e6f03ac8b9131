/*
 * Stores the arguments of one of two composables in untyped fields so that either one can later be
 * invoked without parameters. Each public constructor records a kind tag and puts its arguments
 * into fixed slots. invoke reads the tag and casts each slot back to the type that constructor
 * stored there.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import app.ui.actions.ClearDataAction
import app.ui.actions.CodeSelectAction
import app.ui.actions.ScreenLambda
import app.ui.actions.SmsPermissionAction
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppData

/**
 * The meaning of each slot depends on kind. Kind 0 holds the bot manager dialog's arguments and
 * kind 1 holds ThemeScreen's.
 */
class ComposeDelegate2 private constructor(
    private val kind: Int,
    private val data: Any?,
    private val loader: Any?,
    private val source: Any?,
    private val onAction: Any?,
    private val extra: Any?,
    private val transform: Any?,
    private val onChange: Any?
) {
    constructor(
        data: AppData,
        clearData: ClearDataAction,
        selectCode: CodeSelectAction,
        onBack: () -> Unit,
        smsPermission: SmsPermissionAction,
        updateStore: StoreUpdateAction,
        screen: ScreenLambda
    ) : this(1, data, clearData, selectCode, onBack, smsPermission, updateStore, screen)

    /**
     * The slot order differs from the parameter order: onDismiss goes to loader, drag to source,
     * onConfirm to onAction, text to extra, onSelect to transform and onUpdate to onChange.
     */
    constructor(
        list: List<*>,
        text: String,
        onDismiss: () -> Unit,
        drag: toolDrag,
        onConfirm: () -> Unit,
        onSelect: (Any?) -> Unit,
        onUpdate: (Any?) -> Unit
    ) : this(0, list, onDismiss, drag, onConfirm, text, onSelect, onUpdate)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Every kind other than 0 takes the ThemeScreen branch. The casts succeed only because
        // each constructor fills the slots with matching types, so a change to a constructor's
        // slot order must be mirrored here.
        when (kind) {
            0 -> showBotManagerDialog(
                data as List<*>,
                extra as String,
                loader as () -> Unit,
                source as toolDrag,
                onAction as () -> Unit,
                transform as (Any?) -> Unit,
                onChange as (Any?) -> Unit
            )
            else -> ThemeScreen(
                data as AppData,
                loader as ClearDataAction,
                source as CodeSelectAction,
                onAction as () -> Unit,
                extra as SmsPermissionAction,
                transform as StoreUpdateAction,
                onChange as ScreenLambda
            )
        }
    }
}
