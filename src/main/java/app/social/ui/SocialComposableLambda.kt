package app.social.ui

import androidx.compose.runtime.Composable

@Suppress("UNCHECKED_CAST")
class SocialComposableLambda(
    private val content: () -> Unit,
    private val inner: Any?,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            // Kind 0 requires inner to be a (String) -> Unit, the others a (String, String) -> Unit,
            // or the cast throws ClassCastException.
            0 -> passwordDialog(content, inner as (String) -> Unit)
            1 -> addFriendScreen(content, inner as (String, String) -> Unit)
            else -> NewGroupPage(content, inner as (String, String) -> Unit)
        }
    }
}
