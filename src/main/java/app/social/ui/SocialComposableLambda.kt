package app.social.ui

import androidx.compose.runtime.Composable

class SocialComposableLambda(
    private val content: () -> Unit,
    private val inner: @Composable () -> Unit,
    private val kind: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (kind) {
            // Kind 0 requires inner to be a DismissLambda, or this cast throws ClassCastException.
            0 -> passwordDialog(content, inner as DismissLambda)
            1 -> addFriendScreen(content, inner)
            else -> NewGroupScreen(content, inner)
        }
    }
}
