/*
 * Toggles the current user's like on a moment optimistically. It builds the new liker string and
 * flag, writes the updated copy to the local database, and then calls the server. If that call
 * fails, it writes the original moment back. Likers are names joined by "、", and the user's name
 * falls back to "我" when it is missing or blank.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.MomentEntity
import com.dalvanix.wanxiang.data.social.Social
import com.dalvanix.wanxiang.data.social.SocialDb
import com.dalvanix.wanxiang.data.social.UserMe
import kotlinx.coroutines.CancellationException

class ToggleLikeMomentAction(private val moment: MomentEntity, private val socialDb: SocialDb) {

    suspend operator fun invoke() {
        val user: UserMe? = Social.me.value
        val name = user?.nickname
        val s_name = if (name == null || name.isBlank()) "我" else name
        val isLike = !moment.liked
        // When liking, the name is appended: likes "A" with name "B" gives "A、B", and empty or
        // blank likes give just "B".
        val newLikes = if (isLike) {
            if (!moment.likes.isBlank()) {
                moment.likes + "、" + s_name
            } else {
                s_name
            }
        } else {
            // Unlike removes the name as a leading "name、", trailing "、name" or inner "、name、" entry.
            // A lone name becomes "".
            val removed = moment.likes.removePrefix("$s_name、")
            // For likes "A、B、C" with name "B", neither the prefix nor the suffix matches, so the
            // inner replacement gives "A、C". If the name is absent, likes stay unchanged.
            removed.removeSuffix("、$s_name").let { result ->
                if (result == moment.likes && moment.likes == s_name) ""
                else if (result == moment.likes) result.replaceFirst("、$s_name、", "、")
                else result
            }
        }

        val newMoment = moment.copy(
            likes = newLikes,
            liked = isLike
        )
        // Optimistic local update, reverted if the server call fails
        socialDb.dao().putMoments(listOf(newMoment))

        try {
            Social.likeMoment(moment.id)
        } catch (e: Throwable) {
            // Cancellation is rethrown before the restore, so a cancelled call keeps the
            // optimistic row and shows no toast.
            if (e is CancellationException) throw e
            // Writes back the moment captured before the toggle, restoring both likes and liked.
            socialDb.dao().putMoments(listOf(moment))
            Social.toast("点赞失败，已还原")
        }
    }
}
