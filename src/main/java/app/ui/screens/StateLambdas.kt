package app.ui.screens

import android.os.Bundle
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.runtime.DisposableEffectResult
import com.dalvanix.wanxiang.core.Player
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.fmtMoney

/** 多处复用的无状态 lambda。 */
internal object StateLambdas {
    /** 把 Bundle 中每个键的 double 值收成 Map<String, Double>。 */
    internal val BUNDLE_TO_MAP: (Any?) -> Any? = { msg ->
        val b = msg as Bundle
        b.keySet().associateWith { b.getDouble(it) }
    }

    /** `it -> it`：列表恒等转换。 */
    internal val LIST_IDENTITY: (Any?) -> Any? = { it as List<*> }

    /** DisposableEffect 的空释放结果。 */
    internal val DISPOSABLE_HANDLE: (Any?) -> Any? = {
        object : DisposableEffectResult { override fun dispose() {} }
    }

    /** `money -> fmtMoney(money)`。 */
    internal val FORMAT_MONEY: (Any?) -> Any? = { money -> fmtMoney((money as Number).toDouble()) }

    /** `pos -> Player.seekTo(pos)`。 */
    internal val SEEK_TO: (Any?) -> Any? = { pos -> Player.seekTo((pos as Number).toLong()); Unit }

    /** `{GridItemSpan(2)}`：跨两列。 */
    internal val ITEM_SPAN_FIRST: LazyGridItemSpanScope.() -> GridItemSpan = { GridItemSpan(2) }

    /** `{GridItemSpan(2)}`：跨两列。 */
    internal val ITEM_SPAN_SECOND: LazyGridItemSpanScope.() -> GridItemSpan = { GridItemSpan(2) }

    /** `s -> if (isBlank()) s else "\u3000\u3000" + s`：段落首行缩进。 */
    internal val INDENT_TEXT: (Any?) -> Any? = { s -> val ll = s as String; if (ll.isBlank()) ll else "\u3000\u3000" + ll }

    /** `it -> -it`：取负。 */
    internal val NEGATE_INT_FIRST: (Any?) -> Any? = { -(it as Number).toInt() }

    /** `it -> -it`：取负。 */
    internal val NEGATE_INT_SECOND: (Any?) -> Any? = { -(it as Number).toInt() }

    /** `it -> it`：取整数值。 */
    internal val INT_VALUE: (Any?) -> Any? = { (it as Number).toInt() }

    /** `it -> it`：取整数值。 */
    internal val INT_VALUE_SECOND: (Any?) -> Any? = { (it as Number).toInt() }

    /** `s -> if (isBlank()) s else "\u3000\u3000" + s`：段落首行缩进。 */
    internal val INDENT_TEXT_SECOND: (Any?) -> Any? = { s -> val ll = s as String; if (ll.isBlank()) ll else "\u3000\u3000" + ll }

    /** DisposableEffect 的空释放结果。 */
    internal val DISPOSABLE_HANDLE_SECOND: (Any?) -> Any? = {
        object : DisposableEffectResult { override fun dispose() {} }
    }

    /** `money -> fmtMoney(money)`。 */
    internal val FORMAT_MONEY_SECOND: (Any?) -> Any? = { money -> fmtMoney((money as Number).toDouble()) }

    /** 返回把第 60、61、63、64 个字段清空为空集合的 AppData 副本，其余字段不变。 */
    internal val COPY_APP_DATA: (Any?) -> Any? = { c ->
        val d = c as AppData
        d.copy(
            d.component1(), d.component2(), d.component3(), d.component4(), d.component5(),
            d.component6(), d.component7(), d.component8(), d.component9(), d.component10(),
            d.component11(), d.component12(), d.component13(), d.component14(), d.component15(),
            d.component16(), d.component17(), d.component18(), d.component19(), d.component20(),
            d.component21(), d.component22(), d.component23(), d.component24(), d.component25(),
            d.component26(), d.component27(), d.component28(), d.component29(), d.component30(),
            d.component31(), d.component32(), d.component33(), d.component34(), d.component35(),
            d.component36(), d.component37(), d.component38(), d.component39(), d.component40(),
            d.component41(), d.component42(), d.component43(), d.component44(), d.component45(),
            d.component46(), d.component47(), d.component48(), d.component49(), d.component50(),
            d.component51(), d.component52(), d.component53(), d.component54(), d.component55(),
            d.component56(), d.component57(), d.component58(), d.component59(),
            emptyList(), emptyList(), d.component62(), emptyList(), emptyList()
        )
    }
}
