/*
 * Lays out the header row of a group member list: a label that fills the leftover width and a
 * tappable invite link at the end. The LazyItemScope receiver means it can only be called inside a
 * lazy list item. The tap handler is whatever ResetFlagAction returns for inviteState and 1.
 */
package app.social.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 群信息页成员列表的标题行：“群成员”与可点击的“邀请好友”。
@Composable
internal fun LazyItemScope.GroupInviteItem(inviteState: MutableState<Boolean?>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) takes all the width the link does not use, which keeps the link at the right
        // edge.
        Text(
            "群成员",
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
        )
        // Only this text is clickable, not the whole row. Its handler is built again on each
        // recomposition.
        Text(
            "邀请好友",
            modifier = Modifier.clickable(onClick = ResetFlagAction(inviteState, 1)),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 12.sp,
        )
    }
}
