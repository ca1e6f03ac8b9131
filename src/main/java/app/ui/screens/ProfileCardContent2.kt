/*
 * Fills a settings card column with a carrier selector, a row showing the query codes and a row
 * for the SMS target number. A carrier choice goes through the store setter. The two rows write
 * into MutableStates owned by the caller, opening the codes view or seeding the SMS number input.
 */
package app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.avatar.Segmented
import com.dalvanix.wanxiang.data.AppData
import com.dalvanix.wanxiang.data.AppStore
import com.dalvanix.wanxiang.data.Carrier

class ProfileCardContent2(
    private val data: AppData,
    private val store: AppStore,
    private val codesOpen: MutableState<Boolean>,
    private val smsInput: MutableState<String>,
    private val smsError: MutableState<String?>
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // The selected index is data.carrier's position in Carrier.values(), which has the same
        // order as the option labels. indexOf yields -1 if the carrier is not found.
        Segmented(options = Carrier.values().map { it.short }, selectedIndex = Carrier.values().indexOf(
            data.carrier
        ), modifier = Modifier.fillMaxWidth(), onSelect = SettingsSetterLambda(store, 3))
        Spacer(Modifier.height(10.dp))

        val key = data.code("balance")
        // remember keeps one callback across recompositions. It captures the codesOpen passed at
        // first composition.
        val onQueryClick = remember { { codesOpen.value = true } }
        SettingRow(title = "查询指令", sub = "余额 ${key} · 话费 ${data.code("fee")}" + " · 账单 ${data.code("bill")}", onClick = onQueryClick)
        // Tapping this row copies the current target into smsInput and resets smsError to an empty
        // string.
        SettingRow(title = "短信接收号码", sub = data.smsTarget, onClick = { smsInput.value = data.smsTarget; smsError.value = "" })
    }
}
