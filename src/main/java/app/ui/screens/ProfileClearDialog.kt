/*
 * One callable type serves two callers: a (String, Number) save callback and a composable lambda
 * invoked with a Composer and a changed mask. Both branches share appStore and showClearDialog,
 * and invoke returns Unit in both.
 */
package app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.ui.avatar.LinkText
import com.dalvanix.wanxiang.data.AppStore

/**
 * 人设页的两种回调，按 [panelIndex] 分发：
 * 0 = (名称, 序号) 保存人设并关闭对话框；
 * 其他 = (Composer, changed) 组合内容：渲染错误色的"确认清空"按钮，点击交给 [ClearStoreAction]。
 */
@Suppress("UNCHECKED_CAST")
internal class ProfileClearDialog(
    private val panelIndex: Int,
    private val appStore: AppStore,
    private val showClearDialog: MutableState<Boolean>,
) : (Any?, Any?) -> Any? {
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (panelIndex) {
            // p1 is accepted as any Number and narrowed with toInt before being passed to
            // setProfile.
            0 -> { p0 as String; p1 as Number
                appStore.setProfile(p0, p1.toInt()); showClearDialog.value = false
            }
            else -> {
                val composer = p0 as Composer
                val changed = (p1 as Number).toInt()
                // The group is skipped only when changed masked with 0xb equals 2 and the composer
                // is skipping. For example, changed 2 can skip, while changed 3 always renders the
                // button.
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        // Tracing is started only while a trace is in progress and is closed by
                        // the matching traceEventEnd below.
                        traceEventStart(302171, changed, -1,
                            "com.dalvanix.wanxiang.ui.screens.ProfileScreen.<anonymous> (Profile.kt:638)")
                    }
                    val button: @Composable () -> Unit = {
                        LinkText("确认清空", MaterialTheme.colorScheme.error, { ClearStoreAction(appStore, showClearDialog, 2)() })
                    }
                    // 以传入的 Composer 调用组合内容
                    val content = button as (Composer, Int) -> Unit
                    // The button lambda is called in its (Composer, Int) form with changed 0, so
                    // it is composed inside the caller's composer.
                    content(composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
        }
        return Unit
    }
}
