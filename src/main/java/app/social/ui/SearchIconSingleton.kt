/*
 * Draws the filled Material search icon at a fixed 16dp, labelled 搜索 so screen readers announce
 * it.
 */
package app.social.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun SearchIconSingleton() {
    Icon(Icons.Filled.Search, "搜索", Modifier.size(16.dp))
}
