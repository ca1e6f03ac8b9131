/*
 * Draws the empty state of a weather card: a faded cloud icon, a heading and a hint, then a
 * pill-shaped button that names the current city. The class is itself a composable ColumnScope
 * lambda, so it can be passed wherever such column content is expected. It holds every dependency
 * the button needs. Apart from the city label, all nine constructor values are used only to build
 * the WeatherSearchAction that runs on tap.
 */
package app.ui.screens

import app.ui.actions.StoreUpdateAction
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.pressable
import com.dalvanix.wanxiang.data.AppData
import kotlinx.coroutines.CoroutineScope

class WeatherCardContent(
    val appData: AppData,
    val context: Context,
    val navigator: StoreUpdateAction,
    val onRefresh: (Any?) -> Unit,
    val onOpenSettings: StoreUpdateAction,
    val scope: CoroutineScope,
    val pendingState: MutableState<Boolean>,
    val errorState: MutableState<String?>,
    val resultState: MutableState<Any?>,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(weatherPageState: ColumnScope) {
        // Fills the available width and centers every child horizontally, so the icon, both texts
        // and the button line up on one axis.
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null contentDescription makes accessibility services treat the icon as decorative.
            // The tint is the muted surface color at 55 percent alpha.
            Icon(
                imageVector = Icons.Outlined.Cloud,
                contentDescription = null,
                modifier = Modifier.size(44.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(
                    alpha = 0.55f,
                ),
            )
            Spacer(
                modifier = Modifier.height(10.dp),
            )
            Text(
                text = "还没有天气数据",
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = "点上面的搜索按钮获取实况、逐时和七天预报",
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.5.sp,
            )
            Spacer(
                modifier = Modifier.height(12.dp),
            )
            // Modifier order matters here. Clip comes before background, so the fill stays inside
            // the rounded shape. Pressable comes before padding, so the whole pill, padding
            // included, takes taps. The 99 dp radius is more than half the height (about 12 sp
            // text plus 18 dp of vertical padding), so the ends become full semicircles.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(99.dp))
                    .background(MaterialTheme.colorScheme.primary)
                    .pressable(
                        onTap = WeatherSearchAction(
                            appData,
                            context,
                            navigator,
                            onRefresh,
                            onOpenSettings,
                            scope,
                            pendingState,
                            errorState,
                            resultState,
                        ),
                    ).then(
                        other = Modifier
                            .padding(horizontal = 18.dp, vertical = 9.dp),
                    ),
            ) {
                // The city comes from appData at composition time, set between corner brackets, so
                // the label shows the city of the data this instance was built with.
                Text(
                    text = "获取「${appData.city}」的天气",
                    color = Color.White,
                    fontSize = 12.sp,
                )
            }
        }
    }
}
