/*
 * Renders the chat list's empty-state item. Its title uses the configured bot name, and the hint
 * text depends on whether a bot configuration exists.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.avatar.EmptyState

class AiEmptyHintLambda(
    private val botConfig: BotConfig?,
    private val hasConfig: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A missing name, or one made only of whitespace, falls back to "YAI".
        val name = botConfig?.name?.takeIf { !it.isBlank() } ?: "YAI"
        EmptyState(
            icon = "",
            title = "$name 在这里",
            hint = if (hasConfig)
                "问点什么吧。上下文最多带 18 条，只发给当前机器人配置的接口。"
            else
                "点顶部机器人名添加配置：名称、接口地址、Key、系统提示词全部自填。",
            null
        )
    }
}
