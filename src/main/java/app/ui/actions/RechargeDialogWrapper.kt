/*
 * Composable body that shows the recharge dialog in mode 0 and the account hint in any other mode,
 * passing text and the string callback through unchanged.
 */
package app.ui.actions

import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScopeImplKt
import app.social.ui.AuthKt

class RechargeDialogWrapper(
    private val text: String,
    private val onClick: (String) -> Unit,
    private val changedFlags: Int,
    private val mode: Int,
) : (Composer, Int) -> Unit {
    override operator fun invoke(composer: Composer, changed: Int) {
        // Flags captured at construction, with the lowest bit set, replace the changed argument,
        // which is not used.
        val updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags or 1)
        when (mode) {
            0 -> MainScreensKt.showRechargeDialog(
                stringValue = text,
                onClick = onClick,
                composer = composer,
                changed = updateChangedFlags
            )

            else -> AuthKt.accountHint(
                stringValue = text,
                onClick = onClick,
                composer = composer,
                changed = updateChangedFlags
            )
        }
    }
}
