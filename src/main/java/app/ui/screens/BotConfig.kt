package app.ui.screens

/**
 * A snapshot of a single bot configuration.
 */
data class BotConfig(
    val id: String,
    val name: String,
    val base: String,       // API endpoint root
    val model: String,
    val key: String,
    val systemPrompt: String,
    val think: Boolean,
)
