package app.ui.screens

// AI 会话：会话 id、标题、消息列表及所属 bot 的 id。
data class AiSession(
    val id: String,
    val title: String?,
    val messages: kotlin.collections.List<*>?,
    val botId: String,
) {
    val sessionId: String get() = id
}
