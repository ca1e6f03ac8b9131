/*
 * Saves a picked image as the wallpaper off the main thread, then updates the store and the screen
 * state.
 */
package app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.core.ImageIo
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetWallpaperAction(
    private val store: AppStore,
    private val context: Context,
    private val uri: Uri,
    private val loading: MutableState<Boolean>,
    private val status: MutableState<Int>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        // The save runs on the IO dispatcher, and execution resumes on the caller's context before
        // the state below is written.
        val result = withContext(Dispatchers.IO) { ImageIo.saveWallpaper(context, uri) }
        // Loading is cleared whether or not the save returned a result, so a failure also ends the
        // spinner.
        loading.value = false
        // Status changes only on success, so a null result leaves the previous status untouched.
        if (result != null) {
            store.setWallpaperUri(result)
            status.value = 2
        }
    }
}
