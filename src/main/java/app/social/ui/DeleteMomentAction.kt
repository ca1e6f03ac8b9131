package app.social.ui

import com.dalvanix.wanxiang.data.social.MomentEntity
import com.dalvanix.wanxiang.data.social.Social
import kotlinx.coroutines.CoroutineScope

/**
 * Deletes a single moment and toasts whether the deletion succeeded.
 */
class DeleteMomentAction(
    private val moment: MomentEntity,
) {
    /**
     * Any exception from the delete is caught, so a failure ends in the retry toast instead of
     * reaching the caller.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val result = runCatching { Social.deleteMoment(moment.id) }
        Social.toast(if (result.isFailure) "删除失败，请重试" else "已删除")
    }
}
