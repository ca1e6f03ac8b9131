/*
 * Builds the header item for a group info lazy list. It shows a rounded tile with the group name's
 * first character, the full name and a member-count line. A rename link and an announcement box
 * are also shown, and the box is hidden when there is no announcement and the viewer is not the
 * owner. The announcement text is read from the optional info JSON. Click handlers are remembered
 * SetValueAction instances built from a draft state, a dialog-open flag and the current value, and
 * only owners can use them.
 */
package app.social.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.getStringField
import kotlinx.serialization.json.JsonObject

/** Header item of the group info list: avatar letter, name, member count and announcement. */
internal fun GroupInfoItemContent(
    groupName: String,
    members: List<*>,
    isOwner: Boolean,
    info: JsonObject?,
    nameDraft: MutableState<String>,
    nameDialogOpen: MutableState<Boolean>,
    announcementDraft: MutableState<String>,
    announcementDialogOpen: MutableState<Boolean>,
): @Composable LazyItemScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth().padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The avatar tile is a 64 dp square with 18 dp corners on a 14%-alpha primary tint, with
        // its letter centered.
        Box(
            modifier = Modifier.size(64.dp)
                .clip(androidx.compose.foundation.shape.RoundedCornerShape(18.dp))
                .background(
                    androidx.compose.material3.MaterialTheme.colorScheme.primary.copy(alpha = 0.14f),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // take(1) never throws, so an empty group name leaves the tile blank.
            Text(
                text = groupName.take(1),
                color = androidx.compose.material3.MaterialTheme.colorScheme.primary,
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        Spacer(Modifier.height(10.dp))
        Text(
            text = groupName,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(4.dp))
        // members.size counts every entry whatever its type; for example, 12 members seen by the
        // owner gives "12 人 · 你是群主".
        Text(
            text = members.size.toString() + " 人" + (if (isOwner) " · 你是群主" else ""),
            color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
        )
        if (isOwner) {
            Spacer(Modifier.height(10.dp))
            // The rename link appears only for owners. Its click action is remembered and keyed on
            // groupName, so it is rebuilt when the name changes and reused across other
            // recompositions.
            Text(
                text = "修改群名",
                color = androidx.compose.material3.MaterialTheme.colorScheme.primary,
                fontSize = 12.sp,
                modifier = Modifier.clickable(
                    enabled = true,
                    onClickLabel = null,
                    role = null,
                    onClick = remember(groupName) { SetValueAction(0, nameDraft, nameDialogOpen, groupName) },
                ),
            )
        }
        // A null info falls back to an empty string, which the blank checks below treat as no
        // announcement.
        val announcement = info?.getStringField("announcement") ?: ""
        // Owners always see the box so they can publish an announcement.
        if (announcement.isBlank().not() || isOwner) {
            Spacer(Modifier.height(12.dp))
            // Clicking is enabled only for owners. Padding comes after clickable, so the whole
            // rounded area, padding included, responds to taps.
            Box(
                modifier = Modifier.fillMaxWidth()
                    .clip(androidx.compose.foundation.shape.RoundedCornerShape(10.dp))
                    .background(
                        androidx.compose.material3.MaterialTheme.colorScheme.onSurface.copy(alpha = 0.04f),
                    ).clickable(
                        enabled = isOwner,
                        onClickLabel = null,
                        role = null,
                        onClick = remember(announcement) {
                            // This follows the same pattern as the rename link, using the
                            // announcement draft, its dialog flag and the current text. It is
                            // keyed on announcement so the action carries the latest text.
                            SetValueAction(1, announcementDraft, announcementDialogOpen, announcement)
                        },
                    ).padding(10.dp),
            ) {
                // Blank text shows a prompt in the muted onSurfaceVariant color. Only owners can
                // reach that branch, because non-owners see this box only when there is an
                // announcement.
                Text(
                    text = if (announcement.isBlank().not()) "群公告：".plus(announcement) else "点这里发布群公告",
                    fontSize = 11.5.sp,
                    color = if (announcement.isBlank().not()) androidx.compose.material3.MaterialTheme.colorScheme.onSurface else androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
