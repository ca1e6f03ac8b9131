/*
 * Wraps either a password dialog or a PIN setup dialog as a composable function value. Which one
 * depends on the constructor called: the two constructors take the same values but in different
 * orders. Each order matches the parameter order of the dialog it selects, and invoke forwards the
 * stored fields unchanged.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable

class InputFieldLambda private constructor(
    private val kind: Int,
    private val title: String,
    private val onConfirm: (String) -> Unit,
    private val subtitle: String,
    private val enabled: Boolean,
    private val onDismiss: () -> Unit,
    private val changed: Int
) : (Composer, Int) -> Unit {

    constructor(
        title: String,
        onConfirm: (String) -> Unit,
        subtitle: String,
        enabled: Boolean,
        onDismiss: () -> Unit,
        changed: Int
    ) : this(1, title, onConfirm, subtitle, enabled, onDismiss, changed)

    /**
     * This order, with onConfirm last, gives kind 0, the PassDialog branch. The order with
     * onConfirm second gives PinSetupDialog.
     */
    constructor(
        title: String,
        subtitle: String,
        enabled: Boolean,
        onDismiss: () -> Unit,
        onConfirm: (String) -> Unit,
        changed: Int
    ) : this(0, title, onConfirm, subtitle, enabled, onDismiss, changed)

    override fun invoke(composer: Composer, flags: Int) {
        when (kind) {
            // Each branch wraps the dialog call in a composable lambda, casts it to its (Composer,
            // Int) form and calls it with the stored mask plus its lowest bit.
            0 -> (@Composable { PassDialog(
                title, subtitle, enabled, onDismiss, onConfirm) } as (Composer, Int) -> Unit)(composer, changed or 1
            )
            else -> (@Composable { PinSetupDialog(
                title, onConfirm, subtitle, enabled, onDismiss) } as (Composer, Int) -> Unit)(composer, changed or 1
            )
        }
    }
}
