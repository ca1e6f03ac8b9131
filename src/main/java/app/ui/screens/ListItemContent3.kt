/*
 * Draws one row of a lazy list, with the row's kind picked by branch: 0 is a radio station row, 1
 * is a message search hit, and any other value is a user result with an add-friend button. The
 * constructor arguments are typed Any and cast inside each branch, so the caller must pass the
 * types that branch expects or the cast throws. items is indexed by the index the list passes to
 * invoke.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.social.ui.AddFriendButtonLabel
import app.social.ui.avatarThumb
import app.ui.actions.ChatOpenAction
import app.ui.actions.ScreenActionHandler
import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.core.RadioText
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.RadioStation
import com.dalvanix.wanxiang.data.social.ConvEntity
import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.getStringField
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonObject

/**
 * For branch 0, source is AppData, store is AppStore and context is Context. For branch 1, source
 * is a map from conversation id to ConvEntity, store is ChatOpenAction and context is
 * MutableState. For other branches, source is MutableState of a String set, store is
 * CoroutineScope and context is MutableState.
 */
internal class ListItemContent3(
    private val items: List<Any>,
    private val source: Any,
    private val store: Any,
    private val context: Any,
    private val branch: Int
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        when (branch) {
            0 -> {
                val s = items[index] as RadioStation
                val name = s.name.ifBlank { "未命名" }
                val sub = RadioText.sub(s.tags, s.country, s.bitrate)
                // A station counts as a favourite when an entry with the same id is in radioFav.
                val favor = (source as AppData).radioFav.any { it.id == s.id }
                // The playing flag is found by matching the station's url against the player.
                val playing = Player.isPlayingUrl(s.url)
                stationRow(
                    name, sub, favor, playing,
                    FavStationToggle(store as AppStore, s, 0),
                    RadioPlayAction(s, store, context as Context, 0)
                )
            }
            1 -> {
                val m = items[index] as MsgEntity
                // The lookup gives null when the conversation is missing. Groups show their name,
                // or a group placeholder if it is blank. Other chats show the peer name, or a
                // friend placeholder if it is blank. With no conversation at all, the name falls
                // back to a generic label.
                val c = (source as Map<*, *>)[m.convId] as ConvEntity?
                val cname = if (c?.type == "group") c.name.ifBlank { "群聊" }
                    else c?.peerName?.ifBlank { "好友" } ?: "会话"
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clickable(
                            onClick = remember(m, store, cname) {
                                ScreenActionHandler(
                                    m, store as ChatOpenAction,
                                    cname, context as MutableState<Any>, 19
                                )
                            }
                        )
                        .padding(vertical = 9.dp), Arrangement.Top, Alignment.Start
                ) {
                    Text(
                        cname,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp
                    )
                    // The body is cut to 80 characters and then shown in at most two lines, ending
                    // in an ellipsis.
                    Text(m.body.take(80), fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
                }
            }
            else -> {
                val m = items[index] as JsonObject
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 18.dp, vertical = 11.dp), verticalAlignment = Alignment.CenterVertically
                ) {
                    avatarThumb(getStringField(m, "nickname"), 46.dp, 0)
                    Spacer(Modifier.width(13.dp))
                    Column(Modifier.weight(1f)) {
                        Text(getStringField(m, "nickname"), fontSize = 15.sp, fontWeight = FontWeight.Medium)
                        Text(
                            getStringField(m, "wxid"),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp
                        )
                    }
                    // The row counts as added when its id is in the shared set. Because the
                    // state's value is read here, the row recomposes when the set is replaced.
                    // This disables the button and switches its label.
                    val added = getStringField(m, "id") in (source as MutableState<Set<String>>).value
                    Button(
                        onClick = ScreenActionHandler(
                            store as CoroutineScope, m,
                            context as MutableState<Any>, source, 20
                        ),
                        enabled = !added,
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(MaterialTheme.colorScheme.primary)
                    ) { AddFriendButtonLabel(added) }
                }
            }
        }
    }
}
