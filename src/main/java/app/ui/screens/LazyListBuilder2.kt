/*
 * Fills a lazy list for a search screen. A fixed "web" item always comes first. Each of four item
 * groups adds a header and its rows only when it has entries. A single fallback item appears when
 * all four are empty. One text state and the store are shared by the search item, the rows and the
 * fallback.
 */
package app.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.dalvanix.wanxiang.data.AppStore

private class LazyListBuilder2(private val ledgerItems: List<*>, private val remindItems: List<app.data.ShelfItem>, private val accountItems: List<*>, private val historyItems: List<*>, private val now: Long, private val store: AppStore, private val searchEnginesContent: Function2<Composer, Int, Unit>, private val text: MutableState<String>, private val ledgerItemAction: Function1<Any?, Unit>, private val shelfItemAction: Function1<app.data.ShelfItem, Unit>) {
  operator fun invoke(scope: LazyListScope) {
    // The explicit "web" key keeps this item's identity stable when the sections below it appear
    // or vanish.
    scope.item("web", content = SearchEnginesItem(now, store, searchEnginesContent, text))
    if (ledgerItems.isNotEmpty()) {
      scope.item(content = MuyuLambdas.firstLambda)
      // The ConvKeyFn pair fills the key and content-type slots of items, so rows keep their
      // identity across reorders. Rows of different groups use separate key functions.
      scope.items(ledgerItems.size, ConvKeyFn(ledgerItems, 9), ConvKeyFn(ledgerItems, 10), LazyItemContent(ledgerItems, now, store, ledgerItemAction, text))
    }
    if (remindItems.isNotEmpty()) {
      scope.item(content = MuyuLambdas.secondLambda)
      // Example: only two reminder entries give four items in all: web, this header and two shelf
      // rows.
      scope.items(remindItems.size, ConvKeyFn(remindItems, 11), ConvKeyFn(remindItems, 12), ShelfItemContent(remindItems, shelfItemAction, 2))
    }
    val hasMail = accountItems.isNotEmpty()
    if (hasMail) {
      scope.item(content = MuyuLambdas.thirdLambda)
      // Account and history rows share the RecordListItems renderer, told apart only by its last
      // argument, 0 here and 1 below.
      scope.items(accountItems.size, ConvKeyFn(accountItems, 5), ConvKeyFn(accountItems, 6), RecordListItems(accountItems, store, ledgerItemAction, text, 0))
    }
    if (historyItems.isNotEmpty()) {
      scope.item(content = MuyuLambdas.fourthLambda)
      scope.items(historyItems.size, ConvKeyFn(historyItems, 7), ConvKeyFn(historyItems, 8), RecordListItems(historyItems, store, ledgerItemAction, text, 1))
    }
    // This matches the four section checks above, so the fallback shows only when no section was
    // added.
    if (ledgerItems.isEmpty() && remindItems.isEmpty() && accountItems.isEmpty() && historyItems.isEmpty()) {
      scope.item(content = TextSlotRenderer(text, 1))
    }
  }
}
