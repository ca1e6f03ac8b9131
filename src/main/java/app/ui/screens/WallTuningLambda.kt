/*
 * Commits wallpaper scale and offsets to the store; every kind makes the same call.
 */
package app.ui.screens

import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import kotlin.jvm.internal.Lambda

/**
 * 壁纸画面微调的提交 Lambda。
 *
 * 调用 store.setWallTuning(scale, offsetX, offsetY, AppData 已有的 wallParallax)。
 */
class WallTuningLambda(
    private val kind:   Int,
    private val scale:  MutableState<Float>,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>,
    private val data:   AppData,
    private val store:  AppStore,
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        when (kind) {
            // Scale and offsets are read from their states at invoke time, so the current values
            // are saved. wallParallax is passed back from the captured AppData, so this call keeps
            // whatever value that object holds.
            0 -> store.setWallTuning(scale.value, offsetX.value, offsetY.value, data.wallParallax)
            1 -> store.setWallTuning(scale.value, offsetX.value, offsetY.value, data.wallParallax)
            else -> store.setWallTuning(scale.value, offsetX.value, offsetY.value, data.wallParallax)
        }
    }
}
