/*
 * Shows the Material filled Add icon, with a content description for screen readers.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun MomentsAddIcon() {
    Icon(imageVector = Icons.Filled.Add, contentDescription = "发动态")
}
