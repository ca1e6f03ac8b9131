/*
 * Shows a centered header that displays the current text of versionState in large bold type, with
 * a copy button below it that puts that same text on the given clipboard.
 */
package app.social.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.AnnotatedString

@Composable
fun AuthHeaderContent(
    versionState: MutableState<String>,
    clipboard: ClipboardManager,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Reading versionState.value during composition ties this Text to the state, so assigning
        // a new value there recomposes the header with the new text.
        Text(
            versionState.value,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.5.sp,
            textAlign = TextAlign.Center,
        )
        // The fixed 14 dp gap separates the large title from the copy button.
        Spacer(Modifier.height(14.dp))
        // Copies the same versionState shown above, read when clicked rather than captured now.
        TextButton(onClick = { clipboard.setText(AnnotatedString(versionState.value)) }) { Text("复制") }
    }
}
