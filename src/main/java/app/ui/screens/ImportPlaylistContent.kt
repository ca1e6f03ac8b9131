/*
 * Renders a form for saving a radio stream: two text fields bound to caller-owned name and URL
 * states, a note, an optional error line, and save and cancel actions. Save passes the current
 * name and URL, with appData and appStore, to RadioPayloads.importPlaylist, which returns null on
 * success or an error message otherwise. On success all three text states are cleared and
 * confirmState is set to false. On failure the input stays and the message is shown. Cancel only
 * sets confirmState to false.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.OmniField
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

/**
 * The class holds no state of its own; every MutableState comes from the caller, so typed text
 * outlives each recomposition of this form.
 */
class ImportPlaylistContent(
    val nameState: MutableState<String>,
    val urlState: MutableState<String>,
    val errorState: MutableState<String>,
    val textColor: Color,
    val appData: AppData,
    val appStore: AppStore,
    val confirmState: MutableState<Boolean>,
) {
    @Composable
    fun invoke(
        scope: ColumnScope,
    ) {
        OmniField(
            value = nameState.value,
            onValueChange = { nameState.value = it },
            modifier = Modifier.fillMaxWidth(),
            hint = "电台名字",
        )
        Spacer(Modifier.height(8.dp))
        OmniField(
            value = urlState.value,
            onValueChange = { urlState.value = it },
            modifier = Modifier.fillMaxWidth(),
            hint = "音频流地址 https://…",
        )
        Text(
            "只保存你填的流地址，不抓取任何曲库；保存后会出现在「收藏」。",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.sp,
            modifier = Modifier.padding(top = 6.dp),
        )
        // The error line is shown only for a non-blank message. importPlaylist's error is stored
        // in errorState, and a successful save resets it to empty, which hides the line.
        if (!errorState.value.isBlank()) {
            Text(
                errorState.value,
                color = MaterialTheme.colorScheme.error,
                fontSize = 10.sp,
                modifier = Modifier.padding(top = 6.dp),
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            Text(
                "保存",
                color = textColor,
                fontSize = 11.5.sp,
                modifier = Modifier.pressable(
                    onClick = {
                        val err = RadioPayloads.importPlaylist(
                            appData,
                            appStore,
                            nameState.value,
                            urlState.value,
                        )
                        if (err == null) {
                            // The fields are cleared before confirmState goes false, so they start
                            // empty the next time the form is shown.
                            nameState.value = ""
                            urlState.value = ""
                            errorState.value = ""
                            confirmState.value = false
                        } else {
                            errorState.value = err
                        }
                    },
                ),
            )
            // Cancel leaves the name, the URL and any error in place, so reopening the form shows
            // the previous input and message.
            Text(
                "取消",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.5.sp,
                modifier = Modifier.pressable(onClick = { confirmState.value = false }),
            )
        }
    }
}
