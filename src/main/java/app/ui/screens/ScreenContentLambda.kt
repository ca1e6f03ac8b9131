/*
 * Renders LedgerScreen for kind 0 and WaterScreen for any other kind. Either screen gets the same
 * app data and both store update actions.
 */
package app.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import com.dalvanix.wanxiang.data.AppData
import app.ui.actions.StoreUpdateAction
import kotlin.jvm.internal.Lambda

/**
 * 按 kind 选择记账或流水看板的 Lambda。
 */
class ScreenContentLambda(
    private val appData: AppData,
    private val first: StoreUpdateAction,
    private val second: StoreUpdateAction,
    private val changed: Int,
    private val kind:  Int,
) : Lambda<Unit>(2),
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // Both screens receive the captured changed value with its lowest bit set.
        val updatedFlags = changed or 1
        when (kind) {
            0 -> (@Composable { LedgerScreen(appData, first, second) } as (Composer, Int) -> Unit)(composer, updatedFlags)
            else -> (@Composable { WaterScreen(appData, first, second) } as (Composer, Int) -> Unit)(composer, updatedFlags)
        }
    }
}
