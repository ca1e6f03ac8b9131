/*
 * Wraps one of two dialogs as a composable function value: a due-date picker or a ConfirmDialog.
 * The public constructor that is called decides which one, and the two constructors differ only in
 * parameter order and callback type. invoke then passes the stored values straight to the chosen
 * dialog.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.callback.ResultCallback
import app.ui.avatar.ConfirmDialog

class ContentWrapperLambda private constructor(
    private val kind: Int,
    private val pickerTitle: String,
    private val onDismiss: () -> Unit,
    private val onConfirm: Function1<*, *>,
    private val changed: Int
) : (Composer, Int) -> Unit {

    constructor(
        pickerTitle: String,
        onDismiss: () -> Unit,
        onConfirm: ResultCallback,
        changed: Int
    ) : this(1, pickerTitle, onDismiss, onConfirm, changed)

    /**
     * Putting onConfirm before onDismiss selects kind 0, the date picker.
     */
    constructor(
        pickerTitle: String,
        onConfirm: Function1<*, *>,
        onDismiss: () -> Unit,
        changed: Int
    ) : this(0, pickerTitle, onDismiss, onConfirm, changed)

    override fun invoke(composer: Composer, flags: Int) {
        when (kind) {
            // Each branch sets the lowest bit of the stored changed mask and then passes it
            // through updateChangedFlags. The confirm branch casts onConfirm back to
            // ResultCallback, which only the kind 1 constructor accepts.
            0 -> dueDatePicker(pickerTitle, onConfirm, onDismiss, composer, updateChangedFlags(changed or 1))
            else -> ConfirmDialog(
                pickerTitle, onDismiss, onConfirm as ResultCallback, composer, updateChangedFlags(changed or 1)
            )
        }
    }
}
