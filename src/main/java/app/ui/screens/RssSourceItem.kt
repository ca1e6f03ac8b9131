/*
 * Lays out a lazy list item: a spacer, a row with a text field bound to rssUrl and a 44 dp add
 * button, a hint line, and conditional error and retry texts. The add button hands the address
 * holder, store, scope and five status holders to BackgroundPainter. The retry text hands appData,
 * scope and the same five holders to AddVaultEntryAction, without the address. Both actions share
 * the same holders with this item, so anything they write there is shown on the next
 * recomposition. For example, a non-blank errorMessage reveals the retry link.
 */
package app.ui.screens

import app.ui.actions.StateSetterAction
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import app.ui.avatar.OmniField
import app.ui.avatar.pressable
import kotlinx.coroutines.CoroutineScope
import com.dalvanix.wanxiang.core.Episode

/**
 * Lazy list item of the music screen: RSS address field with an add button,
 * a hint line and, when an error is set, the error text with a retry link.
 */
class RssSourceItem(
    val backgroundColor: Color,
    val rssUrl: MutableState<String>,
    val store: AppStore,
    val scope: CoroutineScope,
    val loading: MutableState<String>,
    val retryText: MutableState<Boolean>,
    val errorMessage: MutableState<String>,
    val fetching: MutableState<String>,
    val retryCount: MutableState<List<Episode>>,
    val appData: AppData,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            val state = rssUrl
            val value = state.value
            // The setter is remembered without keys, so it keeps writing the first rssUrl holder
            // it received. The 25 is passed through unchanged.
            val onValueChange = remember { StateSetterAction(state, 25) }
            OmniField(
                value,
                onValueChange,
                Modifier.weight(1.0f),
                "\u7c98\u8d34\u64ad\u5ba2 RSS \u5730\u5740"
            )
            Spacer(Modifier.width(8.dp))
            // The modifier order matters. Size comes first, then clip, then background, so the
            // fill is drawn inside the rounded 13 dp corners. pressable is appended later, so the
            // touch area is the same 44 dp square.
            val modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(13.dp))
                .background(backgroundColor)
            // BackgroundPainter is created anew on each recomposition rather than remembered, so
            // every click sees the holders passed in most recently. It is given the same state as
            // the field.
            Box(
                modifier.pressable(
                    onClick = BackgroundPainter(
                        store,
                        state,
                        scope,
                        loading,
                        retryText,
                        errorMessage,
                        fetching,
                        retryCount
                    )
                ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Filled.Add,
                    null,
                    Modifier.size(19.dp),
                    tint = Color.White
                )
            }
        }
        // The hint line is always shown and does not depend on any state.
        Text(
            "\u53ea\u64ad\u53d1\u5e03\u8005\u653e\u5728 RSS \u91cc\u7684\u97f3\u9891\uff0c\u4e0d\u8f6c\u5b58\u3001\u4e0d\u642c\u8fd0\u3002\u5c0f\u5b87\u5b99\u3001Apple Podcasts \u7684\u516c\u5f00\u94fe\u63a5\u90fd\u53ef\u4ee5\u3002",
            modifier = Modifier.padding(top = 6.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            lineHeight = 15.sp
        )
        // The error text and the retry link appear together, and only while errorMessage holds
        // non-whitespace text.
        if (!errorMessage.value.isBlank()) {
            Text(
                errorMessage.value,
                modifier = Modifier.padding(top = 6.dp),
                color = MaterialTheme.colorScheme.error,
                fontSize = 10.5.sp
            )
            // The retry link uses backgroundColor, the same color as the add button. Like the add
            // action, its action is rebuilt on every recomposition.
            Text(
                "\u70b9\u8fd9\u91cc\u91cd\u8bd5",
                modifier = Modifier
                    .padding(top = 4.dp)
                    .pressable(
                        onClick = AddVaultEntryAction(
                            loading,
                            appData,
                            scope,
                            retryText,
                            errorMessage,
                            fetching,
                            retryCount
                        )
                    ),
                color = backgroundColor,
                fontSize = 10.5.sp
            )
        }
    }
}
