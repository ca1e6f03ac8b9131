/*
 * Shows an OPDS catalogue input section inside a lazy list item: a hint line, a URL field, a
 * square accent button that starts OpdsSaveAction, and up to three message lines. All state lives
 * in MutableState holders owned by the caller. This composable only reads them and writes the URL,
 * so any change made elsewhere, including by the launched action, recomposes this item. The button
 * works as a submit control whose look and enabled state follow opdsLoading.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.OmniField
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.AppStore
import kotlinx.coroutines.launch

@Composable
internal fun androidx.compose.foundation.lazy.LazyItemScope.OpdsHelpItem(
    accent: Color,
    opdsUrl: MutableState<String>,
    opdsLoading: MutableState<Boolean>,
    store: AppStore,
    opdsError: MutableState<String>,
    scope: kotlinx.coroutines.CoroutineScope,
    confirmDeletePin: MutableState<String>,
    confirmDeleteTitle: MutableState<String>,
    confirmDeleteMut: MutableState<String>,
    opdsRemoteError: MutableState<String>,
) {
    Text(
        "填一个 OPDS 目录地址，比如你自己 NAS 上的 Calibre 书库。书由对方服务器提供，下载后存进本机书架。",
        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp,
        lineHeight = 15.sp,
        modifier = Modifier.padding(top = 8.dp, bottom = 12.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the field all the row width left after the 8 dp spacer and the 44 dp
        // button.
        OmniField(
            opdsUrl.value, { opdsUrl.value = it },
            Modifier.weight(1f), placeholder = "https://…/opds")
        Spacer(Modifier.width(8.dp))
        Box(
            modifier = Modifier.size(44.dp)
                .clip(RoundedCornerShape(13.dp))
                .background(accent)
                .pressable(enabled = !opdsLoading.value) {
                    // The action gets the same holders for store, URL, error, loading and the two
                    // confirm states, so its writes show up here directly. confirmDeleteMut and
                    // opdsRemoteError are not passed, so this action cannot change them. A new
                    // launch is blocked only while opdsLoading is true.
                    scope.launch(block = OpdsSaveAction(store, opdsUrl, opdsError, scope, opdsLoading, confirmDeletePin, confirmDeleteTitle))
                },
            contentAlignment = Alignment.Center) {
            // While loading, the icon is replaced by an ellipsis so the button shows that it is
            // busy.
            if (opdsLoading.value) Text("…", color = Color.White)
            else Icon(Icons.Outlined.Add, null, Modifier.size(19.dp), tint = Color.White)
        }
    }
    // Each message line is shown only when its string has a non-whitespace character, so an empty
    // or all-space value hides it. The error uses the theme error colour, and the other two use
    // the accent.
    if (!opdsError.value.isBlank()) {
        Text(opdsError.value,
            color = MaterialTheme.colorScheme.error, fontSize = 10.5.sp,
            modifier = Modifier.padding(top = 6.dp))
    }
    if (!confirmDeleteMut.value.isBlank()) {
        Text(confirmDeleteMut.value, color = accent, fontSize = 10.5.sp,
            modifier = Modifier.padding(top = 6.dp))
    }
    if (!opdsRemoteError.value.isBlank()) {
        Text(opdsRemoteError.value, color = accent, fontSize = 10.5.sp,
            modifier = Modifier.padding(top = 6.dp))
    }
}
