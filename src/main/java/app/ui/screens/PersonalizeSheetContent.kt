package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope

internal class PersonalizeSheetContent(
    private val appData: AppData,
    private val scope: CoroutineScope,
    private val appStore: AppStore,
    private val context: Context,
    private val sheetOpen: MutableState<Boolean>,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override operator fun ColumnScope.invoke() {
        // The avatar and banner callbacks differ only by their number argument. Every callback
        // also receives sheetOpen.
        avatarEditor(
            data = appData,
            onPickAvatar = OpdsInputCallback(scope, appStore, context, sheetOpen),
            onSetAvatarUri = EditActionHandler(appStore, sheetOpen, 2),
            onSetBanner = EditActionHandler(appStore, sheetOpen, 3),
            onRemoveAvatar = ClearStoreAction(appStore, sheetOpen, 0),
            onRemoveBanner = ClearStoreAction(appStore, sheetOpen, 1),
        )
    }
}
