/*
 * Supplies the fixed body of a tip card: a bold heading, then a paragraph on when each ambient
 * sound fits. It is a stateless composable lambda with a ColumnScope receiver, shared through one
 * companion instance.
 */
package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Because it implements the ColumnScope composable function type, it can be passed directly as a
 * card's content slot.
 */
class SceneTipContent : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(`$this$GlassCard`: ColumnScope) {
        // The heading reads "suitable scenarios".
        Text("适合的场景", fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        // The text pairs rain with masking noise while writing, waves with bedtime, and fan noise
        // with long focus sessions.
        Text("雨声适合写东西时遮住环境噪音；海浪节奏慢，适合睡前；风扇是宽带噪音，适合需要长时间专注但怕太安静的时候。", fontSize = 10.5.sp, lineHeight = 16.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }

    companion object {
        /**
         * A single instance serves every caller, since the class holds no state.
         */
        val Instance = SceneTipContent()
    }
}
