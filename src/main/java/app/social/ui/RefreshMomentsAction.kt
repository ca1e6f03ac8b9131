package app.social.ui

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope

/**
 * Refreshes the moments feed and stores either the error message or the
 * refresh result in the given states.
 */
class RefreshMomentsAction(
    private val errorMessage: MutableState<String?>,
    private val success: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val result = runCatching { Social.refreshMoments() }
        if (result.isFailure) {
            // An exception with a null message falls back to the generic network hint.
            errorMessage.value = result.exceptionOrNull()?.message ?: "加载失败，请检查网络"
        } else {
            // errorMessage is not cleared on success, so an earlier error stays set.
            success.value = result.getOrDefault(false)
        }
    }
}
