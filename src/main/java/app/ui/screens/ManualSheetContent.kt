/*
 * Shows a manual-entry form whose five text fields are bound to MutableState strings that the
 * caller owns. Each keystroke writes straight back into those states, so the caller sees the edits
 * without any return value. Cancel and save only invoke the caller's callbacks. Save passes back
 * the given account, not the typed values.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.avatar.LinkText
import app.ui.avatar.OmniField
import com.dalvanix.wanxiang.data.Account

// Content of the manual-entry sheet: editable balance, bill, traffic and rent fields with cancel/save actions.
@Composable
fun ManualSheetContent(
    balance: MutableState<String>,
    monthlyBill: MutableState<String>,
    planTraffic: MutableState<String>,
    usedTraffic: MutableState<String>,
    monthlyRent: MutableState<String>,
    onCancel: () -> Unit,
    onSave: (Account) -> Unit,
    account: Account,
) {
    // Modifier order matters here: the outer 24dp padding stays transparent as a margin, the
    // background fills only what remains, and the inner 20dp pads the content inside that coloured
    // area.
    androidx.compose.foundation.layout.Column(Modifier.padding(24.dp).background(MaterialTheme.colorScheme.surface).padding(20.dp), verticalArrangement = Arrangement.Top) {
        Text("手动录入", style = MaterialTheme.typography.titleLarge)
        Text(
            "短信暂时没回来时，先自己填一次。", Modifier.padding(top = 3.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
        )
        Spacer(Modifier.height(14.dp))
        // Both fields take weight(1f), so they split the row width equally after the 8dp gap
        // between them.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The change lambda stores the raw text as typed, with no parsing or checks here, so
            // empty or non-numeric strings are kept as they are.
            OmniField(
                balance.value,
                { balance.value = it },
                Modifier.weight(1f),
                "余额 ¥",
            )
            OmniField(
                monthlyBill.value,
                { monthlyBill.value = it },
                Modifier.weight(1f),
                "本月话费 ¥",
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OmniField(
                planTraffic.value,
                { planTraffic.value = it },
                Modifier.weight(1f),
                "套餐流量 GB",
            )
            OmniField(
                usedTraffic.value,
                { usedTraffic.value = it },
                Modifier.weight(1f),
                "已用流量 GB",
            )
        }
        Spacer(Modifier.height(8.dp))
        // The rent field sits alone and spans the full width rather than sharing a row.
        OmniField(
            monthlyRent.value,
            { monthlyRent.value = it },
            Modifier.fillMaxWidth(),
            "月租 ¥（算日均时更准）",
        )
        Spacer(Modifier.height(16.dp))
        // Arrangement.End pushes both actions to the right edge, with cancel placed before save.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            LinkText("取消", MaterialTheme.colorScheme.onSurfaceVariant, onCancel)
            Spacer(Modifier.width(16.dp))
            // The account parameter is passed on unchanged, so the caller must read the five
            // states itself to get the entered values.
            LinkText(
                "保存",
                MaterialTheme.colorScheme.primary,
                { onSave(account) },
            )
        }
    }
}
