/*
 * Function object that calls BottomBar with the stored selection and navigation callback, passing
 * the stored changed flags with bit 1 set.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.actions

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ActionBarComposable(val selected: Int, val changed: Int, val onNav: (String) -> Unit) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, force: Int) {
        BottomBar(selected, onNav, composer, updateChangedFlags(changed or 1))
    }
}
