/*
 * Renders a single SettingRow when invoked, using the captured title, subtitle, checked, enabled
 * and click values.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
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
    /**
     * SettingRow receives the captured changed value with its lowest bit set.
     */
    override fun invoke(composer: Composer, flags: Int) {
        (@Composable { SettingRow(title, subtitle, checked, enabled, onClick) } as (Composer, Int) -> Unit)(composer, changed or 1)
    }
}
