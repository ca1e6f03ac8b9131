/*
 * Turns the current moments state into lazy list rows. Each row is built by ListItemContent2,
 * which shares the scope, database, like, comment and input states.
 */
package app.social.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvanix.wanxiang.data.social.MomentEntity
import com.dalvanix.wanxiang.data.social.SocialDb
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the moments list: one row per entry, the load-more button only while showCompose (more pages) is true,
 * then a footer that always comes last.
 */
class MomentsListContent(
    private val momentsState: State<List<MomentEntity>>,
    private val scope: CoroutineScope,
    private val db: SocialDb,
    private val likes: MutableState<String?>,
    private val comments: MutableState<Any?>,
    private val liked: MutableState<Any?>,
    private val commentInput: MutableState<String>,
    private val showCompose: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // momentsState is read once per build, so count, keys and row content all see the same
        // list snapshot.
        val list = momentsState.value
        // Keys use ItemKeySelector selector 18 and content types use selector 19, the moment
        // counterparts of the friend list's 6 and 7; keys must stay unique across moments.
        listScope.items(
            count = list.size,
            key = ItemKeySelector(list, 18) as (Int) -> Any,
            contentType = ItemKeySelector(list, 19)
        ) { index ->
            ListItemContent2(list, scope, db, likes, comments, liked, commentInput)(this, index)
        }
        // showCompose is read while the list is built, so changing it adds or removes the button
        // row when the content is rebuilt.
        if (showCompose.value) {
            listScope.item {
                // The row spans the full width with 10 dp of padding above and below, and the
                // button sits centred in it.
                Box(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp), contentAlignment = Alignment.Center) {
                    // Clicking hands off to LaunchOrUnregisterAction case 0, passing it scope and
                    // showCompose.
                    TextButton(onClick = LaunchOrUnregisterAction(0, scope, showCompose)) { Text("加载更多") }
                }
            }
        }
        listScope.item(content = BottomSpacerItem)
    }
}
