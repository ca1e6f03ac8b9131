/*
 * Draws the label of the main button, with an optional progress spinner in front of it.
 */
package app.social.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Defined as a RowScope extension so it can serve as button row content.
 */
class MainButtonContent(private val loading: Boolean, private val text: String) {
    @Composable
    operator fun RowScope.invoke() {
        // While loading, a 20dp spinner in the onPrimary colour with a 2dp stroke is drawn,
        // followed by a 10dp gap before the text.
        if (loading) {
            CircularProgressIndicator(Modifier.size(20.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
            Spacer(Modifier.width(10.dp))
        }
        Text(text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}
