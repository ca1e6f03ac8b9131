/*
 * Hosts the telecom screen for one section inside a sub-page shell titled with the carrier label
 * and the section name. It binds the screen's callbacks to the store, and a query passes the
 * section along. The apply action calls applyParsed only when store.data.pending is non-null.
 */
package pages

import androidx.compose.runtime.Composable
import app.ui.actions.ClearDataAction
import app.ui.actions.StoreUpdateAction
import app.ui.avatar.SubPageShell
import app.ui.screens.TelecomScreen
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore

/** 通信分区子页：通信页本体，放在带返回的子页壳里。 */
@Composable
fun TelecomSectionPage(section: String, data: AppData, store: AppStore, onBack: () -> Unit, onQuery: (String, String) -> Unit, onRecharge: () -> Unit, onOpenLink: (String) -> Unit) =
    SubPageShell.subPage("通信", data.carrier.label + " · " + section, onBack, null) {
        TelecomScreen(data, { onQuery(it, section) }, StoreUpdateAction(store, 3), { store.data.pending?.let(store::applyParsed) }, ClearDataAction(store, 1), { onOpenLink("bill") }, StoreUpdateAction(store, 4), onRecharge, onBack)
    }
