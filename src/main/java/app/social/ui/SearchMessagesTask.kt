/*
 * Pauses 150 ms, then fills listState with matching local messages from the DAO, or with an empty
 * list.
 */
package app.social.ui

import com.dalvanix.wanxiang.data.social.MsgEntity
import com.dalvanix.wanxiang.data.social.SocialDb
import kotlinx.coroutines.delay

internal class SearchMessagesTask(
    private val db: SocialDb,
    private val queryState: androidx.compose.runtime.State<String>,
    private val listState: androidx.compose.runtime.MutableState<List<MsgEntity>>,
) {
    suspend fun run() {
        delay(150)
        // queryState is read after the pause, so the latest text is searched; blank text skips the
        // DAO.
        listState.value = if (queryState.value.isBlank()) emptyList() else db.dao().searchMessages(queryState.value.trim().toString())
    }
}
