/*
 * Fills a lazy list with friend rows by reading the conversations state at build time and passing
 * it, with the context, keyword and three UI states, to friendList.
 */
package app.social.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.ui.screens.friendList
import com.dalvanix.wanxiang.data.social.FriendEntity

class ConvListContent(
    private val conversations: State<List<*>>,
    private val context: Context,
    private val keyword: String,
    private val pendingState: MutableState<*>,
    private val dialogState: MutableState<*>,
    private val loadingState: MutableState<*>,
) : Function1<LazyListScope, Unit> {
    /**
     * These casts are not checked at runtime: conversations must hold FriendEntity items, and the
     * three states must hold Boolean, String and Boolean values.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: LazyListScope) {
        val list = conversations.value
        // One row per friend; a tap shares keyword to that friend.
        p1.friendList(
            list as List<FriendEntity>, context, keyword,
            pendingState as MutableState<Boolean>, dialogState as MutableState<String>, loadingState as MutableState<Boolean>,
        )
    }
}
