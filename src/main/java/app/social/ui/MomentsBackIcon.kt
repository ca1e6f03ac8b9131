/*
 * Shows the auto-mirrored Material back arrow, which flips in right-to-left layouts, with a
 * content description for screen readers.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun MomentsBackIcon() {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
}
