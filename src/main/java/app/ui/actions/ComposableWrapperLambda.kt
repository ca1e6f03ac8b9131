/*
 * Function object that renders one of five composables chosen by kind, passing both stored
 * callbacks and the stored changed flags with bit 1 set through updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.actions

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import social.AccountSecurityScreen
import social.CallbackScreen
import social.MomentsScreen
import social.NewMomentScreen

class ComposableWrapperLambda(val info: () -> Unit, val ctx: () -> Unit, val changed: Int, val kind: Int) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, force: Int) {
        // Kinds 0 to 3 map to the listed composables; any other kind, negative ones included,
        // renders NewMomentScreen.
        when (kind) {
            0 -> ActionButtons(info, ctx, composer, updateChangedFlags(changed or 1))
            1 -> AccountSecurityScreen(info, ctx, composer, updateChangedFlags(changed or 1))
            2 -> CallbackScreen(info as ScreenCallback, ctx as ScreenCallback, composer, updateChangedFlags(changed or 1))
            3 -> MomentsScreen(info, ctx, composer, updateChangedFlags(changed or 1))
            else -> NewMomentScreen(info, ctx, composer, updateChangedFlags(changed or 1))
        }
    }
}
