package app.social.ui

import androidx.compose.runtime.Composable
import com.dalvanix.wanxiang.data.social.MsgEntity

@Composable
fun MessageItemContent(
    m: MsgEntity, nick: String, showAvatar: Boolean,
    replyRef: MsgEntity?, isMine: Boolean,
    isGroup: Boolean,
    onClick: () -> Unit,
    onLongPress: (() -> Unit)?,
    onSwipe: ((Float) -> Unit)?,
    onSwipeCancel: (() -> Unit)?,
    onRetract: (() -> Unit)?,
    onCopy: (() -> Unit)?,
    onDelete: (() -> Unit)?,
    onItemAction: (Any?) -> Unit,
    isPinned: Boolean,
    onAvatarClick: (() -> Unit)?,
    onAvatarLongClick: (() -> Unit)?,
    onEvent: (Any?, Any?, Any?) -> Unit,
    onEdit: (() -> Unit)?,
    onPin: (() -> Unit)?,
) {
    // Every argument goes to MessageRow by position in the same order, so a parameter added or
    // reordered here must match MessageRow's signature.
    MessageRow(
        m, nick, showAvatar, replyRef, isMine, isGroup,
        onClick, onLongPress, onSwipe, onSwipeCancel, onRetract, onCopy,
        onDelete, onItemAction, isPinned, onAvatarClick, onAvatarLongClick,
        onEvent, onEdit, onPin,
    )
}
