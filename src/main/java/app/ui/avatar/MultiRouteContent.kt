package app.ui.avatar

import androidx.compose.runtime.Composable
import app.social.ui.inputField
import app.ui.screens.CountdownDialog
import com.dalvanix.wanxiang.data.Countdown

/** 根据 mode 分派到不同渲染器 */
@Suppress("UNCHECKED_CAST")
class MultiRouteContent private constructor(
    val mode: Int,
    val first: Any,
    val second: Any,
    val third: Function<*>,
    val changedFlags: Int,
    val defaultsFlags: Int
) {

    /** 模式 2：输入框，iterator→first, title→second, onValueChange→third；此模式下 defaultsFlags 为重组标志 */
    constructor(
        iterator: String,
        onValueChange: Function1<Any?, Unit>,
        title: String,
        changedFlags: Int,
        defaultsFlags: Int
    ) : this(2, iterator, title, onValueChange, changedFlags, defaultsFlags)

    /** 通用构造：mode 0 → SectionTitle，mode 1 → CountdownDialog */
    constructor(
        first: Any,
        second: Any,
        third: Function<*>,
        changedFlags: Int,
        defaultsFlags: Int,
        mode: Int
    ) : this(mode, first, second, third, changedFlags, defaultsFlags)

    /**
     * The casts are checked only here. A first, second or third that does not suit the mode fails
     * with ClassCastException at composition, not at construction.
     */
    @Composable
    operator fun invoke() {
        // Every mode other than 0 and 1 reaches inputField. There changedFlags goes in as an
        // ordinary argument, and second and third swap places.
        when (mode) {
            0 -> SectionTitle(
                first as String,
                second as String,
                third as @Composable () -> Unit,
            )

            1 -> CountdownDialog(
                first as Countdown,
                second as Function0<Unit>,
                third as (Countdown) -> Unit,
            )

            else -> inputField(
                first as String,
                third as Function1<Any?, Unit>,
                second as String,
                changedFlags,
            )
        }
    }
}
