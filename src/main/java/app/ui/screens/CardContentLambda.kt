package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

/**
 * 卡片区块内容的包装 Lambda。
 */
class CardContentLambda(
    private val title:    String,
    private val subtitle: String,
    private val checked:  Boolean,
    private val enabled:  Boolean,
    private val onClick:  Function0<Unit>,
    private val changed:  Int,
    private val defaults: Int,
) : Lambda<Unit>(2),
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // The flags come from the captured changed value with bit 0 set, not from the incoming
        // flags. defaults is passed through unchanged.
        toggleRow(title, subtitle, checked, enabled, onClick, composer, updateChangedFlags(changed or 1), defaults)
    }
}
