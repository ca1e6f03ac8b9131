/*
 * Draws the filled search icon with a fixed content description for screen readers.
 */
package app.social.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun SearchIconSlot() {
    Icon(Icons.Filled.Search, "搜索")
}
