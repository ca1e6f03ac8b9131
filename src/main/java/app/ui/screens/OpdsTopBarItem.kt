/*
 * Draws the header row of an OPDS listing: a small back arrow followed by a one-line bold title.
 * The arrow hands the shared entries, feed, navigation, loading and error states to a
 * RefreshListAction, which makes any changes to them. The title reads the feed and entries states,
 * so Compose redraws the row whenever either one changes.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.core.OpdsFeed
import kotlinx.coroutines.CoroutineScope

/**
 * Implements the LazyItemScope content lambda type, so an instance can be passed directly as a
 * lazy list item's content.
 */
internal class OpdsTopBarItem(
    private val tint: Color,
    private val entries: MutableState<List<Pair<String, String>>>,
    private val feed: MutableState<OpdsFeed?>,
    private val scope: CoroutineScope,
    private val navStack: MutableState<Any?>,
    private val loading: MutableState<Any?>,
    private val errorMessage: MutableState<Any?>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override operator fun LazyItemScope.invoke() {
        Row(
            Modifier.padding(top = 16.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The arrow is only 16dp, and it is made clickable through pressable. Its string is
            // the content description read out by accessibility services.
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                "上一级",
                Modifier.size(16.dp).pressable(onClick = RefreshListAction(entries, feed, scope, navStack, loading, errorMessage)),
                tint = tint,
            )
            Spacer(Modifier.width(8.dp))
            // The feed is read once into a local, so the null check and the title lookup below
            // both use the same snapshot.
            val f = feed.value
            // The title falls back in order: the feed's title, then the first string of the first
            // entry pair, then empty. For example, with no feed and entries [("Catalog", "x")] it
            // shows "Catalog". With no feed and no entries it shows nothing, but the row keeps its
            // padding.
            Text(
                text = f?.title ?: (entries.value.firstOrNull()?.first ?: ""),
                color = Color.Unspecified,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
