/*
 * Renders the body of a bot-configuration dialog as a scrollable rounded card with a title, a note
 * about the API and key storage, five text fields, a thinking-display toggle and Cancel/Save
 * links. Each field reads and writes a MutableState owned by the caller, so edits survive
 * recomposition and the caller can pre-fill them from an existing bot. Save copies the current
 * state values into a copy of the passed bot and hands it to onSave, while Cancel only calls
 * onCancel. Whether the endpoint is blank sets the Save colour and whether a hint line appears.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.LinkText
import app.ui.avatar.OmniField
import app.ui.avatar.pressable
import app.ui.theme.LocalAccentColor

// 内容区：标题、字段、开关、按钮
@Composable
fun BotEditDialogContent(
    name: MutableState<String>,
    endpoint: MutableState<String>,
    apiKey: MutableState<String>,
    model: MutableState<String>,
    systemPrompt: MutableState<String>,
    showThinking: MutableState<Boolean>,
    onCancel: () -> Unit,
    onSave: (BotConfig) -> Unit,
    bot: BotConfig
) {
    // Clip comes before background so the surface colour is drawn with rounded corners. Padding
    // comes before verticalScroll, so the 20dp inset stays fixed while the content scrolls inside
    // it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top
    ) {
        Text("机器人配置", style = MaterialTheme.typography.titleLarge)
        Text(
            "兼容 OpenAI /chat/completions。Key 经系统 Keystore 加密后只存本机，不进备份。",
            modifier = Modifier.padding(top = 3.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 10.sp
        )

        Spacer(Modifier.height(14.dp))

        OmniField(name.value, { name.value = it }, Modifier.fillMaxWidth(), "机器人名称")
        Spacer(Modifier.height(8.dp))
        // The Uri keyboard type only changes the soft keyboard layout. The endpoint text is stored
        // exactly as typed.
        OmniField(endpoint.value, { endpoint.value = it }, Modifier.fillMaxWidth(), "接口地址，如 https://api.example.com/v1", keyboardType = KeyboardType.Uri)
        Spacer(Modifier.height(8.dp))
        // The key is masked while typing and may be left empty.
        OmniField(apiKey.value, { apiKey.value = it }, Modifier.fillMaxWidth(), "API Key（可留空）", isPassword = true)
        Spacer(Modifier.height(8.dp))
        OmniField(model.value, { model.value = it }, Modifier.fillMaxWidth(), "模型名，比如 gpt-4o-mini")
        Spacer(Modifier.height(8.dp))
        // The prompt field is multi-line with a fixed 88dp height, unlike the single-line fields
        // above it.
        OmniField(systemPrompt.value, { systemPrompt.value = it }, Modifier.fillMaxWidth(), "系统提示词（可留空）", singleLine = false, height = 88.dp)

        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // This circle acts as the toggle. It is filled with the accent colour when
            // showThinking is true and a 10% alpha onSurface tint otherwise, and each press flips
            // the state.
            Box(
                modifier = Modifier.size(20.dp).clip(CircleShape)
                    .background(if (showThinking.value) LocalAccentColor.current else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f))
                    .pressable { showThinking.value = !showThinking.value }
            )
            Spacer(Modifier.width(8.dp))
            Text("显示思考过程", fontSize = 11.sp)
        }

        Spacer(Modifier.height(16.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            LinkText("取消", MaterialTheme.colorScheme.onSurfaceVariant, onCancel)
            Spacer(Modifier.width(16.dp))
            // Save turns primary only when the endpoint has non-whitespace text, so "  " still
            // shows grey. The copy replaces just the six listed properties (endpoint→base,
            // apiKey→key, showThinking→think) and keeps every other property of bot.
            LinkText("保存", if (!endpoint.value.isBlank()) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant) {
                onSave(
                    bot.copy(
                        name = name.value,
                        base = endpoint.value,
                        key = apiKey.value,
                        model = model.value,
                        systemPrompt = systemPrompt.value,
                        think = showThinking.value
                    )
                )
            }
        }

        // This uses the same isBlank test as the Save colour, so the hint appears exactly when
        // Save is greyed.
        if (endpoint.value.isBlank()) {
            Text(
                "接口地址必填；其余可留空。",
                modifier = Modifier.padding(top = 6.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.sp
            )
        }
    }
}
