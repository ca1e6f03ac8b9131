/*
 * Holds a fixed catalogue of the app's feature destinations and bottom tabs, with lookups over
 * them. Each NavDestination pairs a stable ASCII id with display text, an icon, a category label,
 * the Route to open and a space-separated search string that mixes Latin and CJK words.
 * findDestination resolves an id, isTopLevelRoute classifies a route, and splitSectionParam pulls
 * a section name out of a raw path string. Nothing here holds mutable state.
 */
package app.nav

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Book
import androidx.compose.material.icons.outlined.Calculate
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Cloud
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.GraphicEq
import androidx.compose.material.icons.outlined.Headphones
import androidx.compose.material.icons.outlined.LocalDrink
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.SdStorage
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Spa
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.ui.graphics.vector.ImageVector

object NavRegistry {
    /**
     * Nineteen entries with distinct ids, kept in this fixed order. Categories repeat across
     * entries, and searchTokens is one space-separated string per entry rather than a list.
     */
    val destinations: List<NavDestination> = listOf(
        NavDestination("bill", "\u8d26\u5355", "\u6bcf\u6708\u6d88\u8d39\u3001\u660e\u7ec6\u3001\u5bf9\u6bd4", Icons.Outlined.Receipt, "\u901a\u4fe1", BillRoute, "zhangdan bill \u8bdd\u8d39"),
        NavDestination("weather", "\u5929\u6c14", "\u5b9e\u51b5\u3001\u9010\u65f6\u3001\u672a\u6765\u4e03\u5929", Icons.Outlined.Cloud, "\u67e5\u770b", WeatherRoute, "tianqi weather \u6c14\u6e29"),
        NavDestination("calendar", "\u65e5\u5386 \u00b7 \u5012\u6570\u65e5", "\u6708\u5386\u3001\u65e5\u7a0b\u3001\u8fd8\u6709\u51e0\u5929", Icons.Outlined.CalendarMonth, "\u5b89\u6392", CalendarRoute, "rili \u5012\u6570 countdown"),
        NavDestination("todo", "\u5f85\u529e\u6e05\u5355", "\u5206\u7c7b\u3001\u4f18\u5148\u7ea7\u3001\u622a\u6b62\u65e5", Icons.Outlined.CheckCircle, "\u5b89\u6392", TodoRoute, "daiban todo \u4efb\u52a1"),
        NavDestination("notes", "\u4fbf\u7b7e\u7075\u611f", "\u56db\u8272\u5361\u7247\uff0c\u968f\u624b\u8bb0", Icons.Outlined.Description, "\u8bb0\u5f55", NotesRoute, "bianqian note \u7b14\u8bb0"),
        NavDestination("ledger", "\u8bb0\u8d26", "\u6536\u652f\u3001\u5206\u7c7b\u3001\u5468\u6708\u7edf\u8ba1", Icons.Outlined.AccountBalanceWallet, "\u8bb0\u5f55", LedgerRoute, "jizhang \u8d26\u672c \u652f\u51fa"),
        NavDestination("vault", "\u5bc6\u7801\u7bb1", "\u672c\u673a\u52a0\u5bc6\uff0c\u751f\u7269\u8bc6\u522b\u4fdd\u62a4", Icons.Outlined.Lock, "\u4fdd\u7ba1", VaultRoute, "mima password \u5bc6\u7801"),
        NavDestination("calc", "\u8ba1\u7b97\u5668 \u00b7 \u6c47\u7387", "\u8868\u8fbe\u5f0f\u3001\u5386\u53f2\u3001\u4e03\u79cd\u8d27\u5e01", Icons.Outlined.Calculate, "\u67e5\u770b", CalculatorRoute, "jisuanqi calc \u6c47\u7387"),
        NavDestination("focus", "\u4e13\u6ce8 \u00b7 \u79d2\u8868", "\u756a\u8304\u949f\u3001\u8ba1\u65f6\u3001\u8ba1\u6b21", Icons.Outlined.Timer, "\u9759\u5fc3", FocusRoute, "zhuanzhu \u756a\u8304 pomodoro"),
        NavDestination("water", "\u996e\u6c34", "\u76ee\u6807\u3001\u6253\u5361\u3001\u8d8b\u52bf", Icons.Outlined.LocalDrink, "\u9759\u5fc3", WaterRoute, "yinshui water"),
        NavDestination("relax", "\u7985\u610f\u653e\u677e", "\u767d\u566a\u97f3\u3001\u547c\u5438\u3001\u6728\u9c7c", Icons.Outlined.Spa, "\u9759\u5fc3", RelaxRoute, "fangsong \u767d\u566a\u97f3 \u51a5\u60f3"),
        NavDestination("decibel", "\u5206\u8d1d\u68c0\u6d4b", "\u73af\u5883\u566a\u97f3\u5b9e\u65f6\u8bfb\u6570", Icons.Outlined.GraphicEq, "\u67e5\u770b", DecibelRoute, "fenbei \u566a\u97f3 db"),
        NavDestination("music", "\u97f3\u4e50 \u00b7 \u7535\u53f0", "\u7f51\u7edc\u7535\u53f0\u3001\u672c\u5730\u97f3\u4e50\u3001\u6536\u85cf", Icons.Outlined.Headphones, "\u5185\u5bb9", MusicRoute, "yinyue music \u7535\u53f0 radio"),
        NavDestination("books", "\u4e66\u67b6", "TXT / EPUB\uff0c\u56db\u79cd\u7ffb\u9875", Icons.Outlined.Book, "\u5185\u5bb9", BooksRoute, "xiaoshuo book \u9605\u8bfb \u5c0f\u8bf4"),
        NavDestination("ai", "YAI", "\u81ea\u586b\u63a5\u53e3\u7684\u5bf9\u8bdd\u52a9\u624b", Icons.Outlined.AutoAwesome, "\u5185\u5bb9", YaiRoute, "ai \u5bf9\u8bdd chat"),
        NavDestination("look", "\u5916\u89c2\u4e0e\u4e2a\u6027\u5316", "\u76ae\u80a4\u3001\u58c1\u7eb8\u3001\u5934\u50cf\u4e0e\u52a8\u6548", Icons.Outlined.Palette, "\u8bbe\u7f6e", AppearanceRoute, "zhuti \u76ae\u80a4 \u58c1\u7eb8 \u5934\u50cf"),
        NavDestination("storage", "\u5b58\u50a8\u4e0e\u7f13\u5b58", "\u5206\u7c7b\u5360\u7528\u3001\u6e05\u7406\u7f13\u5b58", Icons.Outlined.SdStorage, "\u8bbe\u7f6e", StorageRoute, "cunchu storage \u7f13\u5b58 \u7a7a\u95f4"),
        NavDestination("search", "\u5168\u5c40\u641c\u7d22", "\u529f\u80fd\u3001\u4fbf\u7b7e\u3001\u8d26\u5355\u3001\u4e66\u540d", Icons.Outlined.Search, "\u8bbe\u7f6e", SearchRoute, "sousuo search"),
        NavDestination("content", "\u5185\u5bb9", "\u9605\u8bfb\u3001\u97f3\u4e50\u3001\u7535\u53f0\u4e0e\u968f\u624b\u8bb0", Icons.Filled.Widgets, "\u5185\u5bb9", ContentRoute, "neirong content \u9605\u8bfb \u7535\u53f0")
    )
    /**
     * Four tab labels, indexed 0 to 3, the same count as NavigationState's tab stacks.
     */
    val tabTitles: List<String> = listOf("\u6d88\u606f", "\u901a\u8baf\u5f55", "\u53d1\u73b0", "\u6211\u7684")
    /**
     * Pairs each tab icon with the label at the same index in tabTitles, so reordering one list
     * without the other mismatches icons and labels.
     */
    val tabItems: List<Pair<ImageVector, String>> = listOf(
        Pair(Icons.Filled.ChatBubble, tabTitles[0]),
        Pair(Icons.Filled.People, tabTitles[1]),
        Pair(Icons.Filled.Widgets, tabTitles[2]),
        Pair(Icons.Filled.Person, tabTitles[3])
    )

    /**
     * Linear scan that returns the first match, or null for an unknown id. Because ids are
     * distinct, at most one entry can match; for example, "calc" yields the entry that routes to
     * CalculatorRoute.
     */
    fun findDestination(id: String): NavDestination? = destinations.firstOrNull { it.id == id }
    /**
     * Uses type checks only, so every ChatRoute or GroupInfoRoute counts whatever its convId,
     * while routes such as WeatherRoute return false.
     */
    fun isTopLevelRoute(route: Route): Boolean = route is ChatRoute || route is AllToolsRoute || route is BooksRoute || route is GroupInfoRoute
    // Splits "path?...&section=x" into the path and the section value.
    fun splitSectionParam(raw: String): Pair<String, String> { val idx = raw.indexOf('?'); if (idx < 0) return Pair(raw, ""); val tail = raw.substring(idx + 1); val q = tail.split('&').asSequence().firstOrNull { x -> x.startsWith("section=") }?.let { x -> x.removePrefix("section=") } ?: ""; if (q.isEmpty() && !tail.contains("section=")) return Pair(raw, ""); return Pair(raw.substring(0, idx), q) }
}
