/*
 * The composable invoke shows NetSearchDialog when variant is 0 and personalizeScreen for any
 * other variant, passing both the same data, store and callback.
 */
package app.ui.screens

import androidx.compose.runtime.Composable
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

private class AppContentWrapper(
    private val data: AppData,
    private val store: AppStore,
    private val callback: () -> Unit,
    private val variant: Int
) {
    @Composable
    fun invoke() {
        when (variant) {
            0 -> NetSearchDialog(data, store, callback)
            else -> personalizeScreen(data, store, callback)
        }
    }
}
