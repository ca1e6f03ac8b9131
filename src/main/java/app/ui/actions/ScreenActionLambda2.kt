/*
 * Turns search and chat actions into prefixed destination strings for the onSelect callback and
 * renders small link labels that navigate through onSelect. Case 3 builds a web search URL,
 * URL-encodes all of it and sends "web:" plus the result. Cases 0 to 2 join two strings as
 * "chat:a|b". Every other index treats the arguments as a Composer and changed flags and runs
 * ComposeCase, which picks a LinkText label and a remembered callback by caseIndex.
 */
package app.ui.actions

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import app.ui.avatar.LinkText
import app.ui.screens.NavigationAction
import com.dalvanix.wanxiang.core.WebSearch
import java.net.URLEncoder

class ScreenActionLambda2(
    private val onSelect: Function1<String, Unit>,
    private val caseIndex: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseIndex) {
            3 -> {
                val query = p1 as String
                val engine = (p2 as Number).toInt()
                // Encoding the whole URL lets it travel as one token inside the prefixed string;
                // for example, ? and & in the URL become %3F and %26.
                val encodedQuery = URLEncoder.encode(WebSearch.url(engine, query), "UTF-8")
                this.onSelect("web:$encodedQuery")
            }
            0 -> {
                val p1Cast = p1 as String
                val p2Cast = p2 as String
                // Example: p1 "abc" and p2 "x" give "chat:abc|x".
                val newStr = "chat:$p1Cast|$p2Cast"
                this.onSelect(newStr)
            }
            1 -> {
                val p1Cast = p1 as String
                val p2Cast = p2 as String
                val newStr = "chat:$p1Cast|$p2Cast"
                this.onSelect(newStr)
            }
            2 -> {
                val p1Cast = p1 as String
                val p2Cast = p2 as String
                val newStr = "chat:$p1Cast|$p2Cast"
                this.onSelect(newStr)
            }
            else -> {
                // The remaining cases are composable content, which runs as a (Composer, Int) function.
                val content: @Composable () -> Unit = { ComposeCase() }
                @Suppress("UNCHECKED_CAST")
                val render = content as Function2<Composer, Int, Unit>
                render(p1 as Composer, (p2 as Number).toInt())
            }
        }
        // Every branch, the composable one included, returns Unit.
        return Unit
    }
    @Composable
    fun ComposeCase() {
        when (caseIndex) {
            4 -> {
                val variant = MaterialTheme.colorScheme.onSurfaceVariant
                // remember keyed on onSelect builds the click callback again only when onSelect
                // changes, so recompositions reuse the same instance.
                val action = remember(this.onSelect) { NavigateCallbackLambda(this.onSelect, 21) }
                LinkText(text = "全部", color = variant, onClick = action)
            }
            5 -> {
                val variant = MaterialTheme.colorScheme.onSurfaceVariant
                val action = remember(this.onSelect) { NavigateCallbackLambda(this.onSelect, 24) }
                LinkText(text = "详情", color = variant, onClick = action)
            }
            6 -> {
                val action = remember(this.onSelect) { NavigateCallbackLambda(this.onSelect, 26) }
                // No color is passed here, so LinkText's default color applies.
                LinkText(text = "记账", onClick = action)
            }
            7 -> {
                val variant = MaterialTheme.colorScheme.onSurfaceVariant
                val action = remember(this.onSelect) { NavigateCallbackLambda(this.onSelect, 28) }
                LinkText(text = "管理", color = variant, onClick = action)
            }
            else -> {
                val variant = MaterialTheme.colorScheme.onSurfaceVariant
                // The fallback shows the same "全部" label but routes through NavigationAction, with
                // onSelect cast to an untyped callback.
                val action = remember(this.onSelect) { NavigationAction(this.onSelect as (Any?) -> Unit, 10) }
                LinkText(text = "全部", color = variant, onClick = action)
            }
        }
    }
}
