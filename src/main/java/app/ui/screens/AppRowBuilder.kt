/*
 * Supplies a lazy-list content callback: it casts its argument to a LazyListScope and adds one
 * item per wallpaper style other than PHOTO, each drawn by ItemsContentLambda with the held data,
 * store and color.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import app.ui.theme.BackgroundStyle
import app.ui.theme.wallpaperStyles

/**
 * Fills a lazy row with every entry of [wallpaperStyles] except [BackgroundStyle.PHOTO].
 */
internal class AppRowBuilder(
    private val appData: AppData,
    private val appStore: AppStore,
    private val color: Long,
) : (Any?) -> Unit {
    override fun invoke(argument: Any?) {
        val scope = argument as LazyListScope
        // The filter runs on every invocation, so the item indices refer to this filtered list,
        // not to positions in wallpaperStyles.
        val wallpaperChapters = wallpaperStyles.filter { it != BackgroundStyle.PHOTO }
            scope.items(
                `wallpaperChapters`.size,
                contentType = ConvKeyFn(`wallpaperChapters`, 3)
            ) { index ->
                ItemsContentLambda(`wallpaperChapters`, appData, appStore, `color`)(index)
            }
    }
}
