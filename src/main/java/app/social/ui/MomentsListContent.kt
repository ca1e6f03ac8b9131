package app.social.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dalvanix.wanxiang.data.social.SocialDb
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the moments list: one row per entry, the compose button only while showCompose is true,
 * then a footer that always comes last.
 */
class MomentsListContent(
    private val momentsState: State<List<String>>,
    private val scope: CoroutineScope,
    private val db: SocialDb,
    private val likes: MutableState<Any?>,
    private val comments: MutableState<Any?>,
    private val liked: MutableState<Any?>,
    private val commentInput: MutableState<Any?>,
    private val showCompose: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // Read once so the count, the keys and the row lookups all index the same list snapshot.
        val list = momentsState.value
        listScope.items(
            count = list.size,
            key = ItemKeySelector(list, 18),
            contentType = ItemKeySelector(list, 19)
        ) { index ->
            val it = list[index]
            ListItemContent2(it, scope, db, likes, comments, liked, commentInput)
        }
        // Added after every row, so it sits just above the footer.
        if (showCompose.value) {
            listScope.item {
                Box(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp), contentAlignment = Alignment.Center) {
                    TextButton(
                        onClick = MomentsButtonClick(0, scope, showCompose),
                        content = CaptionContent.composeButtonLabel
                    )
                }
            }
        }
        listScope.item(content = CaptionContent.listFooter)
    }
}
