package app.social.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvanix.wanxiang.data.social.DraftStore

/**
 * Content of the emoji picker bottom sheet: a title, the emoji grid laid out
 * in rows of eight, and a text button wired to [pickerVisible].
 */
class EmojiPickerSheet(
    private val context: Context,
    private val conversationId: String,
    private val inputText: MutableState<String>,
    private val pickerVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // navigationBarsPadding keeps the last emoji row above the system navigation bar inside
        // the sheet.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 6.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text("选一个表情", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // The 32 emojis split into four full rows of eight. A count not divisible by eight
            // leaves a shorter last row, which SpaceEvenly spreads across the full width.
            for (row in emojis.chunked(8)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                ) {
                    for (emoji in row) {
                        Text(
                            emoji,
                            modifier = Modifier.size(42.dp).clickable {
                                // The draft is appended to, capped at 2000 characters, and saved.
                                inputText.value = (inputText.value + emoji).take(2000)
                                DraftStore.save(context, conversationId, inputText.value)
                            }.padding(6.dp),
                            fontSize = 26.sp,
                        )
                    }
                }
            }
            // remember keeps one handler across recompositions, so the button receives a stable
            // onClick.
            val onButtonClick = remember { { pickerVisible.value = false } }
            TextButton(onClick = onButtonClick) { Text("完成") }
        }
    }

    companion object {
        /** The picker's emoji; the chat's message menu offers the first row as reactions. */
        val emojis =
            listOf(
                *arrayOf("😀", "😄", "😂", "🥹", "😍", "🤔", "😭", "😡", "👍", "👎", "👏", "🙏", "💪", "🤝", "✌️", "🫶", "❤️", "💔", "✨", "🎉", "🔥", "🌈", "☀️", "🌙", "🌸", "🍀", "🍎", "☕", "🐱", "🐶", "🚀", "💤"),
            )
    }
}
