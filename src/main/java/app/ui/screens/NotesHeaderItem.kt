/*
 * Emits the notes grid header: a title with the note count, a create link that sets creating to
 * true, and a search field bound to query.
 */
package app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.ui.avatar.LinkText
import app.ui.avatar.OmniField
import app.ui.avatar.SectionTitle

/**
 * 便签网格的页头（ListGridBuilder kind 0）：标题与条数，右上角「新建」把 creating 置为 true；
 * 下面是搜索框，关键词写进 query（空结果时 TextSlotRenderer slot 0 按它选提示）。
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun NotesHeaderItem(query: MutableState<*>, notes: List<*>, creating: MutableState<Any?>) {
    SectionTitle("便签", "${notes.size} 条", trailing = { LinkText("新建") { creating.value = true } })
    // query is typed MutableState<*>, so its value is cast to String for display and the state is
    // cast to MutableState<Any?> to write; it must hold a String.
    OmniField(query.value as String, { (query as MutableState<Any?>).value = it }, Modifier.fillMaxWidth(), "搜索便签")
}
