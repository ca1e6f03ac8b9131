/*
 * Renders one dialog button, or one link, chosen by ordinal from three untyped fields. Each branch
 * casts f1 to f3 to the types that branch expects and builds a ClickAction with its own code
 * number. A wrong field order throws ClassCastException while composing.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.callbacks.ClickAction
import app.handlers.ActionHandler
import app.ui.actions.SmsPermissionAction
import app.ui.avatar.LinkText
import com.dalvanix.wanxiang.data.AppData
import kotlinx.coroutines.CoroutineScope
import phone.E2eeDialogLambdas
import app.social.ui.E2eeInputHandler

private class DatePickerContent(
    private val f1: Any?,
    private val f2: Any?,
    private val f3: Any?,
    private val ordinal: Int,
) : @Composable () -> Unit {

    /**
     * The callback goes into f2 and first goes into f1, which matches how branch 4 reads them.
     */
    constructor(callback: Function1<*, *>, first: Any?, third: Any?, ordinal: Int) :
        this(first, callback, third, ordinal)

    /**
     * Fixed to ordinal 2. The scope goes into f1, the callback into f2 and the state into f3.
     */
    constructor(scope: CoroutineScope, state: MutableState<*>, callback: Function1<*, *>) :
        this(scope, callback, state, 2)

    @Composable
    override fun invoke() {
        when (ordinal) {
            // The link appears only when the carrier has a bill history template. Otherwise the
            // branch renders nothing.
            0 -> if ((f1 as AppData).carrier.billHistoryTemplate != null) {
                val host = (f3 as List<*>)
                val ctx = (f2 as SmsPermissionAction)
                LinkText("查更早", onClick = ActionHandler(7, ctx, host))
            }
            1 -> {
                val datePicker = f1 as DatePickerState
                // The action is rebuilt only when a different DatePickerState instance arrives,
                // not on every recomposition.
                val onClick = remember(datePicker) {
                    ClickAction(datePicker, f2 as MutableState<*>, f3 as MutableState<*>, 5)
                }
                TextButton(
                    onClick = onClick,
                    content = ComposableLambdaHolder.firstLambda,
                )
            }
            // The click action is not remembered here, so each recomposition creates a new
            // ClickAction.
            2 -> TextButton(
                onClick = ClickAction(f1 as CoroutineScope, f3 as MutableState<*>, f2 as Function1<*, *>, 8),
                content = ComposableLambdas3.lambdaD,
            )
            3 -> TextButton(
                onClick = ClickAction(f1 as Context, f2 as MutableState<*>, f3 as MutableState<*>, 9),
                content = ComposableLambdas3.lambdaO,
            )
            4 -> {
                val callback = f2 as Function1<*, *>
                val datePicker = f1 as DatePickerState
                val action = f3 as () -> Unit
                val onClick = remember(callback, datePicker, action) {
                    ClickAction(callback, datePicker, action, 11)
                }
                TextButton(
                    onClick = onClick,
                    content = SettingsLambdas.settingsSection1,
                )
            }
            else -> {
                val code = f3 as State<String>
                // Reading code.value during composition makes the button recompose as the code
                // changes. "12345" leaves it disabled and "123456" enables it.
                val enabled = code.value.length >= 6
                val callback = f2 as Function1<*, *>
                val action = f1 as () -> Unit
                val onClick = remember(callback, action) {
                    // The remember keys leave out code because the State object is handed to the
                    // action rather than its current text.
                    ClickAction(callback as E2eeInputHandler, action, code, 20)
                }
                TextButton(
                    onClick = onClick,
                    enabled = enabled,
                    content = E2eeDialogLambdas.buttonContent,
                )
            }
        }
    }
}
