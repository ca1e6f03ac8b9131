/*
 * Lays out four content tiles in a two-by-two grid, with two equal-width tiles per row and 10 dp
 * gaps both between the rows and between the tiles. Each tile gets its own callback built from the
 * shared onSelect action and a distinct number, so one injected action serves all four entries.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Headphones
import androidx.compose.material.icons.outlined.LibraryMusic
import androidx.compose.material.icons.outlined.Radio
import androidx.compose.material.icons.outlined.Spa
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.actions.NavigateCallbackLambda
import app.ui.actions.RouteNavigationAction

/**
 * Held as a class with an invoke operator, so an instance is called like a composable function.
 */
class ContentSourceColumn(
    private val onSelect: RouteNavigationAction,
) {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // remember is keyed on onSelect, so each tile keeps the same callback object
                // across recompositions and rebuilds it only when a different action is supplied.
                ContentTile(
                    "网络电台",
                    "新闻、音乐、谈话",
                    Icons.Outlined.Radio,
                    Modifier.weight(1f),
                    remember(onSelect) { NavigateCallbackLambda(onSelect, 17) },
                )
                ContentTile(
                    "播客订阅",
                    "粘贴 RSS 收听",
                    Icons.Outlined.Headphones,
                    Modifier.weight(1f),
                    remember(onSelect) { NavigateCallbackLambda(onSelect, 18) },
                )
            }
            // The second row repeats the first row's layout, and weight(1f) again splits the row
            // width evenly between its two tiles after the 10 dp gap.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                ContentTile(
                    "本地音乐",
                    "扫描手机里的歌",
                    Icons.Outlined.LibraryMusic,
                    Modifier.weight(1f),
                    remember(onSelect) { NavigateCallbackLambda(onSelect, 19) },
                )
                ContentTile(
                    "禅意放松",
                    "白噪音与呼吸",
                    Icons.Outlined.Spa,
                    Modifier.weight(1f),
                    remember(onSelect) { NavigateCallbackLambda(onSelect, 20) },
                )
            }
        }
    }
}
