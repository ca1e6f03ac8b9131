/*
 * Renders the body of a scrollable dialog for searching user-added OPDS book sources. All of its
 * state lives in MutableState holders owned by the caller, so this class keeps nothing between
 * recompositions. Adding and removing sources go through store, and the source rows are built from
 * appData.bookSources. The search button passes the selection, query and every result holder to
 * runNetSearch. The lower half only reflects what those holders contain: errors, message, the "no
 * match" hint, the result rows, and a per-row download that calls downloadNetEntry.
 */
package app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.core.OpdsEntry
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.CoroutineScope
import app.ui.avatar.OmniField
import app.ui.avatar.pressable

/** 网络书源搜索对话框的内容 */
class NetSearchContent(
    @JvmField val appData: AppData,
    @JvmField val accentColor: Color,
    @JvmField val onDismiss: () -> Unit,
    @JvmField val query: MutableState<String>,
    @JvmField val selectedSources: MutableState<Set<String>>,
    @JvmField val store: AppStore,
    @JvmField val opdsUrl: MutableState<String>,
    @JvmField val errors: MutableState<List<String>>,
    @JvmField val searching: MutableState<Boolean>,
    @JvmField val downloader: CoroutineScope,
    @JvmField val results: MutableState<List<Pair<String, OpdsEntry>>>,
    @JvmField val searched: MutableState<Boolean>,
    @JvmField val message: MutableState<String>,
    @JvmField val context: Context
) {
    /**
     * Each MutableState read here subscribes this composable, so any change a callback or
     * runNetSearch makes to query, results, errors and the rest redraws the dialog.
     */
    @Composable
    fun Content() {
        val scheme: ColorScheme = MaterialTheme.colorScheme
        // heightIn caps the dialog at 580dp, and verticalScroll lets longer content, such as many
        // sources or results, scroll inside that limit.
        Column(
            modifier = Modifier.fillMaxWidth().heightIn(max = 580.dp).verticalScroll(state = rememberScrollState()).clip(RoundedCornerShape(20.dp)).background(scheme.surface).padding(18.dp),
            verticalArrangement = Arrangement.Top
        ) { 
            Row(verticalAlignment = Alignment.CenterVertically) { 
                Text("网络书源搜索", modifier = Modifier.weight(1f), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                // Closing only calls onDismiss and resets none of the state holders, so query,
                // selection and results remain as the caller left them.
                Text("关闭", color = scheme.onSurfaceVariant, fontSize = 11.5.sp, modifier = Modifier.pressable { onDismiss() }.padding(4.dp))
            }
            Text("只搜索你自己添加的 OPDS 书源，不内置任何来源；跨源结果可直接下载进书架。", color = scheme.onSurfaceVariant, fontSize = 10.5.sp, lineHeight = 14.sp, modifier = Modifier.padding(top = 6.dp))
            Spacer(modifier = Modifier.height(12.dp))
            OmniField(value = query.value, onValueChange = { query.value = it }, modifier = Modifier.fillMaxWidth(), placeholder = "书名 / 作者，留空列出全部")
            Spacer(modifier = Modifier.height(12.dp))
            Text("参与搜索的书源（点一下切换勾选）", color = scheme.onSurfaceVariant, fontSize = 11.sp)
            Spacer(modifier = Modifier.height(6.dp))
            // With no sources this hint is shown, and the loop below draws no rows.
            if (appData.bookSources.isEmpty()) {
                Text("还没有书源，先在下面添加一个。", color = scheme.onSurfaceVariant, fontSize = 10.5.sp)
            }
            for (data in appData.bookSources) { 
                // 点击整行切换该书源的勾选状态
                Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(scheme.onSurface.copy(alpha = 0.04f)).pressable {
                    // Toggling works on an immutable Set, so a source can never be selected twice.
                    // For example, with {A} selected, tapping B gives {A, B}, and tapping A then
                    // gives {B}.
                    selectedSources.value = if (selectedSources.value.contains(data)) selectedSources.value - data else selectedSources.value + data
                }.padding(horizontal = 10.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) { 
                    Text(text = if (selectedSources.value.contains(data)) "☑" else "☐", color = accentColor, fontSize = 14.sp)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(data, modifier = Modifier.weight(1f), fontSize = 11.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    // Removal is handed to store; this row does not edit appData itself.
                    Text("移除", color = scheme.error, fontSize = 10.sp, modifier = Modifier.pressable { store.removeBookSource(data) }.padding(4.dp))
                }
                Spacer(modifier = Modifier.height(4.dp))
            }
            Spacer(modifier = Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) { 
                OmniField(value = opdsUrl.value, onValueChange = { opdsUrl.value = it }, modifier = Modifier.weight(1f), placeholder = "https://…/opds")
                Spacer(modifier = Modifier.width(6.dp))
                Text("添加", color = accentColor, fontSize = 11.5.sp, modifier = Modifier.pressable {
                    // Surrounding spaces are trimmed, and an empty or all-space entry is ignored
                    // without clearing the field.
                    val url = opdsUrl.value.trim()
                    if (url.isNotEmpty()) {
                        store.addBookSource(url)
                        // A newly added source is also selected at once, so it takes part in the
                        // next search without an extra tap.
                        selectedSources.value = selectedSources.value + url
                        opdsUrl.value = ""
                        // Adding a source clears any errors left from the previous search.
                        errors.value = emptyList()
                    }
                }.padding(8.dp))
            }
            Spacer(modifier = Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) { 
                // 搜索进行中时按钮不可点击
                Text("搜索", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Medium, modifier = Modifier.clip(RoundedCornerShape(10.dp)).background(accentColor).pressable(!searching.value) {
                    // The state holders themselves are passed, not their current values, so
                    // runNetSearch can write results, errors and the flags back into this dialog.
                    runNetSearch(appData, downloader, selectedSources, errors, results, searching, searched, message, query)
                }.padding(horizontal = 18.dp, vertical = 9.dp))
                Spacer(modifier = Modifier.width(10.dp))
                if (searching.value) { 
                    Text("搜索中…", color = accentColor, fontSize = 10.5.sp)
                }
            }
            for (str2 in errors.value) { 
                Text(str2, color = scheme.error, fontSize = 10.sp, lineHeight = 14.sp, modifier = Modifier.padding(top = 5.dp))
            }
            if (message.value.isNotBlank()) { 
                Text(message.value, color = accentColor, fontSize = 10.5.sp, modifier = Modifier.padding(top = 6.dp))
            }
            // The "no match" hint needs all four conditions: a search has run, it has finished, it
            // found nothing, and it reported no errors. As a result, the hint and error lines
            // never appear together.
            if (searched.value && !searching.value && results.value.isEmpty() && errors.value.isEmpty()) { 
                Text("没有匹配的结果，换个关键词或书源试试。", color = scheme.onSurfaceVariant, fontSize = 10.5.sp, modifier = Modifier.padding(top = 10.dp))
            }
            if (results.value.isNotEmpty()) { 
                Spacer(modifier = Modifier.height(12.dp))
                Text("找到 ${results.value.size} 本", fontSize = 11.sp, fontWeight = FontWeight.Medium)
                Spacer(modifier = Modifier.height(6.dp))
            }
            for (item in results.value) { 
                // Each result pairs a source string (first) with the OpdsEntry found there
                // (second).
                val t = item.first
                val id = item.second
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp).clip(RoundedCornerShape(10.dp)).background(scheme.surface).padding(horizontal = 10.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) { 
                    Column(modifier = Modifier.weight(1f)) {
                        Text(id.title, fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(listOf(id.author, id.format.uppercase(), t.substringAfter("//").take(24)).filter { v -> v.isNotBlank() }.joinToString(" · "), color = scheme.onSurfaceVariant, fontSize = 10.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                    // The download icon responds to taps only when the entry has a bookUrl;
                    // entries without one stay visible but do nothing when tapped.
                    Icon(Icons.Filled.Download, contentDescription = "下载", modifier = Modifier.size(18.dp).pressable(id.bookUrl != null) {
                        downloadNetEntry(id, downloader, message, context, store)
                    }, tint = accentColor)
                }
            }
            // A bottom gap keeps the last result row clear of the dialog's rounded lower edge.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}
