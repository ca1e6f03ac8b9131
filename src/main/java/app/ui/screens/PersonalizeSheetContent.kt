/*
 * Fills the personalize sheet with the avatar editor and connects each editor callback to the
 * store. A picked photo is handled inside a coroutine on the given scope, while presets and text
 * are written at once before the sheet is closed. The two clear callbacks share ClearStoreAction,
 * told apart by a mode of 0 or 1.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PersonalizeSheetContent(
    private val appData: AppData,
    private val scope: CoroutineScope,
    private val appStore: AppStore,
    private val context: Context,
    private val sheetOpen: MutableState<Boolean>,
) {
    /**
     * A preset is stored as one number, bg * 24 + art, so art has to stay below 24 for each pair
     * to map to its own value. For example, bg 2 and art 5 give 53. A null photo uri is ignored,
     * and the sheet stays open.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Photo, preset and text each close the sheet once saved; the last two both go back to the
        // nickname initial.
        avatarEditor(
            appData,
            { uri -> if (uri != null) scope.launch { AvatarUpdateAction(appStore, context, uri, sheetOpen) } },
            { bg, art -> appStore.setAvatarPreset(bg * 24 + art); setFlagState(sheetOpen, false) },
            { text -> appStore.setAvatarEmoji(text); setFlagState(sheetOpen, false) },
            ClearStoreAction(appStore, sheetOpen, 0)::invoke,
            ClearStoreAction(appStore, sheetOpen, 1)::invoke,
        )
    }
}
