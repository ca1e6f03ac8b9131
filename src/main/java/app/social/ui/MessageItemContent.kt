/*
 * Adapts a message item's arguments to MessageRow by mapping them one to one. The mapping is not
 * by name: nick goes in as myId, showAvatar as showTime, isMine as highlighted, and onClick as
 * onRetry. Callers must therefore supply each argument for the role MessageRow gives it, not the
 * role its name here suggests.
 */
package app.social.ui

import androidx.compose.runtime.Composable
import com.dalvanix.wanxiang.data.social.MsgEntity

@Composable
fun MessageItemContent(
    m: MsgEntity, nick: String, showAvatar: Boolean,
    replyRef: MsgEntity?, isMine: Boolean,
    isGroup: Boolean,
    onClick: () -> Unit,
    onLongPress: () -> Unit,
    onSwipe: (String) -> Unit,
    onSwipeCancel: () -> Unit,
    onRetract: () -> Unit,
    onCopy: () -> Unit,
    onDelete: () -> Unit,
    onItemAction: () -> Unit,
    isPinned: Boolean,
    onAvatarClick: () -> Unit,
    onAvatarLongClick: () -> Unit,
    onEvent: (MsgEntity, String, Boolean) -> Unit,
    onEdit: () -> Unit,
    onPin: () -> Unit,
) {
    // Every argument goes to MessageRow in this order, so a parameter added or reordered here
    // must match MessageRow's signature.
    MessageRow(
        msg = m, myId = nick, showTime = showAvatar, quoted = replyRef, highlighted = isMine, canReedit = isGroup,
        onRetry = onClick, onImageClick = onLongPress, onOpenUrl = onSwipe, onCopy = onSwipeCancel,
        onReply = onRetract, onForward = onCopy, onReedit = onDelete, onRevoke = onItemAction,
        isPinned = isPinned, onEdit = onAvatarClick, onReport = onAvatarLongClick,
        onToggleReaction = onEvent, onPin = onEdit, onShowDetail = onPin,
    )
}
