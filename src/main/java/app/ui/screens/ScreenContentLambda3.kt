/*
 * Holds the app data, two StoreUpdateAction values and the click and long-click callbacks. On each
 * composition it passes all of them to one of two screens, chosen by kind.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import app.ui.actions.StoreUpdateAction
import com.dalvanix.wanxiang.data.AppData

internal class ScreenContentLambda3(
    private val data: AppData,
    private val titleContent: StoreUpdateAction,
    private val actionContent: StoreUpdateAction,
    private val onClick: (String) -> Unit,
    private val onLongClick: (String) -> Unit,
    private val kind: Int,
) {
    // kind 0 draws the vault screen, any other value the app data screen
    @Composable
    operator fun invoke() {
        // Only 0 selects the vault branch. Every other value, negatives included, falls through to
        // WeatherScreen.
        when (kind) {
            0 -> VaultScreen(data, titleContent, actionContent, onClick as (com.dalvanix.wanxiang.data.TotpEntry) -> Unit, onLongClick)
            else -> WeatherScreen(data, titleContent, actionContent, onClick, onLongClick)
        }
    }
}
