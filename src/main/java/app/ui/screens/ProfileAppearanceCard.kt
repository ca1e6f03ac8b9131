/*
 * Builds an appearance section for a column: a skin row, a three-way light/dark control, a row of
 * accent swatches and an animations toggle. Shown values come from data. The skin row reports
 * through onChange, while every other edit goes straight to a store setter, so the card keeps no
 * state of its own. Content extends ColumnScope, so it must be called inside a Column.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.avatar.pressable
import app.ui.avatar.Segmented
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import app.ui.theme.accentPalettes
import app.ui.theme.themeFamilyLabels

class ProfileAppearanceCard(
    private val data: AppData,
    private val onChange: (ProfileChange) -> Unit,
    private val store: AppStore,
) {
    @Composable
    fun ColumnScope.Content() {
        val fams = themeFamilyLabels
        // data.skin is an index into themeFamilyLabels; an index outside the list shows the label
        // Material 3 instead of throwing.
        val famName = fams.getOrElse(data.skin) { "Material 3" }
        SettingRow("界面皮肤", "$famName · 点击换皮肤、壁纸、头像") { onChange(ProfileChange.Skin) }
        Spacer(Modifier.height(6.dp))
        Text("明暗", fontSize = 11.5.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(8.dp))
        // The labels read follow system, light and dark; data.themeMode and store::setTheme are
        // handed over with them.
        Segmented(
            listOf("跟随系统", "浅色", "深色"), data.themeMode,
            Modifier.fillMaxWidth(), store::setTheme,
        )
        Spacer(Modifier.height(14.dp))
        Text("强调色", fontSize = 11.5.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // A swatch's list position is its accent id: tapping the third palette calls
            // store.setAccent(2), and once data.accent is 2 that swatch shows the white dot.
            accentPalettes.forEachIndexed { i, a ->
                Box(Modifier.size(30.dp).clip(CircleShape).background(a.second).pressable(onClick = { store.setAccent(i) }), contentAlignment = Alignment.Center) {
                    // white dot marks the selected accent
                    if (i == data.accent) Box(Modifier.size(11.dp).clip(CircleShape).background(Color.White))
                }
            }
        }
        Spacer(Modifier.height(14.dp))
        ToggleRow("界面动效", "页面转场、数字滚动、错峰入场", data.animations, store::setAnimations)
    }
}
