/*
 * Saves a picked avatar image off the main thread, then stores its path in the store and clears
 * the flag.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.ImageIo
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AvatarUpdateAction(store: AppStore, context: android.content.Context, uri: android.net.Uri, state: MutableState<Boolean>) {
    val path = withContext(Dispatchers.IO) { ImageIo.saveAvatar(context, uri) }
    // On a null path, neither the store nor the flag is touched.
    if (path != null) {
        store.setAvatarPhoto(path)
        setFlagState(state, false)
    }
}
