/*
 * Wraps ReaderScreen as a (Composer, Int) content lambda. It holds the title, app data, store and
 * back callback, and passes them to ReaderScreen when the lambda is invoked by the composition.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

class StoreContent(
    private val title: String,
    private val appData: AppData,
    private val store: AppStore,
    private val onBack: () -> Unit,
    private val changedFlags: Int,
    private val variant: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        when (variant) {
            0 -> {
                // The flags come from the stored changedFlags with bit 1 forced on and passed
                // through updateChangedFlags; the changed argument given to invoke is ignored.
                val flags = updateChangedFlags(changedFlags or 1)
                ReaderScreen(title, appData, store, onBack, composer, flags)
            }

            else -> {
                val flags = updateChangedFlags(changedFlags or 1)
                ReaderScreen(title, appData, store, onBack, composer, flags)
            }
        }
    }
}
