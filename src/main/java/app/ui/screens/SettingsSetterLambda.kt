/*
 * One-argument setter that forwards an untyped value to the AppStore method chosen by kind,
 * casting it to the type that method takes.
 */
package app.ui.screens

import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Carrier
import com.dalvanix.wanxiang.data.Todo
import kotlin.jvm.internal.Lambda

/**
 * 设置项的 setter 闭包，按 kind 处理壁纸、动画、theme、carrier 与待办的更新。
 */
class SettingsSetterLambda(
    private val store: AppStore,
    private val kind:  Int,
) : Lambda<Unit>(1),
    Function1<
        @ParameterName(name = "value") Any?,
        Unit,
    > {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> store.setWallpaperDaily(p1 as Boolean)
            1 -> store.setAnimations(p1 as Boolean)
            2 -> store.setTheme((p1 as Number).toInt())
            // The number indexes Carrier.values(), so 1 selects the second constant, and an index
            // outside the range throws.
            3 -> store.setCarrier(Carrier.values()[(p1 as Number).toInt()])
            4 -> store.setTheme((p1 as Number).toInt())
            5 -> store.setAnimations(p1 as Boolean)
            else -> store.updateTodo(p1 as Todo)
        }
    }
}
