/*
 * Lays out a sub-page: TopBar with title, optional word, back handler and actions, above a body
 * that fills the remaining height.
 */
package app.ui.avatar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Sub-page wrapper with back button. */
object SubPageShell { val MAX_WIDTH = 720.dp
    /**
     * weight(1f) gives the body all height left below TopBar; on screens wider than 720 dp the
     * inner box stops growing and TopCenter centres it horizontally.
     */
    @Composable fun subPage(title: String, word: String?, onBack: () -> Unit, actions: (@Composable () -> Unit)?, content: @Composable () -> Unit,) { Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) { TopBar(title, onBack, word, actions); Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.TopCenter) { Box(Modifier.fillMaxWidth().widthIn(max = MAX_WIDTH)) { content() } } } }
}
