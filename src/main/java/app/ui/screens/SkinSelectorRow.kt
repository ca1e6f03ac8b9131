/*
 * Renders one equally weighted card per SurfaceStyle entry in a row and marks the card whose index
 * equals the stored skin.
 */
package app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import app.ui.theme.SurfaceStyle
import app.ui.theme.themeFamilyLabels

/** 皮肤选择卡片行 */
class SkinSelectorRow(val appData: AppData, val appStore: AppStore) {
    @Composable
    operator fun invoke() {
        Row(horizontalArrangement = Arrangement.spacedBy(9.dp)) {
            // Labels are looked up by the same index as the entries, so themeFamilyLabels needs at
            // least as many items. Tapping a card runs SettingsSetter with 0, the store and that
            // index.
            SurfaceStyle.entries.forEachIndexed { index, theme ->
                skinCard(theme, themeFamilyLabels[index], appData.skin == index, modifier = Modifier.weight(1f)) { SettingsSetter(0, appStore, index)() }
            }
        }
    }
}
