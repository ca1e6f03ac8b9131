/*
 * Receives a picker result as an untyped value and starts background work on the given scope. A
 * list of uris goes to ImportFilesCoroutine, and a single uri goes to SetWallpaperAction. The
 * private mode field fixes which path runs, and it is set only by the constructor that was chosen.
 * Both paths pass the same loading and result states to the block they launch.
 */
package app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Mode 0 handles a list of picked uris, mode 1 a single, possibly absent, uri.
class ImagePickerCallback private constructor(
    val scope: CoroutineScope,
    val loadingState: MutableState<Boolean>,
    val context: Context,
    val store: AppStore,
    val resultState: MutableState<String?>,
    val mode: Int,
) : (Any?) -> Unit {
    /**
     * Sets mode 0. It differs from the next constructor only in taking context before store, so
     * argument order alone picks the mode.
     */
    constructor(
        scope: CoroutineScope,
        loadingState: MutableState<Boolean>,
        context: Context,
        store: AppStore,
        resultState: MutableState<String?>,
    ) : this(
        scope = scope,
        loadingState = loadingState,
        context = context,
        store = store,
        resultState = resultState,
        mode = 0,
    )

    /**
     * Putting store before context sets mode 1.
     */
    constructor(
        scope: CoroutineScope,
        loadingState: MutableState<Boolean>,
        store: AppStore,
        context: Context,
        resultState: MutableState<String?>,
    ) : this(
        scope = scope,
        loadingState = loadingState,
        context = context,
        store = store,
        resultState = resultState,
        mode = 1,
    )

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // Only the List cast is checked at runtime, not the element type. A null value
                // throws here.
                @Suppress("UNCHECKED_CAST")
                val uris = value as List<Uri>
                // An empty selection launches nothing and leaves loadingState untouched.
                if (uris.isEmpty()) return
                scope.launch(
                    block = ImportFilesCoroutine(
                        uris,
                        loadingState,
                        context,
                        store,
                        resultState,
                    ),
                )
            }

            else -> {
                // A null uri returns before any state changes. A value that is not a Uri throws
                // ClassCastException.
                val selected = value as Uri? ?: return
                // Loading is raised before launch on this path only. The list path does not set it
                // here.
                loadingState.value = true
                scope.launch(
                    block = SetWallpaperAction(
                        store,
                        context,
                        selected,
                        loadingState,
                        resultState,
                    ),
                )
            }
        }
    }
}
