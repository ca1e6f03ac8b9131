/*
 * Forwards each non-blank message emitted by Social.toast to a snackbar, suspending for as long as
 * the collection runs.
 */
package app.ui.actions

import androidx.compose.material3.SnackbarHostState
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope

class ToastCollector(private val scope: CoroutineScope, private val snackbarHostState: SnackbarHostState) {

    suspend operator fun invoke() {
        Social.toast.collect { if (it.isNotBlank()) showSnackbar(scope, snackbarHostState, it) }
    }
}
