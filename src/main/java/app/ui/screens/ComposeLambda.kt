/*
 * Provides the personalize-screen slider and the screen background. PersonalizeSlider writes each
 * drag value straight into its own state. When the drag ends, it hands all three states to
 * WallTuningLambda in a slot order set by kind. ComposeLambda chooses a background style and asset
 * name from the AppData wallpaper fields, using the current day of the year for the daily asset.
 * It hosts LockGateContent as the background's content.
 */
package app.ui.screens

import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.ui.screens.WallTuningLambda
import app.ui.actions.LockGateContent
import app.ui.theme.AuroraBackground
import app.ui.theme.BackgroundStyle
import app.ui.theme.wallpaperInfos
import app.ui.theme.wallpaperStyles
import com.dalvanix.wanxiang.MainActivity
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import java.util.Calendar

// Slider on the personalize screen; kind selects the value range and how the states are handed on when dragging ends.
class PersonalizeSlider(
    private val kind: Int,
    private val state: MutableState<Float>,
    private val state1: MutableState<Float>,
    private val state2: MutableState<Float>,
    private val data: AppData,
    private val store: AppStore,
) {
    @Composable
    operator fun invoke() {
        // Keying remember on state keeps one change callback per state object, so recomposition
        // reuses it until a different state is passed in.
        val onValueChange = remember(state) { { value: Float -> state.value = value } }
        // Each branch hands WallTuningLambda the three states in a fixed order, with this
        // slider's own state in slot kind; here kind 0 puts state first.
        when (kind) {
            0 -> Slider(
                state.value,
                onValueChange,
                valueRange = 0f..0.7f,
                onValueChangeFinished = WallTuningLambda(0, state, state1, state2, data, store),
            )
            // Kind 1 uses 0..40. Any kind other than 0 or 1, negatives included, reaches the last
            // branch, which uses 0.6..1.2.
            1 -> Slider(
                state.value,
                onValueChange,
                valueRange = 0f..40f,
                onValueChangeFinished = WallTuningLambda(1, state1, state, state2, data, store),
            )
            else -> Slider(
                state.value,
                onValueChange,
                valueRange = 0.6f..1.2f,
                onValueChangeFinished = WallTuningLambda(2, state1, state2, state, data, store),
            )
        }
    }
}

class ComposeLambda(
    private val data: AppData,
    private val store: AppStore,
    private val activity: MainActivity,
    private val activity1: MainActivity,
    private val state: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // style is assigned only in the innermost fallback branch; the other branches yield PHOTO
        // directly.
        val style: BackgroundStyle
        val cal = Calendar.getInstance()
        // DAY_OF_YEAR starts at 1, so for example day 40 with 12 wallpaperInfos entries selects
        // index 40 % 12 = 4.
        val day = cal[Calendar.DAY_OF_YEAR]
        // The style is chosen in order of precedence: a non-blank wallpaperUri, then
        // wallpaperPhoto, then wallpaperDaily each give PHOTO, and only when all three are unset
        // is the wallpaper index used.
        AuroraBackground(
            if (data.wallpaperUri.isNotBlank()) {
                BackgroundStyle.PHOTO
            } else {
                if (data.wallpaperPhoto.isNotBlank()) {
                    BackgroundStyle.PHOTO
                } else {
                    if (data.wallpaperDaily) {
                        BackgroundStyle.PHOTO
                    } else {
                        val idx = data.wallpaper
                        // An index outside wallpaperStyles, such as -1 or lastIndex + 1, falls
                        // back to AURORA rather than throwing.
                        style = if (idx >= 0 && idx <= wallpaperStyles.lastIndex) {
                            wallpaperStyles[idx]
                        } else {
                            BackgroundStyle.AURORA
                        }
                        style
                    }
                }
            },
            data.wallpaperUri,
            data.wallDim,
            Modifier,
            assetName = if (data.wallpaperUri.isBlank()) {
                // The asset name is empty whenever a URI is set. Otherwise daily is checked before
                // wallpaperPhoto, the reverse of the style order, so with both set the asset is
                // the daily entry's id.
                if (data.wallpaperDaily) {
                    wallpaperInfos[day.coerceAtLeast(0) % wallpaperInfos.size].id
                } else {
                    if (data.wallpaperPhoto.isNotBlank()) data.wallpaperPhoto else ""
                }
            } else {
                ""
            },
            data.wallBlur,
            data.wallSat,
            data.wallParallax,
            LockGateContent(store, activity, activity1, state),
        )
    }
}
