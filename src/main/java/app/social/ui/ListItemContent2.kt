/*
 * Builds per-index item content for lazy lists, with one overload for conversations and one for
 * moments. Each overload reads items[index] and builds row callbacks. Those callbacks either write
 * the caller's MutableState holders or launch suspend actions in the caller's scope, then go to a
 * row composable. The conversation row gets a pin toggle launched with context and db. The moment
 * row adds an inline comment field when that moment is selected, then a faint divider.
 */
package app.social.ui

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.MomentEntity
import com.dalvanix.wanxiang.data.social.SocialDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds the item content for a lazy list of conversations; index must be a valid position in
 * items, or items[index] throws. The open, long-press and delete actions are remembered per
 * entity, so they are rebuilt only when that row's entity changes.
 */
fun ListItemContent2(
    items: List<ConvEntity>,
    callbacks: (String, String) -> Unit,
    selectedId: MutableState<ConvEntity?>,
    expandedState: MutableState<ConvEntity?>,
    scope: CoroutineScope,
    db: SocialDb,
    context: Context
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val entity = items[index]
    val onOpen = remember(callbacks, entity) { { callbacks(entity.id, convTitle(entity)) } }
    val onArchive = remember(entity) { { selectedId.value = entity } }
    val onDelete = remember(entity) { { expandedState.value = entity } }
    swipeConvRow(entity, onOpen, onArchive, onDelete) { scope.launch(block = TogglePinConvCoroutine(context, entity, db)) }
}

/**
 * Index must be valid in items. The handler passed to MomentCard is a new lambda on each
 * composition. The three MomentClickHandler callbacks are remembered per entity, each with one
 * state and the codes 0, 1 or 2. The cast lets selectedId fit the MutableState<Any?> parameter.
 */
fun ListItemContent2(
    items: List<MomentEntity>,
    scope: CoroutineScope,
    db: SocialDb,
    selectedId: MutableState<String?>,
    expandedState: MutableState<Any?>,
    shareState: MutableState<Any?>,
    commentText: MutableState<String>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val entity = items[index]
    // Like toggles at once on this device and is undone if the server refuses.
    val handler = { scope.launch { ToggleLikeMomentAction(entity, db)() }; Unit }
    @Suppress("UNCHECKED_CAST")
    val onLike = remember(entity) { MomentClickHandler(entity, selectedId as MutableState<Any?>, 0) }
    val onComment = remember(entity) { MomentClickHandler(entity, expandedState, 1) }
    val onShare = remember(entity) { MomentClickHandler(entity, shareState, 2) }
    MomentCard(entity, handler, onLike, onComment, onShare)

    if (selectedId.value == entity.id) {
        // Only a moment whose id equals selectedId gets this row. Since selectedId holds one
        // value, just the matching moment shows it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Reading commentText here recomposes the row on each edit. All moments share this one
            // draft state.
            val value = commentText.value
            // The change handler is remembered without keys, so the same StateUpdater instance
            // stays across recompositions.
            OutlinedTextField(
                value = value,
                onValueChange = remember { StateUpdater(commentText, 16) },
                modifier = Modifier.weight(1.0f),
                placeholder = GroupComposableSingletons.lambda8,
                singleLine = true,
                shape = RoundedCornerShape(12.dp)
            )
            // Fixed gap between the field and the button; weight gives the field all remaining
            // width.
            Spacer(Modifier.width(6.dp))
            // A comment is launched only for non-blank trimmed text.
            Button(
                onClick = {
                    val body = commentText.value.trim()
                    if (body.isNotEmpty()) scope.launch { with(CommentMomentAction(entity, body, commentText, selectedId)) { invoke() } }
                },
                shape = RoundedCornerShape(10.dp),
            ) { Text("发送") }
        }
    }

    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp),
        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
    )
}
